/*
 * Shows frame bitmaps as image cells in a RecyclerView and reports a tap to the hosting activity
 * with both the position and the bitmap. The caller's list is held by reference, so item count and
 * bitmaps are read from it on each bind.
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

public class FrameEffectAdapter extends RecyclerView.Adapter <FrameEffectAdapter.FrameViewHolder> {
    Activity activity;
    ArrayList<Bitmap> frames;

    FrameEffectListener listener;

    public FrameEffectAdapter (Activity activity, ArrayList<Bitmap> frames) {
        this.activity = activity;
        this.frames = frames;

        // The activity must implement FrameEffectListener, or this cast throws ClassCastException
        // when the adapter is built.
        this.listener = (FrameEffectListener) activity;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View mainView = inflater.inflate(R.layout.adapter_frame,parent,false);
        FrameViewHolder holder = new FrameViewHolder(mainView);

        return holder;
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, final int position) {
        // Keeps RecyclerView from returning this holder to its pool for reuse at other positions.
        holder.setIsRecyclable(false);
        holder.imageView.setImageBitmap(frames.get(position));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is looked up again in the list at tap time, using the position
                // captured at bind time.
                listener.onFrameSelected(position,frames.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return frames.size();
    }

    public class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public FrameViewHolder( View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }

    public interface FrameEffectListener{
        void onFrameSelected(int position, Bitmap frame);
    }
}
