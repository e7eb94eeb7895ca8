// Stand-in for the YouTube Data API v3 (playlistItems, search, videos) and the in-house ad
// server (/api/ad/random, /api/ad/click), answering from stubs/data/youtube.json and ads.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
    /** When not 0, every answer is an HTTP error with this status. */
    public volatile int status = 0;
    /** When set, only answers to this path take the status. */
    public volatile String statusPath = null;
    /** Each logged ad click as "AD_UNIT_ID:AD_ID". */
    public final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());

    private HttpServer server;
    private JSONObject videos;
    private JSONObject playlists;
    private JSONObject channels;
    private JSONObject ads;

    /** Starts a server on 127.0.0.1 at a free port with the data of stubs/data. */
    public static StubServer start() throws Exception {
        final StubServer stub = new StubServer();
        JSONObject youtube = read("youtube.json");
        stub.videos = youtube.getJSONObject("videos");
        stub.playlists = youtube.getJSONObject("playlists");
        stub.channels = youtube.getJSONObject("channels");
        stub.ads = read("ads.json");
        // A generated playlist: COUNT videos PREFIX01.., one day apart.
        JSONArray generated = youtube.getJSONArray("generated");
        for (int g = 0; g < generated.length(); g++) {
            JSONObject spec = generated.getJSONObject(g);
            JSONArray ids = new JSONArray();
            for (int i = 1; i <= spec.getInt("count"); i++) {
                String id = spec.getString("prefix") + String.format("%02d", i);
                ids.put(id);
                stub.videos.put(id, new JSONObject()
                        .put("title", spec.getString("title") + " " + i)
                        .put("publishedAt", String.format("2023-%02d-%02dT10:00:00Z", 1 + (i - 1) / 28, 1 + (i - 1) % 28))
                        .put("duration", spec.getString("duration")));
            }
            stub.playlists.put(spec.getString("playlist"), ids);
        }
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stub.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                stub.handle(exchange);
            }
        });
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONObject read(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/data", name).toPath()), "UTF-8"));
    }

    private void handle(HttpExchange exchange) {
        try {
            // The part and key parameters are never checked here, while YouTube answers 400 when
            // part is missing.
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            int code = 200;
            Object body;
            if (status != 0 && (statusPath == null || statusPath.equals(path))) {
                code = status;
                body = new JSONObject().put("error", new JSONObject().put("code", status).put("message", "stub error"));
            } else if (path.equals("/youtube/v3/playlistItems")) {
                body = page(list(playlists, query.get("playlistId")), query, true);
            } else if (path.equals("/youtube/v3/search")) {
                body = page(search(query), query, false);
            } else if (path.equals("/youtube/v3/videos")) {
                JSONArray items = new JSONArray();
                for (String id : (query.containsKey("id") ? query.get("id") : "").split(",")) {
                    // A video with no duration stands for a deleted or private one, which this
                    // endpoint leaves out.
                    if (videos.has(id) && videos.getJSONObject(id).has("duration")) {
                        items.put(new JSONObject().put("id", id).put("contentDetails",
                                new JSONObject().put("duration", videos.getJSONObject(id).getString("duration"))));
                    }
                }
                body = new JSONObject().put("items", items);
            } else if (path.equals("/api/ad/random")) {
                JSONArray unit = ads.optJSONArray("" + query.get("ad_unit_id"));
                body = new JSONObject().put("result", unit == null || unit.length() == 0
                        ? JSONObject.NULL : unit.get(new Random().nextInt(unit.length())));
            } else if (path.equals("/api/ad/click")) {
                clicks.add(query.get("ad_unit_id") + ":" + query.get("ad_id"));
                body = new JSONObject().put("result", "ok");
            } else {
                code = 404;
                body = new JSONObject().put("error", "not found");
            }
            byte[] bytes = body.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private List<String> list(JSONObject lists, String key) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray array = key == null ? null : lists.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    // By channelId, or by q (every word of q in the title); newest first.
    private List<String> search(Map<String, String> query) throws Exception {
        List<String> ids;
        if (query.containsKey("channelId")) {
            ids = list(channels, query.get("channelId"));
        } else {
            ids = new ArrayList<>();
            String q = query.containsKey("q") ? query.get("q").toLowerCase() : "";
            Iterator<String> keys = videos.keys();
            while (keys.hasNext()) {
                String id = keys.next();
                List<String> words = new ArrayList<>();
                Collections.addAll(words, videos.getJSONObject(id).getString("title").toLowerCase().split("\\W+"));
                boolean match = true;
                for (String word : q.split("\\W+")) {
                    match = match && (word.length() == 0 || words.contains(word));
                }
                if (match) {
                    ids.add(id);
                }
            }
        }
        // Both branches are sorted newest first, while YouTube search orders by relevance unless
        // order is given. q matches only whole title words, so q "cat" misses a title "Cats".
        Collections.sort(ids, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return published(b).compareTo(published(a));
            }
        });
        return ids;
    }

    private String published(String id) {
        return videos.optJSONObject(id) == null ? "" : videos.optJSONObject(id).optString("publishedAt");
    }

    // One page of items; the page token is the start index.
    private JSONObject page(List<String> ids, Map<String, String> query, boolean playlist) throws Exception {
        // The page token is the decimal start index. For example, maxResults 5 over 12 ids gives
        // the tokens "5" and then "10", and the last page has none. YouTube's tokens are opaque
        // strings, and it accepts maxResults only up to 50, a limit this stub does not keep.
        int start = query.containsKey("pageToken") && query.get("pageToken").length() > 0
                ? Integer.parseInt(query.get("pageToken")) : 0;
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        int end = Math.min(ids.size(), start + max);
        JSONArray items = new JSONArray();
        for (int i = start; i < end; i++) {
            String id = ids.get(i);
            JSONObject video = videos.getJSONObject(id);
            JSONObject snippet = new JSONObject()
                    .put("title", video.getString("title"))
                    .put("publishedAt", video.getString("publishedAt"))
                    .put("thumbnails", new JSONObject().put("medium",
                            new JSONObject().put("url", "https://i.ytimg.com/vi/" + id + "/mqdefault.jpg")));
            if (playlist) {
                snippet.put("resourceId", new JSONObject().put("videoId", id));
                items.put(new JSONObject().put("snippet", snippet));
            } else {
                items.put(new JSONObject().put("id", new JSONObject().put("videoId", id)).put("snippet", snippet));
            }
        }
        JSONObject body = new JSONObject()
                .put("pageInfo", new JSONObject().put("totalResults", ids.size()))
                .put("items", items);
        if (end < ids.size()) {
            body.put("nextPageToken", "" + end);
        }
        return body;
    }
}
