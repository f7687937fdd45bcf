/*
 * Lists the videos found in the app's output directory as a grid and plays a tapped one in an
 * external viewer. onCreate sets the layout, then initViews finds the grid and calls
 * loadCreations, which attaches the adapter and item listener; a banner ad is loaded last.
 */
package com.syvotec.app.videopephoto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvotec.app.videopephoto.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import unnamed.StorageHelper;
import unnamed.CreationListAdapter;
import unnamed.VideoItem;

public class MyCreationActivity extends BaseActivity {

    CreationListAdapter adapter;
    ArrayList<VideoItem> creations;
    GridView gridView;
    /**
     * Stays null when the output path is not a directory or cannot be listed, which leaves the
     * grid empty so empty_list_view shows.
     */
    String[] fileNames = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        initViews();

        // admob banner
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gv_my_video);
        gridView.setEmptyView(findViewById(R.id.empty_list_view));

        findViewById(R.id.backImg).setOnClickListener(new BackButtonListener());
        loadCreations();
    }

    private void loadCreations() {
        creations = new ArrayList<>();
        File outputFile = new File(StorageHelper.getOutputDirPath());
        // File.list returns null on an I/O error, so the null check below covers that case as well
        // as a missing directory.
        if (outputFile.isDirectory()) fileNames = outputFile.list();
        if(fileNames != null) {
            for (int i = 0; i < fileNames.length; i++) {
                // Each item gets the full path, used for playback, and the bare file name; items
                // follow File.list order, which is unsorted.
                creations.add(new VideoItem(StorageHelper.getOutputDirPath() + File.separator + fileNames[i], fileNames[i]));
            }
        }
        // The adapter receives the same creations list that playVideo indexes by grid position.
        adapter = new CreationListAdapter(this, creations);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new VideoItemClickListener());
    }

    class BackButtonListener implements View.OnClickListener{
        @Override
        public void onClick(View v){
            // Delegates to the activity's back handling, so the on-screen button and the system
            // back key behave the same.
            onBackPressed();
        }
    }

    class VideoItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            playVideo(position);
        }

        private void playVideo(int position){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The adapter shares creations and removes deleted videos from it, so the grid position
            // still indexes it after a delete; fileNames keeps them.
            intent.setDataAndType(FileProvider.getUriForFile(MyCreationActivity.this, getPackageName() + ".fileprovider",
                    new File(creations.get(position).getPath())), "video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    }

}
