/*
 * Walks the launch path from AppIntro through SplashScreenActivity and AdvtActivity to StartMenu,
 * then on to ExitActivity. The main looper is paused under Robolectric, so delayed hand-overs
 * happen only when runFor moves the clock forward. next checks that the current activity asked for
 * the expected one and is finishing, then builds that activity from the same intent. The first-run
 * flag lives in AppPreferances and decides whether AppIntro shows its pages or passes straight on.
 * ConnectionDetector is checked on its own against the shadow ConnectivityManager.
 */
package com.landebex.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;

import com.landebex.photoeditor.Pref.AppPreferances;
import com.landebex.photoeditor.R;
import com.landebex.photoeditor.appUsage.ConnectionDetector;

import device.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** Starts the activity the given one asked for, as the system would. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // If nothing was started this is null and the next line throws, failing the test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that falls due on the way.
     */
    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstRunGoesThroughIntroSplashAndAdsToStartMenu() {
        Activity intro = Robolectric.buildActivity(AppIntro.class).setup().get();
        Button next = intro.findViewById(R.id.btnNext);
        // The first click turns to the last page and relabels the button to Start, without
        // starting anything or setting the flag.
        next.performClick();
        assertEquals("Start", next.getText().toString());
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(new AppPreferances(intro).getIsFirstTimeLoading().equals("TRUE"));
        // The second click stores "TRUE" as the first-run flag and starts the splash screen.
        next.performClick();
        assertEquals("TRUE", new AppPreferances(intro).getIsFirstTimeLoading());

        Activity splash = next(intro, SplashScreenActivity.class);
        // The splash hands over at exactly 1000 ms: nothing has started at 999 ms, and one more
        // millisecond starts AdvtActivity.
        runFor(999);
        assertNull(shadowOf(splash).getNextStartedActivity());
        runFor(1);
        Activity advt = next(splash, AdvtActivity.class);
        runFor(200); // online by default: every ad fails to fill, then the 100 ms hand-over
        Activity home = next(advt, StartMenu.class);
        assertEquals("Make a collage", ((Button) home.findViewById(R.id.btnMakeCollage)).getText().toString());
    }

    @Test
    public void laterRunSkipsTheIntro() {
        // With the flag already stored, AppIntro passes to the splash screen during create and
        // never sets up its pages, so btnNext is missing.
        new AppPreferances(RuntimeEnvironment.getApplication()).setIsFirstTimeLoading("TRUE");
        Activity intro = Robolectric.buildActivity(AppIntro.class).create().get();
        assertNull(intro.findViewById(R.id.btnNext));
        next(intro, SplashScreenActivity.class);
    }

    @Test
    public void startMenuOpensCollageMakerSavedWorksAndExitOnBack() {
        // Registered because MyCollageActivity, reached by the second button, queries media when
        // it starts.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity home = Robolectric.buildActivity(StartMenu.class).setup().get();
        home.findViewById(R.id.btnMakeCollage).performClick();
        next(home, CollageFrameSelectionActivity.class);

        // A new StartMenu is built for each button, since next leaves the previous one finishing.
        home = Robolectric.buildActivity(StartMenu.class).setup().get();
        home.findViewById(R.id.btnMyCollages).performClick();
        next(home, MyCollageActivity.class);

        home = Robolectric.buildActivity(StartMenu.class).setup().get();
        // Back from the start menu goes to ExitActivity instead of just closing.
        home.onBackPressed();
        next(home, ExitActivity.class);
    }

    @Test
    public void exitTileOpensItsStoreListing() {
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        runFor(100); // the banner chain falls through the ad stand-ins
        // The tile opens a VIEW intent for a store listing, and the exit screen stays open.
        exit.findViewById(R.id.adkbc).performClick();
        Intent link = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.landebex.guidecrorepati",
                link.getDataString());
        assertFalse(exit.isFinishing());
    }

    @Test
    public void connectionDetectorFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectionDetector cd = new ConnectionDetector(context);

        // No active network, one still connecting and one connected are tried in turn; only the
        // connected state counts as online.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(cd.isConnectingToInternet());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(cd.isConnectingToInternet());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(cd.isConnectingToInternet());
    }
}
