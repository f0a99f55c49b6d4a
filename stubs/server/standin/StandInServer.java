// Stand-in for the app's backend, the waste-sorting site and the image-recognition service, which cannot be had here.
// One loopback HTTP server serves the three path sets of api.md §1 and §4 (they do not collide); the app reaches it
// through its base-URL settings. Data files beside this class: seed.json, trash-dictionary.txt, colour-table.txt.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import javax.imageio.ImageIO;

/**
 * Runs one loopback HTTP server on a four-thread daemon pool whose single root handler sends four
 * fixed paths to the sorting-site suggestion and result page and to the image service's token and
 * classification calls. Every other path goes to Backend, and a null answer from it becomes a 404.
 * Any RuntimeException while serving becomes a 500 carrying the exception text. Dictionary names,
 * colour rows and issued image tokens are state shared by all requests and guarded by the instance
 * monitor; the constructor and reset refill them from the data files.
 */
public class StandInServer {
    private static final String SUGGEST = "/sites/feiguan/trashTypes/dyn/Handler/Handler.ashx";
    private static final String QUERY = "/sites/feiguan/trashTypes_2/TrashQuery_h5.aspx";
    private static final String TOKEN = "/oauth/2.0/token";
    private static final String CLASSIFY = "/rest/2.0/image-classify/v2/advanced_general";
    private static final Map<String, String[]> CATEGORIES = new HashMap<>();

