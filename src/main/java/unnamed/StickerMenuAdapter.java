/*
 * Lists sticker categories in a RecyclerView, marks one row as selected, and reports taps to the
 * hosting activity through StickerMenuListener. A tap does not move the marker by itself. The
 * marker moves only when setSelectedPosition is called, which rebinds every row.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvotec.app.videopephoto.R;

import java.util.ArrayList;

public class StickerMenuAdapter extends RecyclerView.Adapter <StickerMenuAdapter.StickerViewHolder>{
    Activity activity;

    ArrayList<StickerCategory> stickers;
    /**
     * Starts at 0, so the first row shows as selected before any call to setSelectedPosition.
     */
    int selectedPosition = 0;
    StickerMenuListener listener;


    public StickerMenuAdapter (Activity activity, ArrayList<StickerCategory> stickers) {
        this.activity = activity;
        this.stickers = stickers;

        // The activity must implement StickerMenuListener, or this cast throws ClassCastException
        // when the adapter is built.
        this.listener = (StickerMenuListener) activity;
    }


    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View mainView = inflater.inflate(R.layout.adapter_sticker_list,parent,false);
        StickerViewHolder holder = new StickerViewHolder(mainView);

        return holder;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        // Keeps RecyclerView from returning this holder to its pool for reuse at other positions.
        holder.setIsRecyclable(false);
        holder.imageView.setImageResource(stickers.get(position).getResId());
        if (selectedPosition == position) {
            holder.selectionView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so every row keeps the same
            // layout.
            holder.selectionView.setVisibility(View.INVISIBLE);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStickerSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        RelativeLayout container;
        ImageView selectionView;

        public StickerViewHolder( View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            selectionView = (ImageView) itemView.findViewById(R.id.selectionImg);
            container = (RelativeLayout) itemView.findViewById(R.id.relMain);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds all rows, since the row that held the marker before is not tracked separately.
        notifyDataSetChanged();
    }

    public interface StickerMenuListener{
        void onStickerSelected(int position);
    }
}
