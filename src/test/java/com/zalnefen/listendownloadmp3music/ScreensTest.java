/*
 * Checks that the launcher screen inflates its editor, list and seek bar with the loading bar
 * hidden. It also checks that destroying the search or hot screen ends that screen's poll thread.
 */
package com.zalnefen.listendownloadmp3music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ScreensTest extends HostCase {
    @Test
    public void launcherStartsWithItsViews() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((EditText) screen.findViewById(R.id.http_url_editor));
        assertNotNull((ListView) screen.findViewById(R.id.http_url_response_text_view));
        assertNotNull((SeekBar) screen.findViewById(R.id.positionbar));
        assertEquals(View.GONE, ((RelativeLayout) screen.findViewById(R.id.progressBar1)).getVisibility());
    }

    @Test
    public void closingAScreenEndsItsPoll() throws InterruptedException {
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, hot.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            controller.pause().stop().destroy();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The test picks threads whose class is nested in the screen class and gives each
                // up to five seconds to end. Destroying the screen must stop the poll itself,
                // without help from HostCase.endPolls.
                if (thread.getClass().getEnclosingClass() == screen) {
                    thread.join(5000);
                    assertFalse(thread.isAlive());
                }
            }
        }
    }
}
