/*
 * Covers playback on the three screens. Tapping a list item plays that track, shows its title on
 * screen and in notification 1, and sets the seek bar to the track's duration. The buttons step
 * through the list and wrap at both ends. The notification's own views are applied and clicked to
 * show that their actions reach the screen. playing() and tap() are shared with the download
 * tests. A source with no media info must end in an error toast and no player.
 */
package com.zalnefen.listendownloadmp3music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PlayerTest extends HostCase {
    /** The search screen playing one of the two blues tracks. */
    static MainActivity playing(int track) {
        // The blues search lists Morning Coffee Blues at 0 and Blues For The Rain at 1.
        MainActivity screen = SearchTest.search("blues");
        waitFor(() -> titles(screen).size() == 2);
        tap(screen, track);
        return screen;
    }

    static void tap(Activity screen, int track) {
        ListView list = screen.findViewById(R.id.http_url_response_text_view);
        // The item is clicked with a null view and with both position and id equal to the index.
        list.performItemClick(null, track, track);
    }

    /** The player notification as it shows, with its buttons. */
    static View notificationView(Activity screen) {
        // The RemoteViews are inflated into real views in the screen's context, so their buttons
        // can be clicked.
        return player().contentView.apply(screen, null);
    }

    @Test
    public void tappingATrackPlaysItWithItsNotification() {
        MainActivity screen = playing(1);
        assertTrue(screen.mp.isPlaying());
        assertEquals("Blues For The Rain", text(screen, R.id.sngname));
        assertEquals("Blues For The Rain", ((TextView) notificationView(screen).findViewById(R.id.textSongName)).getText().toString());
        assertEquals(DURATION, ((SeekBar) screen.findViewById(R.id.positionbar)).getMax());
        // The clock moves three seconds ahead, so the elapsed view reads 0:03. The remaining view
        // keeps 2:05, the full 125000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> text(screen, R.id.elpasttime).equals("0:03"));
        assertEquals("2:05", text(screen, R.id.remaintime));
        MediaPlayer first = screen.mp;
        tap(screen, 0);
        // Choosing another track releases the previous player, which then reaches END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void playerButtonsActAndWrapAtBothEnds() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int button : new int[] {R.id.playbtn, R.id.pausbtn, R.id.nextbtn, R.id.prevbtn}) {
            // The toast is reset for each button, so each assertion sees that button's own toast.
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            assertEquals("Search Or Select Songs First.", ShadowToast.getTextOfLatestToast());
        }
        screen = playing(1);
        MediaPlayer first = screen.mp;
        // Next from index 1, the last track, wraps to 0. Prev from 0 wraps back to 1. The replaced
        // player is released each time.
        screen.findViewById(R.id.nextbtn).performClick();
        assertEquals("Morning Coffee Blues", text(screen, R.id.sngname));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        screen.findViewById(R.id.prevbtn).performClick();
        assertEquals("Blues For The Rain", text(screen, R.id.sngname));
        screen.findViewById(R.id.pausbtn).performClick();
        assertFalse(screen.mp.isPlaying());
        screen.findViewById(R.id.playbtn).performClick();
        assertTrue(screen.mp.isPlaying());

        // a new search empties the list: until its titles come there is no track to step to
        SearchTest.search(screen, "love");
        for (int button : new int[] {R.id.nextbtn, R.id.prevbtn}) {
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            assertEquals("Search Or Select Songs First.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void draggingTheSeekBarMovesPlayback() {
        // Dragging the bar on the hot and offline screens before anything plays must not fail.
        for (Activity early : new Activity[] {Robolectric.buildActivity(hot.class).setup().get(), Robolectric.buildActivity(offline.class).setup().get()}) {
            SeekBar bar = early.findViewById(R.id.positionbar);
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        }
        MainActivity screen = playing(0);
        // paused, so that no frame of the host's clock moves the position on after the seek
        screen.findViewById(R.id.pausbtn).performClick();
        SeekBar bar = screen.findViewById(R.id.positionbar);
        // The change is marked as coming from the user, which makes the screen seek the player to
        // 60000 ms.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 60000, true);
        waitFor(() -> screen.mp.getCurrentPosition() == 60000);
    }

    @Test
    public void notificationButtonsReachTheScreen() {
        hot screen = Robolectric.buildActivity(hot.class).setup().get();
        waitFor(() -> titles(screen).size() == 3);
        tap(screen, 0);
        MediaPlayer first = screen.mp;
        // Next from Summer Love Song moves to Night Drive. The change is awaited because the click
        // reaches the screen asynchronously.
        notificationView(screen).findViewById(R.id.btnNext).performClick();
        waitFor(() -> text(screen, R.id.sngname).equals("Night Drive"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        notificationView(screen).findViewById(R.id.notifbtnPaus).performClick();
        waitFor(() -> !screen.mp.isPlaying());
        // The album art reopens hot with SINGLE_TOP, so a hot screen already on top is reused
        // instead of stacked.
        notificationView(screen).findViewById(R.id.imageViewAlbumArt).performClick();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(hot.class.getName(), opened[0].getComponent().getClassName());
        assertTrue((opened[0].getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
    }

    @Test
    public void aTrackThatCannotPlayIsReported() {
        // Null media info for one stream, Night Drive at index 1, makes that track fail to prepare
        // while every other source still plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource("https://www.youtube.com/stream/hC2nightDrv.mp3"))
                ? null : new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        hot screen = Robolectric.buildActivity(hot.class).setup().get();
        waitFor(() -> titles(screen).size() == 3);
        tap(screen, 1);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(screen.mp);
    }

    @Test
    public void removingTheAppFromRecentsRemovesTheNotification() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Posting the notification also starts OnClearFromRecentService. Removing the task must
        // then cancel notification 1 and stop the service.
        screen.setNotification("Night Drive");
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class, started).create().startCommand(0, 1).get();
        service.onTaskRemoved(started);
        assertNull(player());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
