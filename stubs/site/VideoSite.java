// Stand-in for the video site that the app fetches its pages and streams from (www.youtube.com in
// its code), which can't be had here. A small HTTP server on loopback answers, from the catalogue
// beside this file, /results?search_query=... (the titles holding every word of the query),
// /channel/<id> (that channel's videos), /watch?v=<id> (the title and streams that the extractor
// replacement reads) and /stream/<id>.<ext> (the audio file); anything else, an unknown id among
// them, is a 404. start() sets once per JVM a URLStreamHandlerFactory that sends the app's https
// requests for www.youtube.com to it; any other https host has no network here.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Executors;

public final class VideoSite {
    public static final String HOST = "www.youtube.com";
    private static final String PORT_PROPERTY = "videosite.port";
    private static final List<String[]> catalogue = new ArrayList<String[]>();

    private VideoSite() {
    }

    public static synchronized void start() throws IOException {
        if (System.getProperty(PORT_PROPERTY) != null) {
            return;
        }
        Scanner lines = new Scanner(VideoSite.class.getResourceAsStream("catalogue.tsv"), "UTF-8");
        while (lines.hasNextLine()) {
            String line = lines.nextLine();
            if (!line.startsWith("#") && !line.isEmpty()) {
                catalogue.add(line.split("\t", -1));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", VideoSite::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new ToLoopback() : null);
    }

    private static final class ToLoopback extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (!HOST.equals(url.getHost())) {
                throw new IOException("No network here for " + url.getHost());
            }
            int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
            return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, url.getFile()).openConnection();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        String type = "text/html; charset=utf-8";
        if (path.equals("/results") && query != null && query.startsWith("search_query=")) {
            body = results(search(URLDecoder.decode(query.substring("search_query=".length()), "UTF-8")));
        } else if (path.startsWith("/channel/")) {
            List<String[]> videos = withColumn(2, path.substring("/channel/".length()));
            body = videos.isEmpty() ? null : results(videos);
        } else if (path.equals("/watch") && query != null && query.startsWith("v=")) {
            String[] video = find(query.substring(2));
            body = video == null ? null : watch(video);
        } else if (path.startsWith("/stream/") && path.contains(".")) {
            String[] video = find(path.substring("/stream/".length(), path.lastIndexOf('.')));
            if (video != null && !video[3].isEmpty() && path.endsWith(video[3].substring(video[3].lastIndexOf('.')))) {
                body = read(VideoSite.class.getResourceAsStream("audio/" + video[3]));
                type = "audio/mpeg";
            }
        }
        if (body == null) {
            body = "Not Found".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The videos whose title holds every word of the query, in catalogue order. */
    private static List<String[]> search(String query) {
        List<String[]> found = new ArrayList<String[]>();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (String[] video : catalogue) {
            boolean all = true;
            for (String word : words) {
                all &= video[1].toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                found.add(video);
            }
        }
        return found;
    }

    private static List<String[]> withColumn(int column, String value) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] video : catalogue) {
            if (video[column].equals(value)) {
                found.add(video);
            }
        }
        return found;
    }

    private static String[] find(String id) {
        List<String[]> found = withColumn(0, id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A result or channel page: each video's id stands once, in its link. */
    private static byte[] results(List<String[]> videos) throws UnsupportedEncodingException {
        StringBuilder page = new StringBuilder("<html><body>\n<script>var ytInitialData = {\"contents\":[");
        for (int i = 0; i < videos.size(); i++) {
            String id = videos.get(i)[0];
            page.append(i == 0 ? "" : ",").append("\n{\"videoRenderer\":{\"navigationEndpoint\":{\"url\":\"/watch?v=")
                    .append(id).append("\",\"videoId\":\"").append(id).append("\"},\"title\":\"").append(videos.get(i)[1]).append("\"}}");
        }
        return page.append("]};</script>\n</body></html>\n").toString().getBytes("UTF-8");
    }

    /** A watch page: the title, and one stream where the video has an audio file. */
    private static byte[] watch(String[] video) throws UnsupportedEncodingException {
        String formats = "";
        if (!video[3].isEmpty()) {
            String ext = video[3].substring(video[3].lastIndexOf('.') + 1);
            formats = "{\"itag\":140,\"ext\":\"" + ext + "\",\"url\":\"https://" + HOST + "/stream/" + video[0] + "." + ext + "\"}";
        }
        return ("<html><body>\n<script>var ytInitialPlayerResponse = {\"videoDetails\":{\"videoId\":\"" + video[0]
                + "\",\"title\":\"" + video[1] + "\"},\"streamingData\":{\"formats\":[" + formats + "]}};</script>\n</body></html>\n")
                .getBytes("UTF-8");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
