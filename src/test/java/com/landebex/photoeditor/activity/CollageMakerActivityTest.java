/*
 * Tests CollageMakerActivity. The layout comes from the stored frame position: the geometry and
 * shared-edge flags of each cell are read from the Utils lists, a cell is filled through the
 * gallery and editor round trip, and the collage is saved. fill answers both started activities
 * through receiveResult and writes real PNG files, so the maker has images to decode. Saving is
 * expected to refuse while any cell is empty. With a sticker, it is expected to pass through
 * ImageEditorActivity, then write a square jpg, record it in preferences and open
 * VideoViewActivity.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.model.BorderAttribute;
import com.landebex.photoeditor.utils.CommonUtilities;
import com.landebex.photoeditor.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CollageMakerActivityTest {

    /**
     * The frame position is stored before the maker is built. A bare Activity serves only as the
     * Context for the preferences.
     */
    private CollageMakerActivity maker(String framePos) {
        new AppPreferances(Robolectric.buildActivity(Activity.class).get()).setFramePos(framePos);
        return Robolectric.buildActivity(CollageMakerActivity.class).setup().get();
    }

    /**
     * Writes a 40x40 PNG in one colour. PNG is lossless, so the 100 quality has no effect.
     */
    private static void writeImage(String path, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        FileOutputStream out = new FileOutputStream(path);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Taps the cell, answers the gallery and then the editor, which "saves" a photo of the colour. */
    private void fill(CollageMakerActivity activity, int cell, int color) throws Exception {
        Utils.borderlayout.get(cell).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(activity.getCacheDir(), "gallery" + cell + ".png");
        // The picked photo is always white and only the editor's output has the colour. A coloured
        // cell therefore proves the editor result is what is shown.
        writeImage(photo.getPath(), Color.WHITE);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditorActivity1.class.getName(), edit.getComponent().getClassName());
        // The picked file must be copied into a TMPIMG folder with the same length, and the cell
        // index must travel as frmpos.
        File copy = new File(edit.getStringExtra("mpath"));
        assertEquals("TMPIMG", copy.getParentFile().getName());
        assertEquals(photo.length(), copy.length());
        assertEquals(cell, edit.getIntExtra("frmpos", -1));
        String output = edit.getStringExtra("outputpath");
        // The test plays the editor by writing the coloured image at the output path the maker
        // asked for.
        writeImage(output, color);
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("muri", "file://" + output).putExtra("frmpos", cell));
        // The latest toast text serves as the failure message. The cell's data must record the
        // editor's output path.
        assertEquals(ShadowToast.getTextOfLatestToast(), output, Utils.collageData.get(cell).getVideoUrl());
    }

    @Test
    public void framesMakeCellsWithSharedEdgesFlagged() {
        CollageMakerActivity activity = maker("1");
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // Frame "1" is two cells side by side. Cell 1 starts at w/2 and is w - w/2 wide, so an odd
        // width leaves no gap: for w = 481 that is x = 240 and width 241.
        assertEquals(2, Utils.borderlayout.size());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.rlCollage)).getChildCount());
        assertEquals(w / 2, Utils.collageData.get(1).getXPoint());
        assertEquals(w - w / 2, Utils.collageData.get(1).getWidth());
        // Cell height equals the screen width, so the collage is square.
        assertEquals(w, Utils.collageData.get(0).getHeight());
        assertEquals(1, Utils.borderlayout.get(1).getTag());
        // The flags mark edges shared with another cell: cell 0's right edge and cell 1's left
        // edge.
        assertEdges(Utils.borderParam.get(0), false, false, true, false);
        assertEdges(Utils.borderParam.get(1), true, false, false, false);

        // The lists hold 3 entries after the second maker, so they are rebuilt for each frame
        // rather than added to.
        maker("2"); // one cell on the left, two stacked on the right
        assertEquals(3, Utils.borderlayout.size());
        // The top-right cell shares its left and bottom edges, and the bottom-right cell shares
        // its left and top edges. The bottom-right cell starts at y = w/2.
        assertEdges(Utils.borderParam.get(1), true, false, false, true);
        assertEdges(Utils.borderParam.get(2), true, true, false, false);
        assertEquals(w / 2, Utils.collageData.get(2).getYPoint());
    }

    private static void assertEdges(BorderAttribute a, boolean left, boolean top, boolean right, boolean bottom) {
        assertEquals(left, a.getBorderLeft());
        assertEquals(top, a.getBorderTop());
        assertEquals(right, a.getBorderRight());
        assertEquals(bottom, a.getBorderBottom());
    }

    @Test
    public void galleryAndEditorResultShowInCell() throws Exception {
        CollageMakerActivity activity = maker("1");
        fill(activity, 1, Color.BLUE);
        ImageView iv = (ImageView) Utils.borderlayout.get(1).getChildAt(0);
        assertEquals(Color.BLUE, ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(5, 5));
        // The untouched cell 0 must still have no image.
        assertNull(((ImageView) Utils.borderlayout.get(0).getChildAt(0)).getDrawable());
    }

    @Test
    public void saveNeedsEveryCellThenWritesCollageJpg() throws Exception {
        CollageMakerActivity activity = maker("1");
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_folder_name));
        fill(activity, 0, Color.BLUE);
        // Orizanal is cleared so the next checks can show that a refused save leaves it unset.
        CommonUtilities.Orizanal = null;
        activity.findViewById(R.id.btnSave).performClick();
        // With cell 1 empty, the save starts nothing and shows the collage_fill_all toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(CommonUtilities.Orizanal);
        assertEquals(activity.getString(R.string.collage_fill_all), ShadowToast.getTextOfLatestToast());

        fill(activity, 1, Color.GREEN);
        activity.findViewById(R.id.btnSticker).performClick();
        ((ViewGroup) activity.findViewById(R.id.llStickerList)).getChildAt(0).performClick(); // red circle, centred
        assertEquals(1, Utils.clgstickerviewsList.size());
        activity.findViewById(R.id.btnSave).performClick();
        // With a sticker added, the save first opens ImageEditorActivity, and no jpg is written
        // before that result comes back.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertFalse(folder.exists() && folder.list((d, n) -> n.endsWith(".jpg")).length > 0);

        // An empty OK result is enough for the maker to write the file.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent());
        AppPreferances pref = new AppPreferances(activity);
        assertEquals("false", pref.getPassBool());
        File jpg = new File(pref.getFilePath());
        assertEquals(folder, jpg.getParentFile());
        Bitmap out = BitmapFactory.decodeFile(jpg.getPath());
        assertNotNull(out);
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        // The output is w by w. Point (w/8, w/8) lies in the left cell, (7w/8, 7w/8) lies in the
        // right cell, and the centre lies under the sticker.
        assertEquals(w, out.getWidth());
        assertEquals(w, out.getHeight());
        assertNear(Color.BLUE, out.getPixel(w / 8, w / 8));
        assertNear(Color.GREEN, out.getPixel(w * 7 / 8, w * 7 / 8));
        assertNear(0xFFE53935, out.getPixel(w / 2, w / 2));
        // After writing, the maker starts VideoViewActivity.
        assertEquals(VideoViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * JPEG is lossy, so each RGB channel may differ by up to 39, while alpha is ignored. The
     * actual colour in hex is the failure message.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
