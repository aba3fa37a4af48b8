package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the volunteer portal's database: the in-memory store behind PortalServer, seeded
 * from stubs/portal/seed.json. Rows are fastjson objects; the helpers here page, pick fields,
 * check logins and keep sessions, uploads and clock-ins.
 */
final class Store {
    static final String[] TABLES = {"users", "news", "projects", "signups", "teams", "members", "evening",
            "entered", "entries", "adminunits", "banners", "areas", "summaries"};
    final Path file;
    JSONObject seed;
    final Map<String, List<JSONObject>> tables = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    String base;
    int mainPort, sparePort;

    Store(Path file) throws Exception {
        this.file = file;
        reset();
    }

    /** Loads the seed afresh, dropping every write. */
    void reset() throws Exception {
        uploads.clear();
        seed = JSON.parseObject(Files.readString(file, StandardCharsets.UTF_8), Feature.OrderedField);
        resolveDates(seed);
        for (String t : TABLES) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray a = seed.getJSONArray(t);
            if (a != null) for (int i = 0; i < a.size(); i++) rows.add(a.getJSONObject(i));
            tables.put(t, rows);
        }
        for (JSONObject n : rows("news")) n.putIfAbsent("image", "/img/news" + str(n, "id") + ".png");
        for (JSONObject r : rows("projects")) r.putIfAbsent("logo", "/img/project" + str(r, "id") + ".png");
    }

    /** Turns every "@N" value (N days from today) into a date string. */
    private static void resolveDates(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                if (e.getValue() instanceof String && ((String) e.getValue()).matches("@-?\\d+")) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(((String) e.getValue()).substring(1)));
                    e.setValue(format(c.getTime()));
                } else resolveDates(e.getValue());
            }
        } else if (node instanceof JSONArray) for (Object o : (JSONArray) node) resolveDates(o);
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static String now() {
        return format(new Date());
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String str(JSONObject r, String k) {
        Object v = r == null ? null : r.get(k);
        return v == null ? "" : String.valueOf(v);
    }

    static double num(JSONObject r, String k) {
        try {
            return Double.parseDouble(str(r, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** First non-empty parameter among the given spellings ("" when none). */
    static String p(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return "";
    }

    static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    List<JSONObject> rows(String t) {
        return tables.get(t);
    }

    List<JSONObject> where(String t, Predicate<JSONObject> f) {
        return rows(t).stream().filter(f).collect(Collectors.toList());
    }

    JSONObject find(String t, String k, Object v) {
        String s = String.valueOf(v);
        return rows(t).stream().filter(r -> str(r, k).equals(s)).findFirst().orElse(null);
    }

    int nextId(String t) {
        return rows(t).stream().mapToInt(r -> intOf(str(r, "id"), 0)).max().orElse(0) + 1;
    }

    /** Makes "/img/.." and "/upload/.." paths (also comma lists of them) absolute. */
    String abs(String v) {
        if (v == null || !v.startsWith("/")) return v;
        StringBuilder b = new StringBuilder();
        for (String part : v.split(",")) b.append(b.length() > 0 ? "," : "").append(part.startsWith("/") ? base + part : part);
        return b.toString();
    }

    /** Copies the named fields as strings; "out=src" renames; image fields become absolute. */
    JSONObject pick(JSONObject r, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            String[] ks = k.split("=");
            String v = str(r, ks[ks.length - 1]);
            o.put(ks[0], ks[0].matches("(?i)image|imgespath|imagepath|logo|userlogo|face_url|fileurl|popwin_url") ? abs(v) : v);
        }
        return o;
    }

    /** Pages rows by beginid/endid (or startIndex/endIndex), maps them, and numbers them (RowId, rowId). */
    List<JSONObject> page(List<JSONObject> rows, Map<String, String> p, int size, Function<JSONObject, JSONObject> f) {
        int from = Math.max(1, intOf(p(p, "beginid", "startIndex"), 1));
        int to = intOf(p(p, "endid", "endIndex"), from + size - 1);
        List<JSONObject> out = new ArrayList<>();
        for (int i = from; i <= Math.min(to, rows.size()); i++) {
            JSONObject o = f.apply(rows.get(i - 1));
            o.put("RowId", String.valueOf(i));
            o.put("rowId", String.valueOf(i));
            out.add(o);
        }
        return out;
    }

    static boolean inMonth(JSONObject r, String k, Map<String, String> p) {
        String d = str(r, k), y = p(p, "year").replaceAll("\\D", ""), m = p(p, "month").replaceAll("\\D", "");
        return (y.isEmpty() || d.startsWith(y + "-")) && (m.isEmpty() || d.length() > 7 && intOf(d.substring(5, 7), 0) == intOf(m, 0));
    }

    static Comparator<JSONObject> desc(String k) {
        return Comparator.comparing((JSONObject r) -> str(r, k)).reversed();
    }

    JSONObject user(String id) {
        if (id.isEmpty()) return null;
        return rows("users").stream().filter(u -> id.equals(str(u, "idcard")) || id.equals(str(u, "username"))).findFirst().orElse(null);
    }

    /** The user whose id card (or name) and current dynamic password (or password) the request carries. */
    JSONObject auth(Map<String, String> p) {
        JSONObject u = user(p(p, "idcard", "username", "user"));
        String pw = p(p, "Dynamicpass", "pass", "password", "passwod");
        return u != null && !pw.isEmpty() && (pw.equals(str(u, "dynamicpass")) || pw.equals(str(u, "password"))) ? u : null;
    }

    /** Opens a session: a new dynamic password, apikey and cookie ticket; answers LoginInfo's fields. */
    JSONObject login(JSONObject u, String message) {
        // A session lasts until the password changes: logging in again, from any device, gets it.
        if (str(u, "dynamicpass").isEmpty()) {
            String t = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            u.put("dynamicpass", t.substring(0, 16));
            u.put("apikey", t.substring(16, 48));
            u.put("cookies", t.substring(48));
        }
        return obj("Result", "true", "request", "true", "Message", message, "message", message,
                "Idcard", str(u, "idcard"), "Dynamicpass", str(u, "dynamicpass"), "UserType", str(u, "usertype"),
                "Ident", str(u, "ident"), "customertype", str(u, "customertype"), "apikey", str(u, "apikey"),
                "cookies", str(u, "cookies"), "uid", str(u, "uid"));
    }

    String saveUpload(byte[] data, String name) {
        String path = "/upload/u" + (uploads.size() + 1) + "_" + name.replaceAll("[^A-Za-z0-9.]", "");
        uploads.put(path, data);
        return path;
    }

    /** Stores a base64 picture (or keeps an upload path as it is); answers the path, "" for none. */
    String picture(String v, String name) {
        if (v.isEmpty() || v.startsWith("/upload/")) return v;
        try {
            return saveUpload(java.util.Base64.getMimeDecoder().decode(v.replace(' ', '+')), name);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The bytes behind an uploaded picture's URL or path. */
    byte[] uploadOf(String url) {
        int i = url == null ? -1 : url.indexOf("/upload/");
        return i < 0 ? null : uploads.get(url.substring(i));
    }

    /** The user whose enrolled face picture has the same bytes. */
    JSONObject faceOwner(byte[] img) {
        return img == null ? null : rows("users").stream().filter(u -> java.util.Arrays.equals(img, uploads.get(str(u, "faceurl"))))
                .findFirst().orElse(null);
    }

    JSONObject signup(JSONObject u, JSONObject project) {
        return rows("signups").stream().filter(s -> str(s, "idcard").equals(str(u, "idcard"))
                && str(s, "projectid").equals(str(project, "id"))).findFirst().orElse(null);
    }

    double hours(JSONObject u) {
        return num(u, "servicetime") + where("signups", s -> str(s, "idcard").equals(str(u, "idcard")))
                .stream().mapToDouble(s -> num(s, "hours")).sum();
    }

    /** Clock-in on the first scan, clock-out (adding the hours) on the next; walk-ins sign up on the spot. */
    String clock(JSONObject u, JSONObject project, boolean walkIn) {
        if (project == null) return "未找到该项目";
        if (!"2".equals(str(project, "state"))) return "该项目不在招募或进行中";
        JSONObject s = signup(u, project);
        if (s == null && walkIn) rows("signups").add(s = obj("projectid", str(project, "id"), "idcard", str(u, "idcard"),
                "state", "2", "entrytime", now(), "hours", 0));
        if (s == null || !"2".equals(str(s, "state"))) return str(u, "Name") + "未报名该项目或报名未通过审核";
        if (str(s, "clockin").isEmpty()) {
            s.put("clockin", String.valueOf(System.currentTimeMillis()));
            return str(u, "Name") + "签到成功:" + str(project, "projectname") + " " + now();
        }
        double h = Math.round((System.currentTimeMillis() - Long.parseLong(str(s, "clockin"))) / 360000.0) / 10.0;
        s.put("hours", num(s, "hours") + h);
        s.remove("clockin");
        return str(u, "Name") + "签退成功:" + str(project, "projectname") + ",本次服务" + h + "小时";
    }

    /** The number at the end of a scanned code (team, project or shop id). */
    static String lastNumber(String code) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\D*$").matcher(code == null ? "" : code);
        return m.find() ? m.group(1) : "";
    }

    /** The user whose uid or id card a scanned code holds. */
    JSONObject userInCode(String code) {
        return rows("users").stream().filter(u -> code != null && !str(u, "idcard").isEmpty() && (code.contains(str(u, "idcard"))
                || code.matches(".*\\D" + str(u, "uid") + "(\\D.*)?$"))).findFirst().orElse(null);
    }

    JSONObject appConfig() {
        JSONObject c = pick(seed.getJSONObject("config"), "Adownloadurl", "Anesid", "Aversion", "popwin_id", "popwin_link", "popwin_title", "popwin_url");
        c.put("Adownloadurl", abs(c.getString("Adownloadurl")));
        c.putAll(obj("server", "127.0.0.1", "port", mainPort, "spare_server", "127.0.0.1", "spare_port", sparePort));
        return c;
    }
}
