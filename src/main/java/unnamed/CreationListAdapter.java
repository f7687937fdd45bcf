/*
 * Each cell loads its cover with Glide from the item's path and shows the item's name. It shares
 * the file as a FileProvider content Uri through a chooser, and it deletes the file after a Yes/No
 * dialog. Deletion goes through deleteVideo, which removes the file and the list entry and then
 * asks the grid to redraw. The list passed in is held by reference, so deleteVideo's removals also
 * change the caller's list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvotec.app.videopephoto.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid adapter for saved videos. Each cell shows a cover, the file name, and share and delete
 * buttons.
 */
public class CreationListAdapter extends BaseAdapter
{

    final Activity activity;
    final LayoutInflater inflater;

    ArrayList<VideoItem> videos;

    public CreationListAdapter(Activity context, ArrayList<VideoItem> video) {
        this.activity = context;
        videos = video;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Removes the list entry and refreshes the grid whether or not the file existed or File.delete
     * succeeded; the result is only logged. position must still index the same item, or a
     * different entry is removed.
     */
    public void deleteVideo(String path, int position)
    {
        File file=new  File(path);
        if(file.exists()){
            boolean deleteStatus=file.delete();
            if(deleteStatus){
                Log.e("Data","file Deleted");
            }else {
                Log.e("Data","file Not Deleted");
            }
        }
        videos.remove(position);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return videos.size();
    }

    /**
     * Returns the position itself as the item, not the VideoItem at that position.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.adapter_my_creation, parent, false);
        CreationViewHolder holder = new CreationViewHolder();

        holder.coverView = view.findViewById(R.id.iv_item_my_video_cover);
        holder.nameView = view.findViewById(R.id.tv_item_my_video_duration);
        holder.shareButton = view.findViewById(R.id.share);
        holder.deleteButton = view.findViewById(R.id.like);


        // Glide is given the video's file path and decodes the cover image from it.
        Glide.with(activity).load(videos.get(position).getPath()).into(holder.coverView);
        holder.nameView.setText(videos.get(position).getName());

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings({"WrongConstant", "deprecation"})
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Sends the stored file, as a content Uri that the receiver may read, as an mp4 stream.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                // The authority is the package name plus ".fileprovider". It must match a
                // FileProvider declared in the manifest, or getUriForFile throws
                // IllegalArgumentException.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", new File(videos.get(position).getPath())));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Any exception from building or starting the chooser is caught and only printed,
                // so a failed share does not end the tap handler with a crash.
                try {
                  Intent shareIntentIn=  Intent.createChooser(shareIntent, "Share via");
                    shareIntentIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(shareIntentIn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showDeleteDialog();
            }

            private void showDeleteDialog() {
                // One listener serves both buttons and tells them apart by the which argument.
                DialogInterface.OnClickListener listener = new DeleteConfirmListener();
                new AlertDialog.Builder(activity)
                        .setMessage("Are you sure to delete?")
                        .setPositiveButton("Yes", listener)
                        .setNegativeButton("No", listener)
                        .show();
            }

            class DeleteConfirmListener implements DialogInterface.OnClickListener {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Uses the position captured when this cell was built. The item's path
                            // is looked up again when the user confirms.
                            deleteVideo(videos.get(position).getPath(),position);
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            }
        });

        return view;
    }

    public class CreationViewHolder
    {
        ImageView coverView;
        ImageView shareButton,deleteButton;
        TextView nameView;
    }

}
