/*
 * Covers the storage side of the app: downloading the chosen track, the permission request on the
 * way, and the offline screen's listing, playback, delete and rename of downloaded files. Each
 * test drives a screen through view clicks and the permission callback. Background work ends in a
 * toast, so each test then waits for that toast with waitFor. It then compares files under
 * folder() byte for byte with the audio that served() reads. The static helpers let other tests
 * build the same states.
 */
package com.zalnefen.listendownloadmp3music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends HostCase {
    /**
     * The folder the screens are expected to download into and list from. Every byte comparison
     * and every file the offline tests seed goes through it, so a change of the app's path must be
     * matched here.
     */
    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "App/Listen Download Mp3 Music App/Music/Listen Download Mp3 Music");
    }

    /**
     * The relative path resolves against the working directory, so the tests must run from the
     * project root to find the audio the site serves.
     */
    static byte[] served(String file) throws IOException {
        return Files.readAllBytes(Paths.get("stubs/site/audio", file));
    }

    @Test
    public void downloadWritesTheTrackToExternalStorage() throws IOException {
        // The permission is granted before the click, so the click downloads at once instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity screen = PlayerTest.playing(0);
        // Track 0 of the blues search is Morning Coffee Blues, the name that the toast and the
        // file below must carry.
        screen.findViewById(R.id.downbtn).performClick();
        // The progress dialog is already up right after the click, while the download itself
        // finishes later, hence the wait for the toast.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> "Morning Coffee Blues Downloaded Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertArrayEquals(served("morning-coffee-blues.mp3"), Files.readAllBytes(new File(folder(), "Morning Coffee Blues.mp3").toPath()));
    }

    /** Grants the storage permission that the screen asked for, as the user does. */
    static void grantAsked(Activity screen) {
        // Asserting the whole array proves the screen asked for exactly the storage permission and
        // nothing more.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The permission is granted on the application as well as reported in the callback, so the
        // grant holds whether the screen reads the result array or checks the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void downloadAsksForTheStoragePermissionAndDownloadsOnceGranted() throws IOException {
        // The hot screen lists Summer Love Song, Night Drive and Rain Dance, so tapping index 1
        // picks Night Drive.
        hot screen = Robolectric.buildActivity(hot.class).setup().get();
        waitFor(() -> titles(screen).size() == 3);
        PlayerTest.tap(screen, 1);
        screen.findViewById(R.id.downbtn).performClick();
        grantAsked(screen);
        waitFor(() -> "Night Drive Downloaded Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("night-drive.mp3"), Files.readAllBytes(new File(folder(), "Night Drive.mp3").toPath()));
    }

    @Test
    public void theGrantedDownloadIsTheTrackChosen() throws IOException {
        // With no track chosen, a granted request must still end in the no-track toast rather than
        // in a download.
        hot hot = Robolectric.buildActivity(hot.class).setup().get();
        waitFor(() -> titles(hot).size() == 3);
        hot.findViewById(R.id.downbtn).performClick();
        grantAsked(hot);
        assertEquals("Search Or Select Songs First.", ShadowToast.getTextOfLatestToast());

        // The permission is denied again before each case, so the next click makes a new request
        // for grantAsked to find.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offline offline = Robolectric.buildActivity(offline.class).setup().get();
        // This calls the offline screen's download handler directly instead of through a view
        // click.
        offline.down(null);
        grantAsked(offline);
        assertEquals("Search Or Select Songs First.", ShadowToast.getTextOfLatestToast());

        // the track playing, not the one in its place after a new search
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Track 1 is Blues For The Rain. The love search then puts Love Me Slow at that index, yet
        // the granted download must still write the playing track.
        MainActivity search = PlayerTest.playing(1);
        SearchTest.search(search, "love");
        waitFor(() -> titles(search).size() == 2);
        search.findViewById(R.id.downbtn).performClick();
        grantAsked(search);
        waitFor(() -> "Blues For The Rain Downloaded Complete".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(served("blues-for-the-rain.mp3"), Files.readAllBytes(new File(folder(), "Blues For The Rain.mp3").toPath()));
    }

    @Test
    public void downloadNeedsATrackAndMountedStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.findViewById(R.id.downbtn).performClick();
        assertEquals("Search Or Select Songs First.", ShadowToast.getTextOfLatestToast());
        // With storage removed, the storage toast shows even though no track is chosen, so the
        // mount check runs before the track check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.downbtn).performClick();
        assertEquals("SD Card not found", ShadowToast.getTextOfLatestToast());
    }

    /** The offline screen over two downloaded files, playing Alpha. */
    static offline offlineWithAlphaPlaying() throws IOException {
        // Alpha.mp3 gets the rain-dance bytes and Beta.m4a the night-drive bytes. Titles show
        // without their extension, and an .m4a file is listed too.
        folder().mkdirs();
        Files.write(new File(folder(), "Alpha.mp3").toPath(), served("rain-dance.mp3"));
        Files.write(new File(folder(), "Beta.m4a").toPath(), served("night-drive.mp3"));
        offline screen = Robolectric.buildActivity(offline.class).setup().get();
        // The tap uses indexOf because the test does not depend on the order in which the folder
        // is listed.
        PlayerTest.tap(screen, titles(screen).indexOf("Alpha"));
        return screen;
    }

    /**
     * Sorts in place and returns the same list, so assertions do not depend on directory order.
     */
    static List<String> sorted(List<String> titles) {
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void offlineShowsNoSongsWithoutTheFolder() {
        // Expects the nosongs banner and an empty list when no downloaded files are found.
        offline screen = Robolectric.buildActivity(offline.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nosongs).getVisibility());
        assertTrue(titles(screen).isEmpty());
    }

    @Test
    public void offlineListsTheDownloadedFilesAndPlaysThem() throws IOException {
        offline screen = offlineWithAlphaPlaying();
        assertEquals(View.GONE, screen.findViewById(R.id.nosongs).getVisibility());
        assertEquals(Arrays.asList("Alpha", "Beta"), sorted(titles(screen)));
        assertTrue(screen.mp.isPlaying());
        assertEquals("Alpha", text(screen, R.id.sngname));
        // The offline screen reacts to this broadcast action by moving to another file. The new
        // name is awaited because the change reaches the view through the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent("offlineNext"));
        waitFor(() -> !text(screen, R.id.sngname).equals("Alpha"));
    }

    @Test
    public void deleteRemovesTheCurrentFile() throws IOException {
        offline screen = offlineWithAlphaPlaying();
        // Deleting removes the current file, Alpha. A second click leaves Beta on disk, because no
        // file is current after a delete.
        screen.findViewById(R.id.deletbtn).performClick();
        assertFalse(new File(folder(), "Alpha.mp3").exists());
        assertEquals(Arrays.asList("Beta"), titles(screen));
        screen.findViewById(R.id.deletbtn).performClick();
        assertTrue(new File(folder(), "Beta.m4a").exists());

        // Once Beta is chosen and deleted the list is empty, so next has nothing to step to and
        // shows the no-track toast.
        PlayerTest.tap(screen, 0);
        screen.findViewById(R.id.deletbtn).performClick();
        assertTrue(titles(screen).isEmpty());
        screen.findViewById(R.id.nextbtn).performClick();
        assertEquals("Search Or Select Songs First.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnEmptyName() throws IOException {
        offline screen = offlineWithAlphaPlaying();
        EditText name = screen.findViewById(R.id.renametxt);
        // The first click on rename opens the field, filled with the current title without its
        // extension. Closing it hides the field and changes nothing.
        screen.findViewById(R.id.renamebtn).performClick();
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Alpha", name.getText().toString());
        screen.findViewById(R.id.closerename).performClick();
        assertEquals(View.GONE, name.getVisibility());

        screen.findViewById(R.id.renamebtn).performClick();
        name.setText("");
        // A click while the field is open commits the name, and an empty name is refused with a
        // toast.
        screen.findViewById(R.id.renamebtn).performClick();
        assertEquals("Name Cannot be null.", ShadowToast.getTextOfLatestToast());
        name.setText("Gamma");
        screen.findViewById(R.id.renamebtn).performClick();
        // Gamma keeps the .mp3 extension of Alpha and its rain-dance bytes.
        assertArrayEquals(served("rain-dance.mp3"), Files.readAllBytes(new File(folder(), "Gamma.mp3").toPath()));
        assertFalse(new File(folder(), "Alpha.mp3").exists());
        assertEquals(Arrays.asList("Beta", "Gamma"), sorted(titles(screen)));
        assertEquals(View.GONE, name.getVisibility());

        // the renamed file stays the current one; a name that another file has is refused
        screen.findViewById(R.id.renamebtn).performClick();
        assertEquals("Gamma", name.getText().toString());
        // A Delta.mp3 already exists, so the rename must fail with the error toast and leave both
        // Delta and Gamma unchanged.
        Files.write(new File(folder(), "Delta.mp3").toPath(), served("night-drive.mp3"));
        name.setText("Delta");
        screen.findViewById(R.id.renamebtn).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(served("night-drive.mp3"), Files.readAllBytes(new File(folder(), "Delta.mp3").toPath()));
        assertTrue(new File(folder(), "Gamma.mp3").exists());
    }
}
