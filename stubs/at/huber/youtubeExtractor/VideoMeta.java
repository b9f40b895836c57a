// Part of the replacement for the stream extractor library (see YouTubeExtractor): the video's
// details, of which the app reads the title.
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String title;

    VideoMeta(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
