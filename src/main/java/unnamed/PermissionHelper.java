package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for one Permission. request works from any context: the system dialog is shown
 * by RequestActivity, which reports the answer to the listener and finishes.
 */
public class PermissionHelper {

    private static final String EXTRA_PERMISSION = "permission";
    /**
     * Static, so RequestActivity can reach it. Only one request can be pending: a second request
     * replaces the first listener, and the first is then never called.
     */
    private static PermissionListener pendingListener;

    private final Permission permission;

    private PermissionHelper(Permission permission) {
        this.permission = permission;
    }

    public static PermissionHelper forPermission(Permission permission) {
        return new PermissionHelper(permission);
    }

    public boolean isGranted(Context context) {
        for (String name : permission.names) {
            if (ContextCompat.checkSelfPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(Context context, PermissionListener listener) {
        if (isGranted(context)) {
            // When already granted, the listener is called at once, before request returns, and no
            // activity is started.
            listener.onGranted(permission);
            listener.onFinished();
            return;
        }
        // Set before the activity starts, so it is in place when the result arrives.
        pendingListener = listener;
        Intent intent = new Intent(context, RequestActivity.class);
        intent.putExtra(EXTRA_PERMISSION, permission.name());
        // The context may be the application's, which can only start an activity in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Window-less activity that shows the system permission dialog.
     */
    public static class RequestActivity extends Activity {

        private Permission permission;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This must match permission.name() in request; an unknown or missing name throws
            // here.
            permission = Permission.valueOf(getIntent().getStringExtra(EXTRA_PERMISSION));
            // The request code 1 is not checked when the result comes back.
            requestPermissions(permission.names, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Cleared before the listener runs, so each listener is called once. A listener that
            // calls request again sets the next pending listener.
            PermissionListener listener = pendingListener;
            pendingListener = null;
            // An empty result, as when the request is interrupted, counts as denied with
            // permanently false.
            boolean granted = grantResults.length > 0;
            boolean permanently = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    // Without a rationale to show, the user chose not to be asked again.
                    permanently |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (listener != null) {
                if (granted) {
                    listener.onGranted(permission);
                } else {
                    listener.onDenied(permission, permanently);
                }
                listener.onFinished();
            }
            // Finishes whether or not a listener was waiting, so the activity never stays open.
            finish();
        }
    }
}
