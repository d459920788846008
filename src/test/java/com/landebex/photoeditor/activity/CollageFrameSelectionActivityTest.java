/*
 * Checks the frame picker. The grid holds 11 frames, and tapping position 2 stores "3" as the
 * frame position in AppPreferances and starts CollageMakerActivity. The back button of a fresh
 * instance starts StartMenu.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CollageFrameSelectionActivityTest {

    @Test
    public void frameTapStoresPositionAndOpensMaker() {
        CollageFrameSelectionActivity activity = Robolectric.buildActivity(CollageFrameSelectionActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(11, grid.getAdapter().getCount());

        // The adapter's own view for position 2 is passed with id 0, as a real tap would, and the
        // looper is idled so posted work runs.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
        ShadowLooper.idleMainLooper();
        // The stored position is one more than the grid index: index 2 is stored as "3".
        assertEquals("3", new AppPreferances(activity).getFramePos());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollageMakerActivity.class.getName(), next.getComponent().getClassName());

        // A separate instance is used so its recorded starts hold only what the back button
        // started.
        CollageFrameSelectionActivity other = Robolectric.buildActivity(CollageFrameSelectionActivity.class).setup().get();
        other.findViewById(R.id.btnBack).performClick();
        assertEquals(StartMenu.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
