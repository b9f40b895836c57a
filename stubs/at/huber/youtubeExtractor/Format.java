// Part of the replacement for the stream extractor library (see YouTubeExtractor): a stream's
// format, of which the app reads the file extension.
package at.huber.youtubeExtractor;

public class Format {
    private final String ext;

    Format(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }
}
