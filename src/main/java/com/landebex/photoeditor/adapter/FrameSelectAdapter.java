/*
 * Fills a grid with square thumbnails taken from an array of drawable resource ids, one cell per
 * id. The constructor reads the screen width once from the hosting CollageFrameSelectionActivity.
 * getView uses that width to size each newly inflated cell, then sets the cell's image for every
 * position.
 */
package com.landebex.photoeditor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.CollageFrameSelectionActivity;

public class FrameSelectAdapter extends BaseAdapter {

    /** The context. */
    private Context mContext;
    /** The Imageid. */
    private final int[] Imageid;
    /**
     * Screen width in pixels, read once at construction; each cell side is a third of it.
     */
    int width;

    /**
     * Instantiates a new frame select adapter.
     *
     * @param context
     *            the context
     * @param Imageid
     *            the imageid
     */
    public FrameSelectAdapter(Context context, int[] Imageid) {
        // The context must be a CollageFrameSelectionActivity, because the cast below fails for
        // any other Context.
        mContext = context;
        this.Imageid = Imageid;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((CollageFrameSelectionActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        this.width = displaymetrics.widthPixels;

    }

    @Override
    public int getCount() {
        return Imageid.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; cell content comes from Imageid by position in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View grid_, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (grid_ == null) {
            grid_ = inflater.inflate(R.layout.row_frame_select, null);

            LinearLayout lnr_main = (LinearLayout) grid_.findViewById(R.id.lnr_main);

            // Sizing happens only when a cell is inflated, and recycled cells keep it. Integer
            // division drops the remainder: a 1000 px screen gives 333 x 333 px cells.
            lnr_main.getLayoutParams().width = width / 3;
            lnr_main.getLayoutParams().height = width / 3;
        }
        // This runs for new and recycled cells alike, so a reused cell shows the image for its new
        // position.
        ImageView imageView = (ImageView) grid_.findViewById(R.id.grid_image);
        imageView.setImageResource(Imageid[position]);
        return grid_;
    }

}
