// Replacement for the stream extractor library at.huber.youtubeExtractor (not served here), with
// only the members that the app calls. In the background it fetches the watch page at the link,
// reads the video's title and its streams, keys the streams by itag and hands them to
// onExtractionComplete on the main thread: (null, null) when the page cannot be fetched or lists
// no stream.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    private static final Pattern TITLE = Pattern.compile("\"title\":\"([^\"]*)\"");
    private static final Pattern STREAM = Pattern.compile("\"itag\":(\\d+),\"ext\":\"(\\w+)\",\"url\":\"([^\"]+)\"");
    private VideoMeta videoMeta;

    public YouTubeExtractor(Context context) {
    }

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        execute(youtubeLink);
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... links) {
        String page;
        try (InputStream in = new URL(links[0]).openStream()) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            page = scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            return null;
        }
        SparseArray<YtFile> ytFiles = new SparseArray<YtFile>();
        for (Matcher stream = STREAM.matcher(page); stream.find(); ) {
            ytFiles.put(Integer.parseInt(stream.group(1)), new YtFile(new Format(stream.group(2)), stream.group(3)));
        }
        Matcher title = TITLE.matcher(page);
        if (ytFiles.size() == 0 || !title.find()) {
            return null;
        }
        videoMeta = new VideoMeta(title.group(1));
        return ytFiles;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, ytFiles == null ? null : videoMeta);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
