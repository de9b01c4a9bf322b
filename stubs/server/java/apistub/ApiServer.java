/*
 * Stand-in for the app's API server (Config.PAC_API). It answers every request the app makes from
 * the small data set in stubs/server/data/data.json, filtering by the query as a real server
 * would, serves the files its answers name (placeholders made by Placeholders) and keeps the
 * tokens posted to it.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's API server. Paths match in any letter case (the app sends both /API and
 * /api). State that tests read or set (tokens, version, the per-JVM server) lives in System
 * properties, because Robolectric loads this class again in every sandbox class loader.
 */
public class ApiServer implements HttpHandler {

    /** Base URL of the server startForTests started in this JVM. */
    static final String STARTED = "pacifica.api.stub";
    /** Version answered by GetVersion when set by a test; otherwise the data set's "version". */
    static final String VERSION = "pacifica.api.version";
    /** Posted tokens, one per line. */
    static final String TOKENS = "pacifica.api.tokens";

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    /** Lower-case decoded paths of every file the answers name. */
    private final Set<String> files = new HashSet<String>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    private ApiServer(int port) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(
                new File(System.getProperty("user.dir"), "stubs/server/data/data.json")), "UTF-8");
        try {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        listFiles();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on the port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Starts one server per JVM on a free port (later calls, from any class loader, reuse it),
     * points "pacifica.api" (read by Config at class init) at it and returns its base URL.
     */
    public static String startForTests() throws IOException {
        synchronized (System.getProperties()) {
            String url = System.getProperty(STARTED);
            if (url == null) {
                url = start(0).getBaseUrl();
                System.setProperty(STARTED, url);
            }
            System.setProperty("pacifica.api", url);
            return url;
        }
    }

    /** Sets the version GetVersion answers; null goes back to the data set's version. */
    public static void setVersion(String version) {
        if (version == null) {
            System.clearProperty(VERSION);
        } else {
            System.setProperty(VERSION, version);
        }
    }

    /** Tokens posted to PostTokenKey so far, oldest first. */
    public static List<String> tokens() {
        String all = System.getProperty(TOKENS, "");
        List<String> list = new ArrayList<String>();
        if (!all.isEmpty()) {
            list.addAll(Arrays.asList(all.split("\n")));
        }
        return list;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(8089).getBaseUrl());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String rawPath = exchange.getRequestURI().getPath();
            String path = rawPath.toLowerCase(Locale.ROOT);
            if (path.startsWith("/api/")) {
                JsonObject answer = answer(exchange, path.substring(5));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes("UTF-8"));
                }
            } else if (files.contains(path)) {
                String name = rawPath.substring(rawPath.lastIndexOf('/') + 1);
                send(exchange, 200, Placeholders.contentType(name), Placeholders.bytes(name));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of an API path (lower case, after "/api/"), or null for an unknown one. */
    private JsonObject answer(HttpExchange exchange, String path) throws IOException {
        Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        JsonArray rows = new JsonArray();

        if (path.equals("version/getversion")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("Statuscode", "1");
            answer.addProperty("Data", System.getProperty(VERSION, data.get("version").getAsString()));
            return answer;

        } else if (path.equals("notifications/posttokenkey")) {
            Map<String, String> form = params(readBody(exchange));
            synchronized (System.getProperties()) {
                System.setProperty(TOKENS, System.getProperty(TOKENS, "") + form.get("tokenkey") + "\n");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Statuscode", "1");
            answer.addProperty("Data", "Success");
            return answer;

        } else if (path.equals("projects/categories")) {
            for (JsonObject c : list(data, "categories")) {
                rows.add(copy(c, "ProjectCategoryId", "CategoryName"));
            }

        } else if (path.equals("projects/cities")) {
            // Cities that have at least one project of the category.
            for (JsonObject c : list(data, "cities")) {
                for (JsonObject p : list(data, "projects")) {
                    if (matches(q, "categoryid", str(p, "ProjectCategoryId"))
                            && str(p, "ProjectCityId").equals(str(c, "ProjectCityId"))) {
                        JsonObject row = copy(c, "ProjectCityId", "CityName");
                        row.addProperty("ProjectCategoryId", str(p, "ProjectCategoryId"));
                        rows.add(row);
                        break;
                    }
                }
            }

        } else if (path.equals("projects/getprojects")) {
            for (JsonObject p : list(data, "projects")) {
                JsonObject city = find(list(data, "cities"), "ProjectCityId", str(p, "ProjectCityId"));
                if (matches(q, "categoryid", str(p, "ProjectCategoryId"))
                        && matches(q, "city", str(p, "ProjectCityId"), str(city, "CityName"))) {
                    rows.add(copy(p, "ProjectId", "ProjectName", "ProjectCategoryId", "ProjectCityId"));
                }
            }

        } else if (path.equals("projects/getprojectdetails")) {
            for (JsonObject p : list(data, "projects")) {
                if (matches(q, "projectid", str(p, "ProjectId"))) {
                    JsonObject row = p.getAsJsonObject("Details").deepCopy();
                    row.addProperty("ProjectId", str(p, "ProjectId"));
                    row.addProperty("ProjectName", str(p, "ProjectName"));
                    row.addProperty("Url", base + str(row, "Url"));
                    row.addProperty("BookingVisitlink", base + str(row, "BookingVisitlink"));
                    rows.add(row);
                }
            }

        } else if (path.equals("projects/getprojectgallery")) {
            for (JsonObject p : list(data, "projects")) {
                if (matches(q, "projectid", str(p, "ProjectId"))) {
                    for (JsonObject g : list(p, "Gallery")) {
                        rows.add(copy(g, "Image", "ThumbnailImage"));
                    }
                }
            }

        } else if (path.equals("edocuments/getmagazines")) {
            for (JsonObject d : list(data, "documents")) {
                if (matches(q, "documenttype", str(d, "DocumentType"))) {
                    rows.add(copy(d, "DocumentName", "DocumentThumbnail", "DocumentFilePath", "DocumentFileSize"));
                }
            }

        } else if (path.equals("events/getallprojects")) {
            for (JsonObject p : list(data, "eventProjects")) {
                rows.add(copy(p, "ProjectName", "Description"));
            }

        } else if (path.equals("events/getevents")) {
            for (JsonObject p : list(data, "eventProjects")) {
                if (matches(q, "project", str(p, "ProjectName"))) {
                    for (JsonObject e : list(p, "Events")) {
                        rows.add(copy(e, "EventName", "Description"));
                    }
                }
            }

        } else if (path.equals("events/geteventimages")) {
            for (JsonObject p : list(data, "eventProjects")) {
                for (JsonObject e : list(p, "Events")) {
                    if (matches(q, "event", str(e, "EventName"))) {
                        for (JsonObject pic : list(e, "Pictures")) {
                            rows.add(copy(pic, "Image", "ThumbnailImage"));
                        }
                    }
                }
            }

        } else if (path.equals("siteprogressimages/getproject")) {
            for (JsonObject p : list(data, "projects")) {
                if (matches(q, "projectstatus", str(p, "ProjectStatus"))) {
                    rows.add(copy(p, "ProjectId", "ProjectCategoryId", "ProjectName", "Description"));
                }
            }

        } else if (path.equals("siteprogressimages/getmonthsiteprogress")) {
            // The app sends the project id under "ProjectName"; the name matches too.
            for (JsonObject m : list(data, "siteProgress")) {
                if (matchesProject(q, m)) {
                    rows.add(copy(m, "Month", "Year", "Createdate"));
                }
            }

        } else if (path.equals("siteprogressimages/getsiteprogress") || path.equals("siteprogress/getsiteprogress")) {
            // SiteID 0 means every site; each project has one site here. Picture URLs are full,
            // and both thumbnail keys are given (ViewSiteProgress and ViewNotifications differ).
            for (JsonObject m : list(data, "siteProgress")) {
                if (matchesProject(q, m) && matches(q, "month", str(m, "Month")) && matches(q, "year", str(m, "Year"))) {
                    for (JsonObject pic : list(m, "Pictures")) {
                        if (matches(q, "approved", str(pic, "Approved")) && matches(q, "status", str(pic, "Status"))) {
                            JsonObject row = copy(pic, "Details", "Createdate");
                            row.addProperty("SubImages", base + "/Uploads/" + str(pic, "SubImages"));
                            row.addProperty("ThambleImage", base + "/Uploads/" + str(pic, "ThambleImage"));
                            row.addProperty("ThumbnailImagePath", base + "/Uploads/" + str(pic, "ThambleImage"));
                            rows.add(row);
                        }
                    }
                }
            }

        } else if (path.equals("notifications/notificationlist")) {
            for (JsonObject n : list(data, "notifications")) {
                rows.add(copy(n, "MoreDetails", "CreatedDate", "LinkTag"));
            }

        } else if (path.equals("videos/getallvideos")) {
            for (JsonObject v : list(data, "videos")) {
                rows.add(copy(v, "Title", "Size", "Images", "Url"));
            }

        } else {
            return null;
        }

        JsonObject answer = new JsonObject();
        answer.addProperty("Statuscode", rows.size() > 0 ? "1" : "0");
        answer.add("Data", rows);
        return answer;
    }

    /** Records the path of every file an answer names, as the app will ask for it. */
    private void listFiles() {
        for (JsonObject p : list(data, "projects")) {
            JsonObject d = p.getAsJsonObject("Details");
            addFile("/Uploads/Projects/" + str(d, "Images"));
            if (!str(d, "EDocument").isEmpty()) {
                addFile("/Uploads/Projects/" + str(d, "EDocument"));
            }
            addFile(str(d, "Url"));
            addFile(str(d, "BookingVisitlink"));
            for (JsonObject g : list(p, "Gallery")) {
                addFile("/Uploads/Gallery/" + str(g, "Image"));
                addFile("/Uploads/Gallery/Thumbnails/" + str(g, "ThumbnailImage"));
            }
        }
        for (JsonObject d : list(data, "documents")) {
            addFile("/Uploads/EDocuments/" + str(d, "DocumentThumbnail"));
            addFile("/Uploads/EDocuments/" + str(d, "DocumentFilePath"));
        }
        for (JsonObject p : list(data, "eventProjects")) {
            for (JsonObject e : list(p, "Events")) {
                for (JsonObject pic : list(e, "Pictures")) {
                    addFile("/Uploads/Events/" + str(pic, "Image"));
                    addFile("/Uploads/Events/Thumbnails/" + str(pic, "ThumbnailImage"));
                }
            }
        }
        for (JsonObject m : list(data, "siteProgress")) {
            for (JsonObject pic : list(m, "Pictures")) {
                addFile("/Uploads/" + str(pic, "SubImages"));
                addFile("/Uploads/" + str(pic, "ThambleImage"));
            }
        }
        for (JsonObject v : list(data, "videos")) {
            addFile("/Uploads/Videos/Thumbnails/" + str(v, "Images"));
            addFile("/Uploads" + str(v, "Url"));
        }
    }

    private void addFile(String path) {
        files.add(decode(path.replace("+", "%2B")).toLowerCase(Locale.ROOT));
    }

    private boolean matchesProject(Map<String, String> q, JsonObject month) {
        JsonObject p = find(list(data, "projects"), "ProjectId", str(month, "ProjectId"));
        return matches(q, "projectname", str(p, "ProjectId"), str(p, "ProjectName"));
    }

    /** True when the query lacks the key or its value equals one of the values, in any case. */
    private static boolean matches(Map<String, String> q, String key, String... values) {
        String wanted = q.get(key);
        if (wanted == null) {
            return true;
        }
        for (String value : values) {
            if (wanted.trim().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** Query or form parameters, keys in lower case, values decoded (%20 and '+'). */
    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key).toLowerCase(Locale.ROOT), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static List<JsonObject> list(JsonObject parent, String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : parent.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return new JsonObject();
    }

    /** A member as text ("" when missing, "true"/"false" for booleans). */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject row = new JsonObject();
        for (String key : keys) {
            row.add(key, from.get(key));
        }
        return row;
    }
}
