/*
 * A Robolectric harness that walks the app from a console. It resolves the launcher activity of
 * the package, builds it, and after each run of the main looper moves on to whatever explicit
 * activity was started. show and follow call each other until a screen starts nothing, and that
 * screen becomes current. Each requested tap is resolved by id name against the current screen
 * only.
 */
package com.landebex.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import device.MediaStoreProvider;

/**
 * The start command (see README): launches the manifest's launcher activity on Robolectric, acts as
 * the system for every activity the app starts, prints each screen and taps the ids given in
 * -Dtaps=id1,id2,... in turn. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Registers MediaStoreProvider under the authority "media", so resolver calls to that
        // authority reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // The resolved activity name is written into the intent, so show can load its class by
        // name.
        main.setClassName(pkg, launcher.activityInfo.name);
        Activity screen = show(main);
        // An unset property yields a single empty string, which is skipped, so no taps happen.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            // Names are looked up in the app package's resources. A name with no view on this
            // screen is reported and skipped.
            View view = screen.findViewById(screen.getResources().getIdentifier(tap, "id", pkg));
            System.out.println("> tap " + tap + (view == null ? " (not on this screen)" : ""));
            if (view != null) {
                view.performClick();
                // The tap may start a new activity, and follow swaps it in so the next tap is
                // looked up there.
                screen = follow(screen);
            }
        }
    }

    private Activity show(Intent intent) {
        try {
            // The class is loaded by reflection from the intent's component. asSubclass throws if
            // it is not an Activity.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed to the builder, so the new screen sees its extras.
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            return follow(screen);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, prints the screen, and opens the next activity the app started. */
    private Activity follow(Activity screen) {
        // Five seconds of simulated time run the tasks posted with delays as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Starts made through the application context are recorded on its shadow, and starts made
        // through the activity on the activity's shadow. Reading either one removes that intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) next = shadowOf(screen).getNextStartedActivity();
        // Only intents naming a component are followed. Others are printed after the screen as
        // starts outside the app.
        if (next != null && next.getComponent() != null) {
            return show(next);
        }
        System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        print(screen.getWindow().getDecorView());
        if (next != null) System.out.println("   started outside the app: " + next);
        return screen;
    }

    private void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            if (view.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws a RuntimeException for an id that has no
                    // resource name, and then the id is left blank.
                    id = " [" + view.getResources().getResourceEntryName(view.getId()) + "]";
                } catch (RuntimeException noName) {
                    // an id made at run time has no name
                }
            }
            System.out.println("   " + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order, so the output follows the layout
            // tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
