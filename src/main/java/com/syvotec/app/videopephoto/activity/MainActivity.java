/*
 * Home screen that sends the user either to a system video chooser, whose pick goes on to the
 * trimmer, or to the saved-creations screen, optionally showing an AdMob interstitial first. Each
 * button sets pickMode, checks storage permission and calls performPendingAction. That method
 * either shows a loaded interstitial, whose close listener then runs the action and loads the next
 * ad, or runs the action directly. A chooser result under request code 12 becomes a file path for
 * VideoTrimmerActivity. Separately, a banner and one StartApp native ad are loaded;
 * NativeAdListener fills the free-app image and title, and freeAppClick forwards taps to that ad.
 */
package com.syvotec.app.videopephoto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotec.app.videopephoto.Const;
import com.syvotec.app.videopephoto.R;
import com.syvotec.app.videopephoto.Start_Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

import unnamed.AppState;
import unnamed.PathUtils;
import unnamed.Permission;
import unnamed.PermissionHelper;
import unnamed.PermissionListener;

public class MainActivity extends AppCompatActivity {

    boolean ready = false;
    private InterstitialAd interstitialAd;
    int pickMode;   // 0 : pick Video, 1 : Show my Creation
    /**
     * performPendingAction sets this to 0 before any interstitial is shown, and
     * InterstitialCloseListener runs the pick only while it is 0.
     */
    int pendingAction;

