/*
 * Checks how the user moves between the search, hot and offline screens, by tab buttons and by
 * horizontal swipes, and that leaving a screen stops its playback. It also checks the
 * no-connection banner, which follows the ConnectivityManager state set through network(), and the
 * share, rate and social link intents. A final test checks that nothing opens or closes once the
 * ad delay has passed. next() reads what a screen started from Robolectric's queue of started
 * activities.
 */
package com.zalnefen.listendownloadmp3music;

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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NavigationTest extends HostCase {
    static String next(Activity screen) {
        // The call pops the next queued intent, so successive calls see successive starts. It
        // returns null when nothing was started.
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    static void swipe(Activity screen, float from, float to) {
        long now = SystemClock.uptimeMillis();
        // The down and up events share the same time and the same y of 100 and differ only in x,
        // so only the horizontal distance between them counts.
        screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 100, 0));
        screen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 100, 0));
    }

    @Test
    public void leavingStopsPlaybackAndRemovesTheNotification() {
        MainActivity screen = PlayerTest.playing(0);
        // Leaving by the hot button must end playback: mp becomes null and notification 1 is gone.
        screen.findViewById(R.id.hotbtn).performClick();
        assertEquals(hot.class.getName(), next(screen));
        assertNull(screen.mp);
        assertNull(player());
    }

    @Test
    public void tabButtonsOpenTheOtherScreens() {
        MainActivity search = Robolectric.buildActivity(MainActivity.class).setup().get();
        search.findViewById(R.id.offlinebtn).performClick();
        assertEquals(offline.class.getName(), next(search));
        hot hot = Robolectric.buildActivity(hot.class).setup().get();
        hot.findViewById(R.id.searchbtn).performClick();
        assertEquals(MainActivity.class.getName(), next(hot));
        hot.findViewById(R.id.offlinebtn).performClick();
        assertEquals(offline.class.getName(), next(hot));
        offline offline = Robolectric.buildActivity(offline.class).setup().get();
        offline.findViewById(R.id.searchbtn).performClick();
        assertEquals(MainActivity.class.getName(), next(offline));
        offline.findViewById(R.id.hotbtn).performClick();
        assertEquals(hot.class.getName(), next(offline));
    }

    @Test
    public void swipesOfMoreThan150PixelsOpenTheOtherScreens() {
        MainActivity search = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 100 to 240 is 140 px, under the threshold, so nothing opens. 100 to 300 is a 200 px
        // rightward swipe and opens hot. 300 to 100 is leftward and opens offline from search.
        swipe(search, 100, 240);
        assertNull(next(search));
        swipe(search, 100, 300);
        assertEquals(hot.class.getName(), next(search));
        swipe(search, 300, 100);
        assertEquals(offline.class.getName(), next(search));
        hot hot = Robolectric.buildActivity(hot.class).setup().get();
        // From hot a leftward swipe returns to search, and from offline a rightward swipe does.
        swipe(hot, 300, 100);
        assertEquals(MainActivity.class.getName(), next(hot));
        offline offline = Robolectric.buildActivity(offline.class).setup().get();
        swipe(offline, 100, 300);
        assertEquals(MainActivity.class.getName(), next(offline));
    }

    static void network(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the network type, subtype 0, available true, and
        // the coarse state matching the detailed one.
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void bannerShowsWhileNeitherMobileNorWifiIsConnected() {
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, false);
        MainActivity search = Robolectric.buildActivity(MainActivity.class).setup().get();
        hot hot = Robolectric.buildActivity(hot.class).setup().get();
        // With both networks down, both screens show the banner and hot also hides its loading
        // bar.
        waitFor(() -> search.findViewById(R.id.noconx).getVisibility() == View.VISIBLE
                && hot.findViewById(R.id.noconx).getVisibility() == View.VISIBLE
                && hot.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        // Wi-Fi alone is enough to clear the banner. The screens notice the change on their own
        // poll, hence the wait.
        network(ConnectivityManager.TYPE_WIFI, true);
        waitFor(() -> search.findViewById(R.id.noconx).getVisibility() == View.GONE
                && hot.findViewById(R.id.noconx).getVisibility() == View.GONE);

        // a device without mobile radio has no mobile network at all
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null info for the mobile type means that network is absent. The banner must still show,
        // so a missing mobile entry has to count as not connected.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network(ConnectivityManager.TYPE_WIFI, false);
        waitFor(() -> search.findViewById(R.id.noconx).getVisibility() == View.VISIBLE
                && hot.findViewById(R.id.noconx).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareAndLinks() {
        hot screen = Robolectric.buildActivity(hot.class).setup().get();
        screen.findViewById(R.id.twiterbtn).performClick();
        // Each link button starts an intent carrying its address as data; the rate button opens
        // the app's store page through the market scheme.
        assertEquals("https://twitter.com/SampleStudio", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.ratebtn).performClick();
        assertEquals("market://details?id=com.zalnefen.listendownloadmp3music", shadowOf(screen).getNextStartedActivity().getDataString());
        MainActivity search = Robolectric.buildActivity(MainActivity.class).setup().get();
        search.findViewById(R.id.sharebtn).performClick();
        Intent chooser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent in EXTRA_INTENT, whose type, subject and text
        // are checked here.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("Listen Download Mp3 Music", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void theScreenGoesOnAfterTheAdsTwoSeconds() {
        offline screen = Robolectric.buildActivity(offline.class).setup().get();
        // The main looper's clock is moved three seconds ahead, past the two-second delay. By then
        // no dialog may show, no screen may start and this one must not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(next(screen));
        assertFalse(screen.isFinishing());
    }
}
