/*
 * Shows each swatch of a ColorPalette as a colored cell in a RecyclerView and reports the tapped
 * color to the hosting activity. The list length and each cell's background come from the palette
 * by position. A tap passes that swatch's packed ARGB int to ColorListener.onColorSelected.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvotec.app.videopephoto.R;

public class ColorAdapter extends RecyclerView.Adapter <ColorAdapter.ColorViewHolder> {
    Activity activity;
    ColorPalette colors;

    ColorListener listener;

    public ColorAdapter (Activity activity, ColorPalette colors) {
        this.activity = activity;
        this.colors = colors;

        // The activity must implement ColorListener, or this cast throws ClassCastException while
        // the adapter is being built.
        this.listener = (ColorListener) activity;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View mainView = inflater.inflate(R.layout.adapter_pick_color,parent,false);
        ColorViewHolder holder = new ColorViewHolder(mainView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        final ColorSwatch swatch = colors.getSwatch(position);
        holder.colorView.setBackgroundColor(swatch.getColor());
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the color taken from the swatch captured at bind time, not from a fresh
                // lookup by position.
                listener.onColorSelected(swatch.getColor());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;

        public ColorViewHolder( View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view);
        }
    }

    public interface ColorListener{
        void onColorSelected(int color);
    }
}
