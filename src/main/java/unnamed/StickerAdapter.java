/*
 * Shows sticker thumbnail bitmaps in a RecyclerView and reports the tapped position to the hosting
 * activity through StickerListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvotec.app.videopephoto.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter <StickerAdapter.ThumbViewHolder>{
    Activity activity;

    /**
     * Held by reference, so getItemCount and each bind read the caller's current list.
     */
    ArrayList<Bitmap> thumbs;
    StickerListener listener;
    
    public StickerAdapter (Activity activity, ArrayList<Bitmap> thumbs) {
        this.activity = activity;
        this.thumbs = thumbs;

        // The activity must implement StickerListener, or this cast throws ClassCastException when
        // the adapter is built.
        this.listener = (StickerListener) activity;
    }


    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View mainView = inflater.inflate(R.layout.adapter_sticker_thumb,parent,false);
        ThumbViewHolder holder = new ThumbViewHolder(mainView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, final int position) {
        // Keeps RecyclerView from returning this holder to its pool for reuse at other positions.
        holder.setIsRecyclable(false);
        holder.imageView.setImageBitmap(thumbs.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, not the bitmap.
                listener.onThumbSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbs.size();
    }

    public class ThumbViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public ThumbViewHolder( View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    public interface StickerListener{
        void onThumbSelected(int position);
    }
}