    static {
        // category key -> {label, sentence of the result page}; the app looks for these words in the page
        CATEGORIES.put("harmful", new String[] {"有害垃圾", "有害垃圾是指废电池、废灯管、废药品、废油漆及其容器等对人体健康或者自然环境造成直接或者潜在危害的生活废弃物。"});
        CATEGORIES.put("dry", new String[] {"干垃圾", "干垃圾是指其他垃圾，即除有害垃圾、可回收物、湿垃圾以外的其他生活废弃物。"});
        CATEGORIES.put("wet", new String[] {"湿垃圾", "湿垃圾是指易腐垃圾，即食材废料、剩菜剩饭、过期食品、瓜皮果核、花卉绿植、中药药渣等易腐的生物质生活废弃物。"});
        CATEGORIES.put("recyclable", new String[] {"可回收物", "可回收物是指废纸张、废塑料、废玻璃制品、废金属、废织物等适宜回收、可循环利用的生活废弃物。"});
        CATEGORIES.put("renovation", new String[] {"装修垃圾", "属于装修垃圾，请咨询物业如何投放。"});
        CATEGORIES.put("appliance", new String[] {"电器电子产品", "属于废弃电器电子产品，请交由回收企业处理。"});
        CATEGORIES.put("bulky", new String[] {"大件垃圾", "属于大件垃圾，请咨询物业如何投放。"});
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Backend backend = new Backend();
    private final Map<String, String> dictionary = new LinkedHashMap<>();
    private final List<String[]> colours = new ArrayList<>();
    private final Set<String> imageTokens = new HashSet<>();

    private StandInServer(int port) throws IOException {
        loadData();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Drops all state (rows, login tokens, image tokens) and reloads the data files. */
    public void reset() {
        backend.load();
        loadData();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live rows of one entity: users, organizations, labs, reagents, items, orders or courses. */
    public JSONArray table(String name) {
        return backend.table(name);
    }

    /** Makes the next call on a backend path fail with status 0, as a busy server answers. */
    public void failNext(String path) {
        backend.failNext(path);
    }

    public static void main(String[] args) {
        System.out.println(start(Integer.parseInt(args[0])).url());
    }

    private synchronized void loadData() {
        dictionary.clear();
        colours.clear();
        imageTokens.clear();
        for (String[] f : lines("trash-dictionary.txt")) {
            for (int i = 1; i < f.length; i++) dictionary.put(f[i], f[0]);
        }
        colours.addAll(lines("colour-table.txt"));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (path.equals(SUGGEST)) {
            send(ex, 200, "application/json;charset=utf-8", suggest(form(body)));
        } else if (path.equals(QUERY)) {
            send(ex, 200, "text/html;charset=utf-8", trashPage(query.get("kw")));
        } else if (path.equals(TOKEN)) {
            send(ex, 200, "application/json;charset=utf-8", token(query.get("grant_type")).toJSONString());
        } else if (path.equals(CLASSIFY)) {
            send(ex, 200, "application/json;charset=utf-8", classify(query.get("access_token"), form(body).get("image")).toJSONString());
        } else {
            JSONObject res = backend.handle(path, body);
            if (res == null) send(ex, 404, "text/plain;charset=utf-8", "not found");
            else send(ex, 200, "application/json;charset=utf-8", res.toJSONString());
        }
    }

    /** Waste-sorting site, keyword suggestions: the dictionary names containing s_kw, or an empty body. */
    private synchronized String suggest(Map<String, String> f) {
        String kw = f.get("s_kw");
        if (!"Keywords_Get".equals(f.get("a")) || kw == null || kw.isEmpty()) return "";
        List<String> names = new ArrayList<>();
        for (String name : dictionary.keySet()) {
            if (name.contains(kw)) names.add(name);
        }
        return names.isEmpty() ? "" : JSON.toJSONString(names);
    }

    /** Waste-sorting site, result page of one name. */
    private synchronized String trashPage(String kw) {
        String category = kw == null ? null : dictionary.get(kw);
        String title = category == null ? "查询结果" : kw + " - " + CATEGORIES.get(category)[0];
        String text = category == null ? "您查找的垃圾不属于日常生活垃圾" : CATEGORIES.get(category)[1];
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    /** Image service, OAuth token: a fresh random token for the client_credentials grant. */
    private synchronized JSONObject token(String grantType) {
        JSONObject res = new JSONObject(true);
        // Only the grant type is checked: client_id and client_secret are ignored. An OAuth 2.0
        // token endpoint, by contrast, must authenticate the client for the client_credentials
        // grant.
        if (!"client_credentials".equals(grantType)) {
            res.put("error", "unsupported_grant_type");
            res.put("error_description", "The authorization grant type is not supported");
            return res;
        }
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        // Issued tokens stay valid until reset or a restart, whatever expires_in announces.
        imageTokens.add(token);
        res.put("access_token", token);
        res.put("expires_in", 2592000);
        return res;
    }

    /** Image service, classification: the colour-table entry nearest to the picture's average colour. */
    private JSONObject classify(String accessToken, String image) {
        JSONObject res = new JSONObject(true);
        synchronized (this) {
            if (accessToken == null || !imageTokens.contains(accessToken)) {
                res.put("error_code", 110);
                res.put("error_msg", "Access token invalid or no longer valid");
                return res;
            }
        }
        BufferedImage picture = null;
        try {
            picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
        } catch (IOException | IllegalArgumentException e) {
            picture = null;
        }
        JSONArray result = new JSONArray();
        // The answer rests only on the average colour of sampled pixels, matched to the nearest
        // colour-table row, so the result holds at most one entry. A real image-classification
        // service judges what the picture shows.
        if (picture != null) {
            int w = picture.getWidth();
            int h = picture.getHeight();
            int step = Math.max(1, Math.max(w, h) / 256);
            long r = 0, g = 0, b = 0, n = 0;
            for (int y = 0; y < h; y += step) {
                for (int x = 0; x < w; x += step) {
                    int rgb = picture.getRGB(x, y);
                    r += (rgb >> 16) & 0xff;
                    g += (rgb >> 8) & 0xff;
                    b += rgb & 0xff;
                    n++;
                }
            }
            String[] best = null;
            double bestDistance = Double.MAX_VALUE;
            synchronized (this) {
                for (String[] c : colours) {
                    double dr = r / (double) n - Integer.parseInt(c[1]);
                    double dg = g / (double) n - Integer.parseInt(c[2]);
                    double db = b / (double) n - Integer.parseInt(c[3]);
                    double d = Math.sqrt(dr * dr + dg * dg + db * db);
                    if (d < bestDistance) {
                        bestDistance = d;
                        best = c;
                    }
                }
                JSONObject hit = new JSONObject(true);
                hit.put("keyword", best[0]);
                hit.put("score", Math.round((1 - bestDistance / Math.sqrt(3 * 255 * 255)) * 10000) / 10000.0);
                hit.put("root", "垃圾分类-" + CATEGORIES.get(dictionary.get(best[0]))[0]);
                result.add(hit);
            }
        }
        res.put("result_num", result.size());
        res.put("result", result);
        return res;
    }

    static String resource(String name) {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        if (in == null) throw new IllegalStateException("missing data file " + name);
        try {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The non-blank, non-comment lines of a data file, split on white space. */
    private static List<String[]> lines(String name) {
        List<String[]> out = new ArrayList<>();
        for (String line : resource(name).split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) out.add(line.split("\\s+"));
        }
        return out;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // a malformed form body reads as no fields
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
        }
    }
}
