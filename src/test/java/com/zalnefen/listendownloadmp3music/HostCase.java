/*
 * Sets up every screen test and gives them shared helpers. Before each test it starts VideoSite,
 * marks external storage mounted and makes every media source report a 125-second duration, so
 * that MediaPlayer prepares. After each test it interrupts the screens' leftover poll threads. The
 * static helpers poll the main looper until a condition holds, read the list titles and view
 * texts, and fetch the player notification.
 */
package com.zalnefen.listendownloadmp3music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import site.VideoSite;

/** The host's part for every screen test: the stand-in site, mounted storage and playable media. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    /**
     * 125000 ms is 2:05, the time PlayerTest expects to see in the remaining-time view.
     */
    static final int DURATION = 125000;

    @Before
    public void host() throws IOException {
        VideoSite.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same MediaInfo is returned for any source. Tests that need a source that fails to
        // play replace this provider.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }

    /** A screen's poll thread outlives its test; end it, as the process would end. */
    @After
    public void endPolls() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only thread classes declared in the app's package match, such as the screens' poll
            // threads. The JVM's and the runner's own threads are left alone.
            if (thread.getClass().getName().startsWith(getClass().getPackage().getName())) {
                thread.interrupt();
            }
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // There is a 15-second deadline. Each round first runs the queued main-looper work,
        // because background threads post their results there.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static List<String> titles(Activity screen) {
        ListView list = screen.findViewById(R.id.http_url_response_text_view);
        List<String> titles = new ArrayList<String>();
        // Before the first results arrive the adapter is null, which yields an empty list. Each
        // item's toString is its title.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Notification player() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the same id that OnClearFromRecentService cancels. The result is null when no
        // player notification is posted.
        return shadowOf(manager).getNotification(1);
    }
}
