// Part of the replacement for the stream extractor library (see YouTubeExtractor): one stream.
package at.huber.youtubeExtractor;

public class YtFile {
    private final Format format;
    private final String url;

    YtFile(Format format, String url) {
        this.format = format;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }
}