    private ImageView freeAppImage = null;
    /**
     * Stays null until NativeAdListener stores a received ad; freeAppClick and the drawing code
     * both check for null.
     */
    private NativeAdDetails freeAppAd = null;
    private TextView freeAppTitle = null;
    private AdEventListener adListener = new NativeAdListener(); // Native Ad Event Listener
    /**
     * Built with the activity as context when the instance is constructed; onCreate loads one ad
     * into it, and NativeAdListener reads its list when the load succeeds.
     */
    private StartAppNativeAd nativeAd = new StartAppNativeAd(this); // Create Native Ad Object

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // admob interstitial
        interstitialAd = new InterstitialAd(this);
        // When ads are disabled the interstitial never gets an ad unit or close listener, so
        // isLoaded() is expected to stay false and picks run directly.
        if(Const.adsEnabled) {
            try {
                interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter_id));
                // The close listener is attached before the first load, so every shown
                // interstitial leads back to the chosen action and to a fresh load.
                interstitialAd.setAdListener(new InterstitialCloseListener());
                requestTestAd();
            }catch (Exception e){
            }
        }
        // admob banner
        AdView adView = (AdView) findViewById(R.id.adView);
        // The banner is loaded whether or not Const.adsEnabled is set.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // ========== StartApp =====================
        freeAppImage = (ImageView) findViewById(R.id.imgFreeApp);
        freeAppTitle = (TextView) findViewById(R.id.txtFreeApp);

        // The result arrives later in NativeAdListener, which writes into freeAppImage and
        // freeAppTitle, so those views are looked up first.
        nativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(1)                // Load only one ad at a time
                .setAutoBitmapDownload(true)    // Retrieve ad image along with ad details
                .setPrimaryImageSize(2), adListener);
        // ===========================================
        final boolean chooserReady = PermissionHelper.forPermission(Permission.STORAGE).isGranted(getApplicationContext());

        findViewById(R.id.pickVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pickMode must be set before the pick starts, because both the direct path and
                // the interstitial close listener read it to choose the chooser (0) or the
                // creations screen (1).
                pickMode = 0;
                if(chooserReady) proceedWithPick();
                else{
                    PermissionHelper.forPermission(Permission.STORAGE).request(getApplicationContext(), new VideoChooserListener());
                }
            }

            // Only a grant continues the pick; a denial or finish leaves the screen as it is.
            class VideoChooserListener implements PermissionListener {
                @Override
                public void onGranted(Permission permission) {
                    proceedWithPick();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onDenied(Permission permission, boolean permanently) {

                }
            }
        });

        findViewById(R.id.pickCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMode = 1;
                if(chooserReady) proceedWithPick();
                else{
                    PermissionHelper.forPermission(Permission.STORAGE).request(getApplicationContext(), new CreationChooserListener());
                }
            }

            // Same handling as the video listener; the pick it triggers opens the creations screen
            // because pickMode is 1 here.
            class CreationChooserListener implements PermissionListener {
                @Override
                public void onGranted(Permission permission) {
                    proceedWithPick();
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onDenied(Permission permission, boolean permanently) {

                }
            }
        });

    }

    /**
     * Does nothing until NativeAdListener has stored an ad.
     */
    public void freeAppClick(View view) {
        // Sends click event
        if (freeAppAd != null) freeAppAd.sendClick(this);
    }

    /**
     * Called at creation and after every interstitial close, so a new interstitial is loading for
     * the next pick.
     */
    private void requestTestAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);
    }

    class InterstitialCloseListener extends AdListener {
        @Override
        public void onAdClosed() {
            // Because performPendingAction always zeroes pendingAction before show(), this branch
            // runs the chosen action after each closed interstitial.
            if (pendingAction == 0) {

                if(pickMode == 0) {
                    Intent intent = new Intent();
                    intent.setTypeAndNormalize("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Request code 12 is the one onActivityResult matches to open the trimmer.
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), 12);

                }else if(pickMode ==1 ) startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));
            }
            requestTestAd();
        }
    }

    private void proceedWithPick() {
        performPendingAction();
    }

    @SuppressLint("NewApi")
    private void performPendingAction() {
        pendingAction = 0;
        // Show the interstitial first if it is ready; the close listener then runs the action
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {

            if(pickMode == 0) {
                Intent intent = new Intent();
                intent.setTypeAndNormalize("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select Video"), 12);
            }else if(pickMode ==1 ) startActivity(new Intent(getApplicationContext(), MyCreationActivity.class));

        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return silently, and request codes other than 12 are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 12:
                Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    openTrimmer(selectedUri);
                } else {
                    Toast.makeText(MainActivity.this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void openTrimmer(@NonNull final Uri selectedUri) {
        final Intent intent = new Intent(MainActivity.this, VideoTrimmerActivity.class);
        // PathUtils turns the content Uri into a file path; VideoTrimmerActivity reads it back
        // under the same extra key and parses it as a Uri again.
        intent.putExtra(AppState.EXTRA_VIDEO_PATH, PathUtils.getPath(MainActivity.this, selectedUri));
        startActivity(intent);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed(){
        // Back starts Start_Activity on top of this screen instead of finishing it.
        this.startActivity(new Intent(this, Start_Activity.class));
    }

    /* For StartApp - Native Ad */
    class NativeAdListener implements AdEventListener {

        @Override
        public void onReceiveAd(Ad ad) {
            // Callback for successful native ad receive
            ArrayList<NativeAdDetails> adsList = nativeAd.getNativeAds();    // get NativeAds list
            // Only the first ad is used; an empty list leaves any earlier ad in freeAppAd, and
            // that ad is drawn again.
            if (adsList.size() > 0) {
                freeAppAd = adsList.get(0);
            }
            // Draw ad in layout
            if (freeAppAd != null) {
                // The impression is sent even if the views were not found; the views are enabled
                // and filled only when both exist.
                freeAppAd.sendImpression(MainActivity.this);
                if (freeAppImage != null && freeAppTitle != null){
                    freeAppImage.setEnabled(true);
                    freeAppTitle.setEnabled(true);
                    freeAppImage.setImageBitmap(freeAppAd.getImageBitmap());
                    freeAppTitle.setText(freeAppAd.getTitle());
                }
            }
        }

        // Callback for native ad load failure
        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // On failure the title view shows the error text instead of an ad title.
            if (freeAppTitle != null) freeAppTitle.setText("Error while loading Native Ad");
        }
    }
}
