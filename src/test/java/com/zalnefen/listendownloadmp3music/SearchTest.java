package com.zalnefen.listendownloadmp3music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends HostCase {
    static MainActivity search(String words) {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.http_url_editor)).setText(words);
        screen.findViewById(R.id.http_url_request_button).performClick();
        return screen;
    }

    @Test
    public void searchListsTheMatchingTitles() {
        MainActivity screen = search("blues");
        waitFor(() -> text(screen, R.id.progressBar1text).equals("2/2"));
        assertEquals(Arrays.asList("Morning Coffee Blues", "Blues For The Rain"), titles(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void aTrackWithoutStreamIsCountedAndASearchMatchingNothingListsNothing() {
        MainActivity screen = search("love");
        waitFor(() -> text(screen, R.id.progressBar1text).equals("3/3"));
        assertEquals(Arrays.asList("Summer Love Song", "Love Me Slow"), titles(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar1).getVisibility());

        ((EditText) screen.findViewById(R.id.http_url_editor)).setText("no such words");
        screen.findViewById(R.id.http_url_request_button).performClick();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(titles(screen).isEmpty());
    }

    @Test
    public void hotListsTheChannelOnOpeningAndAgainOnReload() {
        hot screen = Robolectric.buildActivity(hot.class).setup().get();
        List<String> channel = Arrays.asList("Summer Love Song", "Night Drive", "Rain Dance");
        waitFor(() -> titles(screen).equals(channel));
        screen.findViewById(R.id.reloadbtn).performClick();
        assertTrue(titles(screen).isEmpty());
        waitFor(() -> titles(screen).equals(channel) && text(screen, R.id.progressBar1text).equals("3/3"));
    }
}
