/*
 * Covers searching on the launcher and loading the hot channel. search() types the words and
 * clicks the request button, then returns at once. Results arrive in the background and are read
 * through titles() and the progress text. A failed request is provoked by pointing the
 * videosite.port property at a closed port for one test.
 */
package com.zalnefen.listendownloadmp3music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends HostCase {
    static MainActivity search(String words) {
        return search(Robolectric.buildActivity(MainActivity.class).setup().get(), words);
    }

    static MainActivity search(MainActivity screen, String words) {
        ((EditText) screen.findViewById(R.id.http_url_editor)).setText(words);
        // The click only starts the request, so callers must wait for titles or progress
        // afterwards.
        screen.findViewById(R.id.http_url_request_button).performClick();
        return screen;
    }

    @Test
    public void searchListsTheMatchingTitles() {
        MainActivity screen = search("blues");
        // The progress text counts handled results out of all results. At 2/2 the list must hold
        // both blues titles in this order.
        waitFor(() -> text(screen, R.id.progressBar1text).equals("2/2"));
        assertEquals(Arrays.asList("Morning Coffee Blues", "Blues For The Rain"), titles(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void aTrackWithoutStreamIsCountedAndASearchMatchingNothingListsNothing() {
        MainActivity screen = search("love");
        // All three results are counted but only two are listed, because one result has no stream.
        waitFor(() -> text(screen, R.id.progressBar1text).equals("3/3"));
        assertEquals(Arrays.asList("Summer Love Song", "Love Me Slow"), titles(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());

        search(screen, "lost");
        // The search for lost handles its single result and then hides the loading bar.
        waitFor(() -> text(screen, R.id.progressBar1text).equals("1/1") && screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);

        search(screen, "no such words");
        // A search matching nothing shows no progress to wait on, so the test waits a fixed 1.5 s
        // before checking the list is still empty.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(titles(screen).isEmpty());
    }

    @Test
    public void aFailedRequestEndsTheSearchAndSaysSo() throws IOException {
        String port = System.getProperty("videosite.port");
        // Binding port 0 picks a free port. Closing the socket at once leaves that port with
        // nothing listening, so the request has to fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("videosite.port", String.valueOf(closed.getLocalPort()));
        }
        try {
            MainActivity screen = search("blues");
            waitFor(() -> screen.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        } finally {
            // The old port is restored, so later tests reach the site again.
            System.setProperty("videosite.port", port);
        }
    }

    @Test
    public void hotListsTheChannelOnOpeningAndAgainOnReload() {
        hot screen = Robolectric.buildActivity(hot.class).setup().get();
        List<String> channel = Arrays.asList("Summer Love Song", "Night Drive", "Rain Dance");
        waitFor(() -> titles(screen).equals(channel));
        // Reload clears the list at once and then lists the channel again, with progress back at
        // 3/3.
        screen.findViewById(R.id.reloadbtn).performClick();
        assertTrue(titles(screen).isEmpty());
        waitFor(() -> titles(screen).equals(channel) && text(screen, R.id.progressBar1text).equals("3/3"));
    }
}
