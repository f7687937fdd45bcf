/*
 * Lists fonts as preview rows in a RecyclerView, with each row's TextView set in that font's own
 * typeface. It reports the position of the tapped row to the hosting activity through
 * FontListener. Each typeface is read from the app's assets under the font folder, using each
 * FontItem's file name.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvotec.app.videopephoto.R;

import java.io.File;
import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter <FontAdapter.FontViewHolder>{
    Activity activity;

    ArrayList<FontItem> fonts;
    FontListener listener;

    public FontAdapter (Activity activity, ArrayList<FontItem> fonts){
        this.activity = activity;
        this.fonts = fonts;
        // The activity must implement FontListener, or this cast throws ClassCastException when
        // the adapter is built.
        this.listener = (FontListener) activity;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View mainView = inflater.inflate(R.layout.adapter_font_style,parent,false);

        FontViewHolder holder = new FontViewHolder(mainView);

        return holder;
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        // The asset path is font/ followed by the file name, since File.separator is / on Android.
        // A new Typeface is created from assets on every bind.
        holder.previewView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font" + File.separator + fonts.get(position).getFileName()));
        holder.previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports only the position captured at bind time, not the FontItem.
                listener.onFontSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        TextView previewView;

        public FontViewHolder(View itemView) {
            super(itemView);
            previewView = (TextView) itemView.findViewById(R.id.textView);
        }
    }

    public interface FontListener {
        void onFontSelected(int position);
    }
}
