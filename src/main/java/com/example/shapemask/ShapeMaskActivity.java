/*
 * Lets the user lay a shape mask over the photo, invert it, fade it and store the composed view in
 * Utils.tempbitmap. A horizontal strip first lists the thumbnails in the assets folder
 * ShapeMaskThumb; tapping one picks the subfolder at the same index under ShapeMask and refills
 * the strip with that folder's masks, clearing doBack. Tapping a mask decodes it at a reduced
 * size, turns it into a white overlay in ivMask and shows the slider drawer; the inverse button
 * swaps the overlay form and the slider sets its alpha. Back from the mask level restores the
 * thumbnail strip, and Apply captures rl_content and finishes with RESULT_OK.
 */
package com.example.shapemask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;
import com.multitouch.TouchListener;

import java.io.IOException;
import java.io.InputStream;

public class ShapeMaskActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    ImageView ivImage, ivMask;
    /**
     * w and h are the display size in pixels; hMinus is the side of each square strip cell and the
     * target size for mask sampling, set only by addThumbsToHs, which always runs before masks can
     * load.
     */
    int h, w, hMinus, bmWidth, bmHeight, margin;
    HorizontalScrollView hs;
    LinearLayout ll;
    Bitmap mask;
    SlidingDrawer sd;
    /**
     * folderName and names follow the strip level: ShapeMaskThumb and its files, or the chosen
     * ShapeMask subfolder and its mask files, which onMaskClick indexes by tag.
     */
    String folderName;
    String names[];
    RelativeLayout rl_content;
    /**
     * doBack is false while masks are listed; isInverse records which overlay form ivMask holds
     * and is set only by maskImage and maskInvertImage.
     */
    boolean doBack = true, isInverse;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_shape_mask);
        ivMask = (ImageView) findViewById(R.id.iv_mask);

        SeekBar sb = (SeekBar) findViewById(R.id.seekBar1);
        sb.incrementProgressBy(5);
        // The listener is registered before setProgress(200), so the starting value reaches
        // onProgressChanged and the overlay's alpha.
        sb.setOnSeekBarChangeListener(this);
        sb.setProgress(200);

        sd = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        w = metrics.widthPixels;
        h = metrics.heightPixels;

        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap());
        ivImage.setOnTouchListener(new TouchListener());

        bmWidth = Utils.tempbitmap.getWidth();
        bmHeight = Utils.tempbitmap.getHeight();

        hs = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        ll = (LinearLayout) findViewById(R.id.llh);

        folderName = "ShapeMaskThumb";
        names = getNames(folderName);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        new addThumbsToHs().execute();
        Button btn_inverse = (Button) findViewById(R.id.btn_inverse);
        Button btn_apply = (Button) findViewById(R.id.btn_apply);

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache holds what rl_content shows, the photo with the mask overlay, and is
                // turned on only for this capture.
                rl_content.setDrawingCacheEnabled(true);
                Utils.tempbitmap = Bitmap.createBitmap(rl_content.getDrawingCache());
                rl_content.setDrawingCacheEnabled(false);
                setResult(RESULT_OK);
                finish();
            }
        });
        btn_inverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a mask is chosen; each press rebuilds the overlay from the
                // decoded mask in the form opposite to the current one.
                if (mask != null) {
                    if (isInverse) {
                        ivMask.setImageBitmap(maskImage(mask));
                    } else {
                        ivMask.setImageBitmap(maskInvertImage(mask));
                    }
                }
            }
        });
    }

    /**
     * Returns null when the asset listing fails.
     */
    private String[] getNames(String folderName) {
        String names[] = null;
        try {
            names = getAssets().list(folderName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    @Override
    public void onBackPressed() {
        // At the mask level, back returns to the thumbnail strip instead of leaving; a second back
        // then leaves.
        if (doBack) {
            super.onBackPressed();
        } else {
            doBack = true;
            ll.removeAllViews();
            folderName = "ShapeMaskThumb";
            names = getNames(folderName);
            sd.setVisibility(View.GONE);
            new addThumbsToHs().execute();
        }
    }

    /**
     * Fills the strip with the first-level thumbnails, tagging each cell with its index in names.
     */
    class addThumbsToHs extends AsyncTask<Void, Void, Void> {
        int tag;
        Bitmap bmp = null;

        @Override
        protected Void doInBackground(Void... pars) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;
            // Bounds only: no pixels are decoded, just the border drawable's width, which sets the
            // cell size.
            BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, ops);

            hMinus = ops.outWidth;

            // E.g. a border 120 pixels wide gives 105-pixel cells when Utils.height is below 1000,
            // otherwise 120.
            if (Utils.height < 1000) {
                hMinus -= 15;
            }

            // The worker only posts; each Runnable decodes its thumbnail on the UI thread into the
            // shared bmp and appends a cell. The Runnables run in posting order, so tags 0, 1, 2
            // follow the order of names.
            for (final String name : names) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try (InputStream in = getAssets().open(folderName + "/" + name)) {
                            bmp = BitmapFactory.decodeStream(in);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        LinearLayout layout1 = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hMinus, hMinus);
                        lp.setMargins(5, 5, 5, 5);
                        layout1.setLayoutParams(lp);
                        layout1.setBackgroundResource(R.drawable.hs_image_border);
                        layout1.setGravity(Gravity.CENTER);
                        layout1.setPadding(1, 1, 1, 1);

                        ImageView ib = new ImageView(getApplicationContext());
                        ib.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
                        ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        ib.setImageBitmap(bmp);
                        ib.setTag(tag);
                        tag++;
                        ib.setOnClickListener(onThumbClick);
                        layout1.addView(ib);
                        ll.addView(layout1);
                    }
                });
            }
            return null;
        }
    }

    View.OnClickListener onThumbClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ll.removeAllViews();
            // The tag was stored as an Integer and is read back through its string form.
            int tag = Integer.parseInt(String.valueOf(v.getTag()));
            try {
                // The thumbnail index selects the subfolder at the same position in the ShapeMask
                // listing.
                folderName = getAssets().list("ShapeMask")[tag];
                names = getNames("ShapeMask/" + folderName);
            } catch (IOException e) {
                e.printStackTrace();
            }
            doBack = false;
            new addMasksToHs().execute();
        }

    };

    /**
     * Fills the strip with the chosen folder's masks, decoding them on the worker thread, unlike
     * addThumbsToHs.
     */
    private class addMasksToHs extends AsyncTask<Void, Void, Void> {
        int tag, sampleSize;
        Bitmap bmp;

        @Override
        protected Void doInBackground(Void... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inJustDecodeBounds = true;


            // The sample size comes from the first mask's bounds alone and is then used for every
            // mask in the folder.
            try (InputStream in = getAssets().open("ShapeMask/" + folderName + "/" + names[0])) {
                BitmapFactory.decodeStream(in, null, ops);
                ops.inSampleSize = BitmapCompression.calculateInSampleSize(ops, hMinus, hMinus);

                sampleSize = ops.inSampleSize;
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Fresh options, so inJustDecodeBounds is false and the loop decodes real pixels.
            ops = new BitmapFactory.Options();
            ops.inSampleSize = sampleSize;

            for (final String name : names) {
                try (InputStream in = getAssets().open("ShapeMask/" + folderName + "/" + name)) {
                    bmp = BitmapFactory.decodeStream(in, new Rect(), ops);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // capture this mask's bitmap before the loop decodes the next one
                final Bitmap thumb = bmp;
                runOnUiThread(new Runnable() {


                    @Override
                    public void run() {
                        LinearLayout layout1 = new LinearLayout(getApplicationContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(hMinus, hMinus);
                        lp.setMargins(5, 5, 5, 5);
                        layout1.setLayoutParams(lp);
                        layout1.setBackgroundResource(R.drawable.hs_image_border);
                        layout1.setGravity(Gravity.CENTER);
                        layout1.setPadding(1, 1, 1, 1);

                        ImageView ib = new ImageView(getApplicationContext());
                        ib.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));
                        ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        ib.setImageBitmap(thumb);
                        ib.setTag(tag);
                        tag++;
                        ib.setOnClickListener(onMaskClick);
                        layout1.addView(ib);
                        ll.addView(layout1);
                    }
                });
            }
            return null;
        }
    }

    View.OnClickListener onMaskClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int tag = Integer.parseInt(String.valueOf(v.getTag()));
            sd.setVisibility(View.VISIBLE);
            // Two streams are opened because the bounds pass consumes the first one; the second
            // serves the full decode.
            try (InputStream bounds = getAssets().open("ShapeMask/" + folderName + "/" + names[tag]);
                 InputStream in = getAssets().open("ShapeMask/" + folderName + "/" + names[tag])) {

                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inJustDecodeBounds = true;
                // A bounds-only decode returns null, so mask stays null until the real decode
                // below.
                mask = BitmapFactory.decodeStream(bounds, new Rect(), ops);

                // Scales down to fit the screen width and the height less 100 pixels.
                ops.inSampleSize = BitmapCompression.calculateInSampleSize(ops, w, h - 100);
                ops.inJustDecodeBounds = false;

                if (h >= 480) {
                    if (h >= 800) {
                        if (h < 1000) {

                        }
                    }
                }


                mask = BitmapFactory.decodeStream(in, new Rect(), ops);
                // A newly chosen mask always starts in the plain form, since maskImage sets
                // isInverse false.
                ivMask.setImageBitmap(maskImage(mask));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * DST_OUT keeps the white only where the mask is transparent: a mask pixel with alpha 255
     * leaves the overlay clear so the photo shows, alpha 0 leaves it white, and alpha a gives
     * white at 255 minus a.
     */
    private Bitmap maskImage(Bitmap bmp) {
        Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(bmp, 0, 0, paint);
        isInverse = false;
        return result;
    }

    /**
     * DST_IN keeps the white only where the mask is opaque, white alpha equal to mask alpha, so
     * the shape itself turns white and the rest clears.
     */
    private Bitmap maskInvertImage(Bitmap bmp) {
        Bitmap result = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bmp, 0, 0, paint);
        isInverse = true;
        return result;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as the overlay's alpha, 200 at start.
        ivMask.setAlpha(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
