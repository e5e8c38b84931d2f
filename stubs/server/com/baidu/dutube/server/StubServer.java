// Stand-in of the app's content server (the /dutube/api/* backend, its image host and the
// web player page), for tests only. All answers are computed from data.json beside this class.
package com.baidu.dutube.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoint names (for {@link #failing}, {@link #malformed}, {@link #received}) are the last path
 * segment of /dutube/api/NAME, plus "img" (images) and "page" (web player page).
 * Every /dutube/api request must carry la and lo, else it gets {"code":1,"errmsg":...}.
 */
public final class StubServer {
    public static final String DATA_PROPERTY = "dutube.stub.data";
    public static final String DEFAULT_DATA = "stubs/server/com/baidu/dutube/server/data.json";
    private static final String API = "/dutube/api/";
    private static final String JSON = "application/json; charset=utf-8";

    private final String dataPath;
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Set<String> failing = new HashSet<>(), malformed = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;
    private JSONObject data, appVersion;
    private String adsJumpType;
    private final List<JSONObject> videos = new ArrayList<>();
    private final Map<String, JSONObject> byId = new HashMap<>();

    /** Data from system property dutube.stub.data, else {@link #DEFAULT_DATA}. */
    private StubServer() {
        this.dataPath = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
        reset();
    }

    /** Starts a server on 127.0.0.1 with a free port. */
    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    /** Reloads the data (likes, app version) and clears records, failing and malformed flags. */
    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
            videos.clear();
            byId.clear();
            JSONArray vs = data.getJSONArray("videos");
            for (int i = 0; i < vs.length(); i++) {
                JSONObject v = vs.getJSONObject(i);
                videos.add(v);
                byId.put(v.getString("urlid"), v);
            }
            appVersion = data.getJSONObject("appversion");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + dataPath + " from " + Paths.get("").toAbsolutePath(), e);
        }
        received.clear();
        failing.clear();
        malformed.clear();
        adsJumpType = null;
    }

    /** While on, NAME answers HTTP 500. */
    public synchronized void failing(String name, boolean on) { if (on) failing.add(name); else failing.remove(name); }

    /** While on, NAME answers 200 with a truncated (unparseable) JSON body. */
    public synchronized void malformed(String name, boolean on) { if (on) malformed.add(name); else malformed.remove(name); }

    /** While set, the first page of /videolist carries data.json's feedads: its ad slots after the
     * second video and its banner with this jump_type ("app": banner view, else browser); null: off. */
    public synchronized void feedAds(String jumpType) { adsJumpType = jumpType; }

    /** What /appversion reports from now on (url and description stay). */
    public synchronized void appVersion(String version, String versionNo) {
        try {
            appVersion.put("version", version).put("version_no", versionNo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Requests received by NAME, oldest first: decoded query parameters plus "_path". */
    public synchronized List<Map<String, String>> received(String name) {
        List<Map<String, String>> l = received.get(name);
        return l == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(l);
    }

    public synchronized int count(String name) { return received(name).size(); }

    /** Current like count of a video (-1 if unknown). */
    public synchronized int likes(String urlId) {
        JSONObject v = byId.get(urlId);
        return v == null ? -1 : v.optInt("likes");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String name = path.startsWith(API) ? path.substring(API.length()) : path.startsWith("/img/") ? "img" : "page";
            boolean fail, bad;
            synchronized (this) {
                Map<String, String> rec = new LinkedHashMap<>(q);
                rec.put("_path", path);
                List<Map<String, String>> l = received.get(name);
                if (l == null) received.put(name, l = new ArrayList<>());
                l.add(rec);
                fail = failing.contains(name);
                bad = malformed.contains(name);
            }
            if (fail) {
                send(ex, 500, "text/plain", "stub failure".getBytes(StandardCharsets.UTF_8));
            } else if (bad) {
                send(ex, 200, JSON, "{\"code\":0,\"data\":{\"videolist\":[{\"urlid\"".getBytes(StandardCharsets.UTF_8));
            } else if (name.equals("img")) {
                send(ex, 200, "image/png", image(path));
            } else if (name.equals("page")) {
                playerPage(ex, path, q);
            } else {
                String body;
                synchronized (this) {
                    Object r = api(name, q);
                    body = r == null ? null : absolute(r, null).toString();
                }
                if (body == null) send(ex, 404, JSON, "{\"code\":404,\"errmsg\":\"no such api\"}".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, JSON, body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            m.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // raw values the app did not encode
        }
    }

    /** Copy of o with every server path ("/...") made absolute, except shared_url (site-relative in the app). */
    private Object absolute(Object o, String key) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject src = (JSONObject) o, r = new JSONObject();
            for (Iterator<String> it = src.keys(); it.hasNext(); ) {
                String k = it.next();
                r.put(k, absolute(src.get(k), k));
            }
            return r;
        }
        if (o instanceof JSONArray) {
            JSONArray src = (JSONArray) o, r = new JSONArray();
            for (int i = 0; i < src.length(); i++) r.put(absolute(src.get(i), key));
            return r;
        }
        if (o instanceof String && ((String) o).startsWith("/") && !"shared_url".equals(key)) return baseUrl() + o;
        return o;
    }

    // ---- API ----

    private static final class Bad extends Exception { Bad(String m) { super(m); } }

    private synchronized Object api(String name, Map<String, String> q) throws JSONException {
        try {
            if (!q.containsKey("la") || !q.containsKey("lo")) throw new Bad("missing la or lo");
            switch (name) {
                case "vertical":
                    if (q.containsKey("urlid")) return related(q);
                    return page(videos, q, 10, true);
                case "videolist": return videolist(q);
                case "search": {
                    String kw = need(q, "q").toLowerCase(Locale.ROOT);
                    List<JSONObject> hits = new ArrayList<>();
                    for (JSONObject v : videos) if (v.getString("title").toLowerCase(Locale.ROOT).contains(kw)) hits.add(v);
                    return page(hits, q, 20, true);
                }
                case "sug": return ok(suggest(need(q, "q").toLowerCase(Locale.ROOT)));
                case "explore":
                    return ok(new JSONArray().put(new JSONObject().put("hotsug", data.getJSONArray("hotwords")).put("topics", topics())));
                case "topiclist": return ok(topics());
                case "comment": return comments(q);
                case "videolike": {
                    JSONObject v = video(need(q, "urlid"));
                    String st = need(q, "st");
                    if (!st.equals("0") && !st.equals("1")) throw new Bad("bad st");
                    v.put("likes", Math.max(0, v.getInt("likes") + (st.equals("0") ? 1 : -1)));
                    return ok(new JSONArray());
                }
                case "catglist": return ok(data.getJSONArray("categories"));
                case "appversion": return ok(new JSONObject(appVersion.toString()));
                case "device": case "log": return new JSONObject().put("code", 0);
                default: return null;
            }
        } catch (Bad e) {
            return new JSONObject().put("code", 1).put("errmsg", e.getMessage());
        }
    }

    private static JSONObject ok(Object d) throws JSONException { return new JSONObject().put("code", 0).put("data", d); }

    private static String need(Map<String, String> q, String k) throws Bad {
        String v = q.get(k);
        if (v == null || v.trim().isEmpty()) throw new Bad("missing " + k);
        return v.trim();
    }

    private static int num(Map<String, String> q, String k, int def) throws Bad {
        String v = q.get(k);
        if (v == null || v.isEmpty()) return def;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new Bad("bad " + k); }
    }

    private JSONObject video(String id) throws Bad {
        JSONObject v = byId.get(id);
        if (v == null) v = byId.get(id.toLowerCase(Locale.ROOT));
        if (v == null) throw new Bad("no video " + id);
        return v;
    }

    /** Page pn (0-based) of rn items; end=1 when this page reaches the last item. */
    private JSONObject page(List<JSONObject> list, Map<String, String> q, int defRn, boolean endInData) throws Bad, JSONException {
        int rn = Math.min(100, Math.max(1, num(q, "rn", defRn))), pn = Math.max(0, num(q, "pn", 0));
        int from = (int) Math.min(list.size(), (long) pn * rn), to = Math.min(list.size(), from + rn);
        JSONArray a = new JSONArray();
        for (JSONObject v : list.subList(from, to)) a.put(v);
        JSONObject d = new JSONObject().put("videolist", a), r = ok(d);
        (endInData ? d : r).put("end", to >= list.size() ? 1 : 0);
        return r;
    }

    private JSONObject related(Map<String, String> q) throws Bad, JSONException {
        JSONObject v = video(need(q, "urlid"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : videos) if (o != v && o.optInt("category_id") == v.optInt("category_id")) l.add(o);
        return page(l, q, 10, true);
    }

    /** By topic_id, else tag_id, else catg, else everything; end flag top-level. */
    private JSONObject videolist(Map<String, String> q) throws Bad, JSONException {
        List<JSONObject> l = new ArrayList<>();
        if (q.containsKey("topic_id")) {
            JSONObject t = topic(need(q, "topic_id"));
            JSONArray ids = t.getJSONArray("videos");
            for (int i = 0; i < ids.length(); i++) if (byId.containsKey(ids.getString(i))) l.add(byId.get(ids.getString(i)));
        } else if (q.containsKey("tag_id")) {
            int tag = num(q, "tag_id", 0);
            for (JSONObject v : videos) {
                JSONArray ts = v.optJSONArray("tags");
                for (int i = 0; ts != null && i < ts.length(); i++) if (ts.getJSONObject(i).getInt("id") == tag) { l.add(v); break; }
            }
        } else if (q.containsKey("catg")) {
            int c = num(q, "catg", 0);
            for (JSONObject v : videos) if (v.optInt("category_id") == c) l.add(v);
        } else {
            l = videos;
        }
        JSONObject r = page(l, q, 10, false);
        if (adsJumpType != null && num(q, "pn", 0) == 0) {
            JSONObject ads = data.getJSONObject("feedads"), d = r.getJSONObject("data");
            JSONArray vl = d.getJSONArray("videolist"), slots = ads.getJSONArray("slots"), out = new JSONArray();
            for (int i = 0; i < vl.length(); i++) {
                out.put(vl.get(i));
                for (int j = 0; i == 1 && j < slots.length(); j++) out.put(slots.get(j));
            }
            d.put("videolist", out);
            r.put("banner", new JSONObject(ads.getJSONObject("banner").toString()).put("jump_type", adsJumpType));
        }
        return r;
    }

    private JSONObject topic(String id) throws Bad, JSONException {
        JSONArray ts = data.getJSONArray("topics");
        for (int i = 0; i < ts.length(); i++) if (ts.getJSONObject(i).getString("topic_id").equals(id)) return ts.getJSONObject(i);
        throw new Bad("no topic " + id);
    }

    private JSONArray topics() throws JSONException {
        JSONArray ts = data.getJSONArray("topics"), r = new JSONArray();
        for (int i = 0; i < ts.length(); i++) {
            JSONObject t = ts.getJSONObject(i);
            r.put(new JSONObject().put("topic_id", t.getString("topic_id")).put("topic_name", t.getString("topic_name")).put("topic_img", t.getString("topic_img")));
        }
        return r;
    }

    /** Up to 10 titles: those starting with kw first, then those containing it. */
    private JSONArray suggest(String kw) throws JSONException {
        List<String> starts = new ArrayList<>(), has = new ArrayList<>();
        for (JSONObject v : videos) {
            String t = v.getString("title"), lt = t.toLowerCase(Locale.ROOT);
            if (lt.startsWith(kw)) starts.add(t); else if (lt.contains(kw)) has.add(t);
        }
        starts.addAll(has);
        return new JSONArray(starts.subList(0, Math.min(10, starts.size())));
    }

    /** Comments of vid (a urlid), paged pn/rn, end top-level. */
    private JSONObject comments(Map<String, String> q) throws Bad, JSONException {
        String vid = need(q, "vid");
        JSONObject all = data.getJSONObject("comments");
        JSONArray cs = all.optJSONArray(vid);
        if (cs == null) cs = all.optJSONArray(vid.toLowerCase(Locale.ROOT));
        if (cs == null) cs = new JSONArray();
        int rn = Math.min(100, Math.max(1, num(q, "rn", 10))), pn = Math.max(0, num(q, "pn", 0));
        JSONArray a = new JSONArray();
        for (long i = (long) pn * rn; i < cs.length() && i < (long) (pn + 1) * rn; i++) a.put(cs.get((int) i));
        return ok(a).put("end", (long) (pn + 1) * rn >= cs.length() ? 1 : 0);
    }

    // ---- images and web player page ----

    private synchronized byte[] image(String path) throws IOException {
        byte[] b = images.get(path);
        if (b == null) {
            BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            int h = path.hashCode();
            g.setColor(new Color(h & 0xFFFFFF));
            g.fillRect(0, 0, 64, 36);
            g.setColor(Color.WHITE);
            g.fillPolygon(new int[] {26, 26, 40}, new int[] {10, 26, 18}, 3);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(path, b = out.toByteArray());
        }
        return b;
    }

    /** /LANG/PATH?h5=1&vid=ID: a small HTML page naming the video. */
    private void playerPage(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        JSONObject v;
        synchronized (this) { v = byId.get(q.containsKey("vid") ? q.get("vid") : ""); }
        if (path.split("/").length != 3 || !"1".equals(q.get("h5")) || v == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String t = v.optString("title").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title>"
                + "<script>function changeScreen(f){}</script></head><body><h1>" + t + "</h1>"
                + "<div id=\"player\" data-vid=\"" + v.optString("urlid") + "\"></div></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
