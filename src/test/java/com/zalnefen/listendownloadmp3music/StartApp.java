/*
 * Saves a picture of each screen instead of checking behaviour. It starts the launcher, follows
 * its Hot button and then hot's Offline button, building each started screen from the intent it
 * received. It writes a PNG of each under target/. Native graphics mode and the 360x640 dp
 * configuration make the drawing produce real pixels at a phone size.
 */
package com.zalnefen.listendownloadmp3music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): launches the launcher, follows its Hot and Offline buttons, and saves a
 * picture of each screen under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends HostCase {
    @Test
    public void start() throws IOException {
        MainActivity search = Robolectric.buildActivity(MainActivity.class).setup().get();
        picture(search, "search");
        search.findViewById(R.id.hotbtn).performClick();
        // The hot screen is built from the very intent the button started, as the system would do.
        Activity hot = open(shadowOf(search).getNextStartedActivity());
        // The picture waits until hot has finished loading and hidden its bar.
        waitFor(() -> hot.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        picture(hot, "hot");
        hot.findViewById(R.id.offlinebtn).performClick();
        picture(open(shadowOf(hot).getNextStartedActivity()), "offline");
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The intent names the screen class, so the cast is unchecked.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void picture(Activity screen, String name) throws IOException {
        // A condition that is always true idles the main looper once, so pending layout and posted
        // work run before drawing.
        waitFor(() -> true);
        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size at the configured qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream does not create
        // directories, so target/ must already exist.
        try (OutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + ": target/screen-" + name + ".png");
    }
}
