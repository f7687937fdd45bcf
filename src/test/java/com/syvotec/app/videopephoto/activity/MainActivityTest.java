/*
 * Robolectric tests of the home screen: picking a video goes through a loaded interstitial to a
 * chooser with request code 12, the chosen Uri is turned into a path for the trimmer, and storage
 * permission is asked for first when it is not granted. A test content provider answers MediaStore
 * queries with one known video, and clickAndAnswer plays the user's side of the permission screen.
 */
package com.syvotec.app.videopephoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.google.android.gms.ads.InterstitialAd;
import com.syvotec.app.videopephoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppState;
import unnamed.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Without the grant the permission checks report denied, so a click goes through the
     * permission screen first.
     */
    private MainActivity openHome(boolean storageGranted) {
        if (storageGranted) {
            shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Robolectric.setupActivity(MainActivity.class);
    }

    private ShadowActivity.IntentForResult pickVideo(MainActivity home) {
        home.findViewById(R.id.pickVideo).performClick();
        // The chooser is started for a result, so it is recorded apart from plain starts.
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void pickGoesThroughInterstitialToChooserAndLoadsNextAd() {
        MainActivity home = openHome(true);
        // Reads the private field by reflection, then checks an ad is ready before the click.
        InterstitialAd ad = ReflectionHelpers.getField(home, "interstitialAd");
        assertTrue(ad.isLoaded());

        ShadowActivity.IntentForResult chooser = pickVideo(home);

        assertEquals(12, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());
        // After the ad is shown a new one must be loaded for the next pick.
        assertTrue("the next interstitial is loaded", ad.isLoaded());
    }

    @Test
    public void pickedUriReachesTrimmerAsPath() {
        // Registers MediaProvider under the authority media, the authority of MediaStore's
        // external video Uri that the path lookup queries.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity home = openHome(true);

        // A file Uri gives its path as is.
        assertEquals("/sdcard/Movies/clip.mp4", pickAndOpenTrimmer(home, Uri.parse("file:///sdcard/Movies/clip.mp4")));
        // %3A decodes to ':', so the document id is video:12; its last part, 12, selects the
        // provider's one row.
        assertEquals("/storage/video12.mp4", pickAndOpenTrimmer(home,
                Uri.parse("content://com.android.providers.media.documents/document/video%3A12")));
    }

    private String pickAndOpenTrimmer(MainActivity home, Uri picked) {
        ShadowActivity.IntentForResult chooser = pickVideo(home);
        // Delivers the picker's answer to the home screen as the result of the chooser request.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent trimmer = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trimmer.getComponent().getClassName());
        return trimmer.getStringExtra(AppState.EXTRA_VIDEO_PATH);
    }

    @Test
    public void resultWithoutUriToastsAndCancelDoesNothing() {
        MainActivity home = openHome(true);
        ShadowActivity.IntentForResult chooser = pickVideo(home);
        // Clears earlier starts so the final null check sees only what the results start.
        shadowOf(home).clearNextStartedActivities();

        // A cancelled pick must be ignored without a toast.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        // RESULT_OK with no data Uri toasts and opens no trimmer.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());

        assertEquals(home.getString(R.string.toast_cannot_retrieve_selected_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void permissionAskedThenGrantedOpensChooser() {
        MainActivity home = openHome(false);
        PermissionHelper.RequestActivity request = clickAndAnswer(home, R.id.pickVideo, PackageManager.PERMISSION_GRANTED);

        assertEquals(12, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // The permission screen finishes itself once it has reported the answer.
        assertTrue(request.isFinishing());
    }

    @Test
    public void deniedPermissionOpensNothing() {
        MainActivity home = openHome(false);
        PermissionHelper.RequestActivity request = clickAndAnswer(home, R.id.pickVideo, PackageManager.PERMISSION_DENIED);

        assertNull(shadowOf(home).getNextStartedActivity());
        // Nothing may start from the application either, where the permission screen itself was
        // started.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertTrue(request.isFinishing());
    }

    /**
     * Clicks, opens the permission screen that the click started and gives the user's answer.
     */
    private PermissionHelper.RequestActivity clickAndAnswer(MainActivity home, int button, int answer) {
        home.findViewById(button).performClick();
        // The helper starts its screen with FLAG_ACTIVITY_NEW_TASK, and the recorded start is read
        // from the application's shadow.
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(PermissionHelper.RequestActivity.class.getName(), started.getComponent().getClassName());
        PermissionHelper.RequestActivity request = Robolectric.buildActivity(PermissionHelper.RequestActivity.class, started).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        // Forgets the permission screen's own start so later checks on the application see only
        // new ones.
        shadowOf(application).clearNextStartedActivities();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // One answer per name in STORAGE, which holds two permissions; request code 1 matches the
        // one the screen asks with.
        request.onRequestPermissionsResult(1, asked, new int[]{answer, answer});
        return request;
    }

    @Test
    public void myCreationsOpens() {
        MainActivity home = openHome(true);
        home.findViewById(R.id.pickCreation).performClick();

        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * MediaStore's provider, holding one video with id 12.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Columns follow the projection, here the single _data column that the path lookup
            // asks for; any id but 12 gives an empty cursor, which the lookup turns into null.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("12".equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{"/storage/video12.mp4"});
            }
            return cursor;
        }

        /**
         * Only query is used; these answer the rest of ContentProvider's abstract methods with no
         * effect.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
