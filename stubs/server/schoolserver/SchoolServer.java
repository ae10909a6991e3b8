// A small working replacement of the school's server, for running and testing the parent app here.
// It keeps a small school in memory, loaded from a plain seed file (stubs/server/school-seed.txt, format
// in its first lines), and answers every request the app sends, computed from that data and from what
// is posted. Plain JDK only; listens on 127.0.0.1 only.
// Run from the project root:  java stubs/server/schoolserver/SchoolServer.java [port] [seedfile]
// (defaults 8089 and stubs/server/school-seed.txt). Tests: SchoolServer.start(port, seed) ... stop().
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Every table lives in db, keyed by name, and every route is matched by its exact path. serve runs
 * each handler while holding this object's lock, so handlers read and change db and nextId without
 * any locking of their own, and rows() takes the same lock.
 */
public class SchoolServer {

    /** One row of a table: text values, "" for a missing key. */
    @SuppressWarnings("serial")
    static class Row extends LinkedHashMap<String, String> {
        /**
         * A missing key reads as "", so comparisons never meet null and where(table, key, "")
         * matches rows that lack the key; find() avoids that by refusing empty values.
         */
        String s(String key) {
            String v = get(key);
            return v == null ? "" : v;
        }
    }

    /** A path's method and handler; the handler gets the form fields and returns the JSON object. */
    private static class Route {
        /**
         * Each path has one method; a request with any other method gets 405 from serve.
         */
        final String method;
        final Function<Map<String, String>, Map<String, Object>> handler;

        Route(String method, Function<Map<String, String>, Map<String, Object>> handler) {
            this.method = method;
            this.handler = handler;
        }
    }

    /**
     * The order matters twice: day() returns the first name that the prefix matches, and
     * weekTimetable lists days in this order.
     */
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /**
     * page() returns at most this many rows per call.
     */
    private static final int PAGE = 20;

    /**
     * Maps a table name to its rows, in seed order and then insertion order. all() adds an empty
     * list for a name not seen yet, so an unknown table reads as empty.
     */
    private final Map<String, List<Row>> db = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    /**
     * Prefix for picture URLs, so image links point back at this server's own port and at the
     * /images/ branch of serve.
     */
    private final String base;
    /**
     * Both are set by start() after the constructor returns, and stop() needs them.
     */
    private HttpServer http;
    private ExecutorService pool;
    /**
     * One counter serves the ids of inserted feedback, leave and application rows. It is raised
     * only inside handlers under the lock, so no two inserts in a run share an id.
     */
    private int nextId = 1000;

    public static void main(String[] args) {
        // A port that is not a number throws NumberFormatException before anything starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String seed = args.length > 1 ? args[1] : "stubs/server/school-seed.txt";
        start(port, seed);
        System.out.println("School server stand-in listening on http://127.0.0.1:" + port + " (seed " + seed + ")");
    }

    /** Loads the seed file and listens on 127.0.0.1:port; returns once listening. */
    public static SchoolServer start(int port, String seedPath) {
        // Set before any AWT or ImageIO class is used, so png() can draw images without a display.
        System.setProperty("java.awt.headless", "true");
        try {
            SchoolServer server = new SchoolServer(port, seedPath);
            // Backlog 0 lets the system choose the queue length. A port already in use fails here
            // and comes back as UncheckedIOException.
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.http.createContext("/", server::serve);
            // A cached pool lets requests arrive concurrently, while the lock in serve still runs
            // handlers one at a time; daemon threads do not by themselves keep the JVM running.
            server.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "school-server");
                t.setDaemon(true);
                return t;
            });
            server.http.setExecutor(server.pool);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Closes the port at once. */
    public void stop() {
        // Delay 0 drops exchanges still in progress, and shutdownNow interrupts the pool threads
        // at once.
        http.stop(0);
        pool.shutdownNow();
    }

    /** A copy of a table's rows, e.g. "leave", "application" or "feedback" after posts (for tests). */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Row r : all(table)) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /**
     * Each seed line has the form table|key=value|...: the first field names the table, a field
     * whose '=' is missing or comes first is ignored, and only the first '=' splits, so values may
     * hold '='. For example, exam|id=1|name=Term 1 appends {id=1, name=Term 1} to exam. Values
     * cannot hold '|', and blank lines and lines starting with # are skipped.
     */
    private SchoolServer(int port, String seedPath) throws IOException {
        base = "http://127.0.0.1:" + port;
        for (String line : Files.readAllLines(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|");
            Row row = new Row();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            all(parts[0].trim()).add(row);
        }

        // Newer screens (utils.CONSTANTS.URL_*): {"status":0|1, "msg", "data"}
        on("POST", "/login", this::login);
        on("POST", "/get_student_list", this::studentList);
        on("POST", "/get_parent_details", this::parentDetails);
        on("POST", "/get_bus_location", this::busLocation);
        on("GET", "/get_exams", this::exams);
        on("POST", "/get_notifications", this::notifications);
        on("GET", "/get_staff", this::staff);
        on("POST", "/add_parent_feedback", this::addFeedback);
        on("POST", "/get_parent_feedback", this::feedbackList);
        on("POST", "/reply_parent_feedback", this::replies);
        on("POST", "/apply_leave", this::applyLeave);
        on("POST", "/get_attendance_report", this::attendance);
        on("POST", "/homework", this::homework);
        on("POST", "/get_gallery", this::gallery);
        on("POST", "/holidays", this::holidays);
        on("POST", "/notice_board", this::notices);
        on("POST", "/get_remaining_fees", this::fees);
        on("POST", "/student_report_card", this::reportCard);
        on("GET", "/get_sessions", this::sessions);
        on("POST", "/get_timetable", this::dayTimetable);
        // Older screens (SplashScreen.BASEURL + path): {"error":true|false, ...}
        on("POST", "/update_profile", this::updateProfile);
        on("POST", "/change_password", this::changePassword);
        on("POST", "/send_parent_application", this::parentApplication);
        on("POST", "/getExamResult", this::examResult);
        on("POST", "/timeTable", this::weekTimetable);
        on("POST", "/getMessages", this::messages);
    }

    private void on(String method, String path, Function<Map<String, String>, Map<String, Object>> handler) {
        routes.put(path, new Route(method, handler));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/images/") && path.endsWith(".png") && "GET".equals(method)) {
                // The offsets 8 and 4 strip "/images/" and ".png", so "/images/ab.png" gives "ab".
                // Any name gets a picture, whether or not a row uses it, and this branch takes no
                // lock and reads no fields.
                String name = path.substring(8, path.length() - 4);
                send(ex, 200, "image/png", png(name));
                System.out.println("GET " + path + " -> 200");
                return;
            }
            // The query is read first and the body second, so a field given in both takes the
            // body's value; both are read for GET and POST alike.
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Route route = routes.get(path);
            // Unknown paths and wrong methods also answer in the newer {status:1} shape, even for
            // the routes of the older screens.
            int code = 200;
            Map<String, Object> answer;
            if (route == null) {
                code = 404;
                answer = fail("Unknown request " + path);
            } else if (!route.method.equals(method)) {
                code = 405;
                answer = fail("Use " + route.method + " for " + path);
            } else {
                // Handlers share db and nextId with no locking of their own; this lock, which
                // rows() also takes, makes each request see whole tables and leave them whole.
                synchronized (this) {
                    answer = route.handler.apply(params);
                }
            }
            // The value of any field whose name contains "password" is logged as ***.
            System.out.println(method + " " + path + " " + masked(params) + " -> " + code + " " + brief(answer));
            send(ex, code, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The body is never empty here, so its length is sent as the exact Content-Length; for
     * sendResponseHeaders, 0 would mean chunked and -1 no body.
     */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // no stale kept-alive sockets across restarts
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    /** Parses a=1&b=2& (form body or query; Volley leaves a trailing '&'). */
    private static Map<String, String> form(String text) {
        // A piece without '=' becomes a key with value "", empty pieces from "&&" or a trailing
        // '&' are skipped, and a repeated key keeps its last value. For example, "a=1&b&c=x+y&"
        // gives {a=1, b=, c=x y}, since URLDecoder turns '+' into a space. A broken %-escape
        // throws IllegalArgumentException, which serve answers with 500.
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String masked(Map<String, String> params) {
        // Matching is by substring, so parent_old_password and parent_new_password are hidden too;
        // the match is case-sensitive.
        Map<String, String> copy = new LinkedHashMap<>(params);
        copy.replaceAll((k, v) -> k.contains("password") ? "***" : v);
        return copy.toString();
    }

    private static String brief(Map<String, Object> answer) {
        // Newer answers are logged by status and older ones by error, e.g. "status 0 (Login
        // successful)" or "error true (Unknown parent)".
        Object msg = answer.get("msg");
        return (answer.containsKey("status") ? "status " + answer.get("status") : "error " + answer.get("error"))
                + (msg != null ? " (" + msg + ")" : "");
    }

    /** A plain one-colour PNG; the colour comes from the name. */
    private static byte[] png(String name) throws IOException {
        // The hue is the low 16 bits of hashCode scaled into 0..1, with fixed saturation and
        // brightness, so one name always gets the same colour and different names usually differ.
        int h = name.hashCode();
        int rgb = java.awt.Color.HSBtoRGB((h & 0xffff) / 65535f, 0.45f, 0.85f);
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[160 * 160];
        Arrays.fill(pixels, rgb);
        // Fills all 160x160 pixels with one call; the scansize of 160 is the width of one row in
        // the array.
        img.setRGB(0, 0, 160, 160, pixels, 0, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- JSON

    static String json(Object value) {
        // Maps become objects with keys taken through String.valueOf, and Collections become
        // arrays. Numbers and Booleans are written bare, null as null, and anything else as a
        // quoted string of its toString.
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Needs an even count with String keys: an odd count throws ArrayIndexOutOfBoundsException
        // and a non-String key throws ClassCastException. LinkedHashMap keeps the argument order,
        // so the JSON keys come out in that order.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return obj("status", 0, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        // data is an empty array even on failure, so a reader that takes data as an array still
        // finds one.
        return obj("status", 1, "msg", msg, "data", new ArrayList<>());
    }

    private static Map<String, Object> done(String msg) {
        // Older answers carry a boolean error instead of status, and no data field.
        return obj("error", false, "msg", msg);
    }

    private static Map<String, Object> refused(String msg) {
        return obj("error", true, "msg", msg);
    }

    // ---------------------------------------------------------------- data

    private List<Row> all(String table) {
        // Creates the table on first use, so even a lookup adds an empty entry for an unknown
        // name.
        return db.computeIfAbsent(table, t -> new ArrayList<>());
    }

    private List<Row> where(String table, String key, String value) {
        // An exact, case-sensitive match in table order. The result is a new list, so callers may
        // sort it without reordering the table.
        List<Row> out = new ArrayList<>();
        for (Row r : all(table)) if (r.s(key).equals(value)) out.add(r);
        return out;
    }

    private Row find(String table, String key, String value) {
        // A null or empty value returns null up front, so a missing request field never matches
        // rows that lack the key. Otherwise the first match in table order wins.
        if (value == null || value.isEmpty()) return null;
        List<Row> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private Row insert(String table, Object... kv) {
        Row row = new Row();
        // Values are kept as their toString, and null as "": an Integer id 1000 becomes "1000" and
        // a LocalDate its yyyy-MM-dd form, so inserted rows compare like seeded ones.
        for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1].toString());
        all(table).add(row);
        return row;
    }

    private String picture(String name) {
        // An empty name gives "" rather than a link; otherwise "a", for example, gives base +
        // "/images/a.png", which serve's image branch answers.
        return name.isEmpty() ? "" : base + "/images/" + name + ".png";
    }

    private static String now() {
        // Uses the server's local time. The fixed-width pattern makes these strings sort in time
        // order, which the newest-first sorts rely on.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static LocalDate date(String text) {
        try {
            // Only ISO yyyy-MM-dd parses; null or any other text throws inside and comes back as
            // null.
            return LocalDate.parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double number(String text) {
        try {
            // Null, blank or non-numeric text gives 0, so a missing mark, max or fee counts as
            // zero.
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 1200.0 -> "1200", 84.5 -> "84.5". */
    private static String num(double d) {
        // Whole values lose the ".0", and others are rounded to two decimals: 79.456 becomes
        // round(7945.6) = 7946, which gives 79.46.
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
    }

    private static String grade(double percent) {
        // The lower bounds are inclusive: 90 is A+, 79.2 is B+ and 34.99 is F.
        if (percent >= 90) return "A+";
        if (percent >= 80) return "A";
        if (percent >= 70) return "B+";
        if (percent >= 60) return "B";
        if (percent >= 50) return "C";
        if (percent >= 35) return "D";
        return "F";
    }

    /** The "start" paging offset of a list. */
    private static <T> List<T> page(List<T> list, Map<String, String> p) {
        // start is read as a number: missing or bad text gives 0, a negative value is raised to 0,
        // and 1.9 truncates to 1. With 45 rows, start=40 returns rows 40..44, and start=45 or more
        // returns an empty list.
        int start = (int) Math.max(0, number(p.getOrDefault("start", "0")));
        // subList is a view of the caller's list, and the callers only iterate it.
        return start >= list.size() ? new ArrayList<>() : list.subList(start, Math.min(list.size(), start + PAGE));
    }

    /** "Monday", "monday" or "Mon" -> "Monday"; null when no weekday. */
    private static String day(String text) {
        // At least three letters are needed, which is enough to tell all seven days apart, e.g.
        // "Sat" from "Sun"; "Mo" and null both give null.
        if (text == null || text.trim().length() < 3) return null;
        // A case-insensitive prefix: "tue" gives Tuesday, but text longer than the name, such as
        // "Mondays", matches nothing.
        for (String d : DAYS) if (d.toLowerCase(Locale.ROOT).startsWith(text.trim().toLowerCase(Locale.ROOT))) return d;
        return null;
    }

    private static String fullName(Row person) {
        // Empty parts leave double spaces, which are collapsed: fname A, no mname and lname B give
        // "A B", and a Row with no names gives "".
        return (person.s("fname") + " " + person.s("mname") + " " + person.s("lname")).replaceAll(" +", " ").trim();
    }

    private Row parent(Map<String, String> p) {
        // Looks up by the parent row's id, which login sends as associate_id, not by user_id,
        // which login sends as id.
        return find("parent", "id", p.get("parent_id"));
    }

    private boolean sectionExists(String classId, String sectionId) {
        // There is no section table, so a class and section count as real when any student or
        // timetable line names them.
        for (Row s : all("student")) if (s.s("class_id").equals(classId) && s.s("section_id").equals(sectionId)) return true;
        for (Row t : all("timetable")) if (t.s("class_id").equals(classId) && t.s("section_id").equals(sectionId)) return true;
        return false;
    }

    /** A session's periods by start time. */
    private List<Row> periods(String sessionId) {
        List<Row> list = where("period", "session_id", sessionId);
        // Start times compare as text, which gives time order only for zero-padded HH:mm, such as
        // 08:45 before 13:05.
        list.sort(Comparator.comparing(r -> r.s("start")));
        return list;
    }

    /** The slots of one timetable line: period_id -> {subject_id, staff_id}. */
    private static Map<String, String[]> slots(Row line) {
        Map<String, String[]> map = new LinkedHashMap<>();
        // Slots look like "1:3:7, 2:4:8", which gives {1=[3,7], 2=[4,8]}. An entry without exactly
        // three fields is skipped, and whitespace is trimmed only around each entry.
        for (String slot : line.s("slots").split(",")) {
            String[] f = slot.trim().split(":");
            if (f.length == 3) map.put(f[0], new String[]{f[1], f[2]});
        }
        return map;
    }

    private List<Row> timetableLines(String classId, String sectionId, String sessionId) {
        List<Row> out = new ArrayList<>();
        // Returns all days of the class, section and session, in table order; the callers pick the
        // day.
        for (Row t : where("timetable", "session_id", sessionId))
            if (t.s("class_id").equals(classId) && t.s("section_id").equals(sectionId)) out.add(t);
        return out;
    }

    /** "08:45" -> {"08", "45", "AM"}; "13:05" -> {"01", "05", "PM"}. */
    private static String[] clock(String hhmm) {
        String[] f = hhmm.split(":");
        // A bad hour reads as 0. For example, "00:30" gives {12, 30, AM} and "12:00" gives {12,
        // 00, PM}; with no ':' the minutes default to 00.
        int hour = (int) number(f[0]);
        int h12 = hour % 12 == 0 ? 12 : hour % 12;
        return new String[]{String.format("%02d", h12), f.length > 1 ? f[1] : "00", hour < 12 ? "AM" : "PM"};
    }

    private Map<String, Object> studentJson(Row s) {
        Row cls = find("class", "id", s.s("class_id"));
        Row school = find("school", "id", s.s("school_id"));
        // section_id and section both carry the section id, and a missing class or school row
        // leaves its name as "".
        return obj("id", s.s("id"), "rollno", s.s("rollno"), "code", s.s("code"),
                "fname", s.s("fname"), "mname", s.s("mname"), "lname", s.s("lname"),
                "class_id", s.s("class_id"), "class_name", cls == null ? "" : cls.s("name"),
                "section_id", s.s("section_id"), "section", s.s("section_id"),
                "school_id", s.s("school_id"), "school_name", school == null ? "" : school.s("name"),
                "photo", picture(s.s("photo")));
    }

    /** Marks of a student (and of one exam when examId is not null), each with its subject's name. */
    private List<Row> marks(String studentId, String examId) {
        List<Row> out = new ArrayList<>();
        // An exam id of null keeps all of the student's marks; otherwise the comparison is exact.
        for (Row m : where("mark", "student_id", studentId))
            if (examId == null || m.s("exam_id").equals(examId)) out.add(m);
        return out;
    }

    private String subjectName(String subjectId) {
        Row subject = find("subject", "id", subjectId);
        return subject == null ? "" : subject.s("name");
    }

    // ---------------------------------------------------------------- newer screens

    private Map<String, Object> login(Map<String, String> p) {
        // Takes the first parent in table order whose username matches the trimmed field and whose
        // password matches the field as sent. It returns user_id as id and the parent row's id as
        // associate_id.
        for (Row parent : all("parent")) {
            if (parent.s("username").equals(p.getOrDefault("username", "").trim())
                    && parent.s("password").equals(p.getOrDefault("password", ""))) {
                return ok("Login successful", obj("id", parent.s("user_id"), "associate_id", parent.s("id"),
                        "name", parent.s("name"), "phone", parent.s("phone"), "email", parent.s("email")));
            }
        }
        return fail("Invalid username or password");
    }

    private Map<String, Object> studentList(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return fail("Unknown parent");
        List<Object> list = new ArrayList<>();
        // The children are the student rows whose parent_id equals the parent row's id, in table
        // order.
        for (Row s : where("student", "parent_id", parent.s("id"))) list.add(studentJson(s));
        return ok("Students", list);
    }

    private Map<String, Object> parentDetails(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return fail("Unknown parent");
        // An empty dob goes out as JSON null rather than "".
        return ok("Parent details", obj("id", parent.s("id"), "name", parent.s("name"),
                "dob", parent.s("dob").isEmpty() ? null : parent.s("dob"), "photo", picture(parent.s("photo")),
                "profession", parent.s("profession"), "phone", parent.s("phone"), "email", parent.s("email"),
                "address", parent.s("address")));
    }

    private Map<String, Object> busLocation(Map<String, String> p) {
        // This route reads studentId, while the report card reads student_id.
        Row student = find("student", "id", p.get("studentId"));
        if (student == null) return fail("Unknown student");
        // The first bus row for the student is used, and lat and lng go out as text.
        Row bus = find("bus", "student_id", student.s("id"));
        if (bus == null) return fail("No bus location for this student");
        return ok("Bus location", obj("lat", bus.s("lat"), "lng", bus.s("lng")));
    }

    private Map<String, Object> exams(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        // A GET with no fields, answering every exam in table order.
        for (Row e : all("exam"))
            list.add(obj("id", e.s("id"), "exam_name", e.s("name"), "comment", e.s("comment"), "date", e.s("date")));
        return ok("Exams", list);
    }

    private Map<String, Object> notifications(Map<String, String> p) {
        // Finds the parent by user_id, the id sent at login, unlike the routes that use parent_id.
        Row parent = find("parent", "user_id", p.get("userId"));
        if (parent == null) return fail("Unknown user");
        List<Row> rows = where("notification", "user_id", parent.s("user_id"));
        // sent_on compares as text, newest first, which gives time order for fixed-width date-time
        // strings.
        rows.sort(Comparator.comparing((Row r) -> r.s("sent_on")).reversed());
        List<Object> list = new ArrayList<>();
        for (Row n : rows) list.add(obj("title", n.s("title"), "message", n.s("message"), "sentOn", n.s("sent_on")));
        return ok("Notifications", list);
    }

    private Map<String, Object> staff(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Row s : all("staff"))
            list.add(obj("id", s.s("id"), "name", fullName(s), "code", s.s("code"), "fname", s.s("fname"),
                    "mname", s.s("mname"), "lname", s.s("lname"), "email", s.s("email"),
                    "mobile", s.s("mobile"), "subject", s.s("subject")));
        return ok("Staff", list);
    }

    private Map<String, Object> addFeedback(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return fail("Unknown parent");
        // The checks run parent, then teacher, then message, and the first failure is the one
        // answered; description may be empty.
        if (find("staff", "id", p.get("staff_id")) == null) return fail("Please choose a teacher");
        if (p.getOrDefault("message", "").trim().isEmpty()) return fail("Please write a message");
        // The id comes from the shared nextId and the date from now(), so a new row sorts first in
        // feedbackList.
        Row row = insert("feedback", "id", nextId++, "parent_id", parent.s("id"), "staff_id", p.get("staff_id"),
                "message", p.get("message").trim(), "description", p.getOrDefault("description", "").trim(), "date", now());
        return ok("Feedback sent successfully", obj("id", row.s("id")));
    }

    private Map<String, Object> feedbackList(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return fail("Unknown parent");
        List<Row> rows = where("feedback", "parent_id", parent.s("id"));
        rows.sort(Comparator.comparing((Row r) -> r.s("date")).reversed());
        List<Object> list = new ArrayList<>();
        // Newest first, then paged by start; reply_count counts the reply rows of each feedback.
        for (Row f : page(rows, p)) {
            Row teacher = find("staff", "id", f.s("staff_id"));
            list.add(obj("id", f.s("id"), "message", f.s("message"), "description", f.s("description"),
                    "date", f.s("date"), "reply_count", where("reply", "feedback_id", f.s("id")).size(),
                    "staff_id", f.s("staff_id"), "staff_name", teacher == null ? "" : fullName(teacher)));
        }
        return ok("Feedback", list);
    }

    private Map<String, Object> replies(Map<String, String> p) {
        Row feedback = find("feedback", "id", p.get("feedback_id"));
        if (feedback == null) return fail("Unknown feedback");
        List<Object> list = new ArrayList<>();
        // Replies in table order.
        for (Row r : where("reply", "feedback_id", feedback.s("id")))
            list.add(obj("reply_msg", r.s("reply_msg"), "description", r.s("description")));
        return ok("Replies", list);
    }

    private Map<String, Object> applyLeave(Map<String, String> p) {
        Row student = find("student", "id", p.get("studentId"));
        if (student == null) return fail("Unknown student");
        LocalDate from = date(p.get("fromDate")), to = date(p.get("toDate"));
        if (from == null || to == null) return fail("Please give both dates as yyyy-MM-dd");
        // Both dates must be ISO; equal from and to dates are allowed, for a one-day leave.
        if (to.isBefore(from)) return fail("The leave ends before it starts");
        if (p.getOrDefault("reason", "").trim().isEmpty()) return fail("Please give a reason");
        // from and to are stored in their ISO text form, and leave_type may be empty.
        Row row = insert("leave", "id", nextId++, "student_id", student.s("id"), "from_date", from, "to_date", to,
                "leave_type", p.getOrDefault("leaveType", ""), "reason", p.get("reason").trim(), "applied_on", now());
        return ok("Leave applied successfully", obj("id", row.s("id")));
    }

    private Map<String, Object> attendance(Map<String, String> p) {
        Row student = find("student", "id", p.get("studentId"));
        if (student == null) return fail("Unknown student");
        LocalDate from = date(p.get("fromDate")), to = date(p.get("toDate"));
        if (from == null || to == null) return fail("Please give both dates as yyyy-MM-dd");
        Set<LocalDate> holidays = new HashSet<>();
        // Every day from each holiday's from date to its to date, inclusive, goes into one set; a
        // holiday with either date unreadable adds nothing.
        for (Row h : all("holiday")) {
            LocalDate a = date(h.s("from")), b = date(h.s("to"));
            for (LocalDate d = a; a != null && b != null && !d.isAfter(b); d = d.plusDays(1)) holidays.add(d);
        }
        List<Object> list = new ArrayList<>();
        for (Row span : where("attendance", "student_id", student.s("id"))) {
            // Absent days match as exact yyyy-MM-dd strings: a day listed here gets status "0",
            // and every other kept day gets "1".
            Set<String> absent = new HashSet<>(Arrays.asList(span.s("absent").split(",")));
            LocalDate a = date(span.s("from")), b = date(span.s("to"));
            // Each day of each of the student's attendance spans is checked on its own; a span
            // with a bad date yields nothing.
            for (LocalDate d = a; a != null && b != null && !d.isAfter(b); d = d.plusDays(1)) {
                // Days outside the asked range, Sundays and holidays are left out, so a
                // Monday-to-Sunday span with no holiday gives six entries. A range whose to date
                // is before its from date gives none.
                if (d.isBefore(from) || d.isAfter(to) || d.getDayOfWeek() == DayOfWeek.SUNDAY || holidays.contains(d)) continue;
                list.add(obj("fname", student.s("fname"), "lname", student.s("lname"), "date", d.toString(),
                        "status", absent.contains(d.toString()) ? "0" : "1"));
            }
        }
        return ok("Attendance", list);
    }

    private Map<String, Object> homework(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return fail("Unknown parent");
        Set<String> classes = new HashSet<>();
        // The key is class/section, so homework for every class and section of any of the parent's
        // children counts.
        for (Row s : where("student", "parent_id", parent.s("id"))) classes.add(s.s("class_id") + "/" + s.s("section_id"));
        List<Row> rows = new ArrayList<>();
        for (Row h : all("homework")) if (classes.contains(h.s("class_id") + "/" + h.s("section_id"))) rows.add(h);
        // Dates compare as text, newest first, and then page() applies start.
        rows.sort(Comparator.comparing((Row r) -> r.s("date")).reversed());
        List<Object> list = new ArrayList<>();
        for (Row h : page(rows, p)) {
            Row cls = find("class", "id", h.s("class_id"));
            list.add(obj("id", h.s("id"), "date", h.s("date"), "description", h.s("description"),
                    "class_name", cls == null ? "" : cls.s("name"), "section", h.s("section_id"),
                    "photo", picture(h.s("photo"))));
        }
        return ok("Homework", list);
    }

    // staff_id is sent as a fixed "5" by the caller; the albums are the whole school's.
    private Map<String, Object> gallery(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        // Albums in table order, paged by start.
        for (Row g : page(all("gallery"), p)) {
            List<Object> images = new ArrayList<>();
            // Empty names, such as those from a trailing comma, are dropped; each image goes out
            // as {image_name: full URL}.
            for (String name : g.s("images").split(","))
                if (!name.trim().isEmpty()) images.add(obj("image_name", picture(name.trim())));
            list.add(obj("id", g.s("id"), "image_type", g.s("type"), "description", g.s("description"), "images", images));
        }
        return ok("Gallery", list);
    }

    private Map<String, Object> holidays(Map<String, String> p) {
        // Sorted on a copy, so the table keeps its seed order.
        List<Row> rows = new ArrayList<>(all("holiday"));
        rows.sort(Comparator.comparing(r -> r.s("from")));
        List<Object> list = new ArrayList<>();
        for (Row h : rows) list.add(obj("title", h.s("title"), "from_date", h.s("from"), "to_date", h.s("to")));
        return ok("Holidays", list);
    }

    private Map<String, Object> notices(Map<String, String> p) {
        List<Row> rows = new ArrayList<>(all("notice"));
        rows.sort(Comparator.comparing((Row r) -> r.s("date")).reversed());
        List<Object> list = new ArrayList<>();
        for (Row n : rows)
            list.add(obj("id", n.s("id"), "notice_title", n.s("title"), "notice", n.s("text"), "date", n.s("date")));
        return ok("Notices", list);
    }

    private Map<String, Object> fees(Map<String, String> p) {
        Row student = find("student", "id", p.get("studentId"));
        if (student == null) return fail("Unknown student");
        List<Object> list = new ArrayList<>();
        for (Row f : where("fee", "student_id", student.s("id"))) {
            // A missing total or paid value counts as 0, and remaining = total - paid; for
            // example, 1200 and 350.5 give "849.5" through num.
            double total = number(f.s("total")), paid = number(f.s("paid"));
            list.add(obj("fname", student.s("fname"), "lname", student.s("lname"), "totalFees", num(total),
                    "paidFees", num(paid), "remainingFees", num(total - paid)));
        }
        return ok("Fees", list);
    }

    private Map<String, Object> reportCard(Map<String, String> p) {
        // This route reads student_id and exam_id in snake case; an unknown student is reported
        // before an unknown exam.
        Row student = find("student", "id", p.get("student_id"));
        if (student == null) return fail("Unknown student");
        Row exam = find("exam", "id", p.get("exam_id"));
        if (exam == null) return fail("Unknown exam");
        List<Row> rows = marks(student.s("id"), exam.s("id"));
        // When both are known but there are no mark rows, the answer is status 1 with "No marks
        // for <exam name> yet", the text ReportCardTest waits for.
        if (rows.isEmpty()) return fail("No marks for " + exam.s("name") + " yet");
        double obtained = 0, total = 0;
        boolean passed = true;
        List<Object> list = new ArrayList<>();
        for (Row m : rows) {
            double mark = number(m.s("mark")), max = number(m.s("max")), min = number(m.s("min"));
            obtained += mark;
            total += max;
            // The exam is passed only if every subject reaches its own min, so one subject below
            // its min fails the whole card.
            passed &= mark >= min;
            // Each subject's grade comes from its own percentage; a max of 0 gives 0 and so an F.
            list.add(obj("subject", subjectName(m.s("subject_id")), "mark", num(mark), "max_marks", num(max),
                    "min_marks", num(min), "remark", m.s("remark"), "result", mark >= min ? "Pass" : "Fail",
                    "grade", grade(max > 0 ? mark * 100 / max : 0)));
        }
        // Overall, 198 marks of 250 give 198*100/250 = 79.2, sent as "79.20" and graded B+.
        // Locale.ROOT keeps the decimal point a dot whatever the default locale.
        double percent = total > 0 ? obtained * 100 / total : 0;
        return ok("Report card", obj("exam_id", exam.s("id"), "exam_name", exam.s("name"),
                "obtained_marks", num(obtained), "total_marks", num(total),
                "percentage", String.format(Locale.ROOT, "%.2f", percent), "grade", grade(percent),
                "result", passed ? "Pass" : "Fail", "marks", list));
    }

    private Map<String, Object> sessions(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Row s : all("session")) list.add(obj("id", s.s("id"), "routine_type", s.s("routine_type")));
        return ok("Sessions", list);
    }

    private Map<String, Object> dayTimetable(Map<String, String> p) {
        // The checks run parent, then class and section, then session, then day, each with its own
        // message.
        if (parent(p) == null) return fail("Unknown parent");
        String classId = p.getOrDefault("class_id", ""), sectionId = p.getOrDefault("section_id", "");
        Row cls = find("class", "id", classId);
        if (cls == null || !sectionExists(classId, sectionId)) return fail("Unknown class or section");
        Row session = find("session", "id", p.get("session_type_id"));
        if (session == null) return fail("Unknown session");
        String day = day(p.get("day"));
        if (day == null) return fail("Unknown day");
        List<Object> list = new ArrayList<>();
        for (Row line : timetableLines(classId, sectionId, session.s("id"))) {
            // Only lines for the chosen day are used, matched case-insensitively; two lines for
            // one day each add their periods.
            if (!line.s("day").equalsIgnoreCase(day)) continue;
            Map<String, String[]> slots = slots(line);
            // Periods come in start order, and a period with no slot in this line is left out
            // rather than sent empty.
            for (Row period : periods(session.s("id"))) {
                String[] slot = slots.get(period.s("id"));
                if (slot == null) continue;
                Row teacher = find("staff", "id", slot[1]);
                // An unknown teacher becomes an empty Row, so the names go out as "" instead of
                // failing.
                if (teacher == null) teacher = new Row();
                String[] start = clock(period.s("start")), end = clock(period.s("end"));
                list.add(obj("day", day, "period_id", period.s("id"), "period_name", period.s("name"),
                        "time_start", start[0], "time_start_min", start[1], "start_ampm", start[2],
                        "time_end", end[0], "time_end_min", end[1], "end_ampm", end[2],
                        "class_name", cls.s("name"), "section", sectionId, "routine_type", session.s("routine_type"),
                        "subject_id", slot[0], "subject", subjectName(slot[0]), "teacher_name", fullName(teacher),
                        "fname", teacher.s("fname"), "mname", teacher.s("mname"), "lname", teacher.s("lname")));
            }
        }
        return ok("Timetable", list);
    }

    // ---------------------------------------------------------------- older screens

    private Map<String, Object> updateProfile(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return refused("Unknown parent");
        // All three fields are trimmed and required, and mobile is stored as the parent's phone,
        // so login and parentDetails show it at once. The changes live only in memory; the seed
        // file is never written.
        String name = p.getOrDefault("name", "").trim(), mobile = p.getOrDefault("mobile", "").trim();
        String email = p.getOrDefault("email", "").trim();
        if (name.isEmpty() || mobile.isEmpty() || email.isEmpty()) return refused("Name, mobile and email are needed");
        parent.put("name", name);
        parent.put("phone", mobile);
        parent.put("email", email);
        return done("Profile updated");
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return refused("Unknown parent");
        // The old password is compared exactly, without trimming; a missing field is null, never
        // equals, and so is refused.
        if (!parent.s("password").equals(p.get("parent_old_password"))) return refused("The old password is wrong");
        String password = p.getOrDefault("parent_new_password", "");
        // A blank new password is refused, but one with text is stored as sent, spaces included,
        // and later logins compare against it.
        if (password.trim().isEmpty()) return refused("The new password is empty");
        parent.put("password", password);
        return done("Password changed");
    }

    private Map<String, Object> parentApplication(Map<String, String> p) {
        Row parent = parent(p);
        if (parent == null) return refused("Unknown parent");
        Row student = find("student", "id", p.get("student_id"));
        // The student must belong to this parent; the school, class, division and date fields are
        // stored as sent, without checks.
        if (student == null || !student.s("parent_id").equals(parent.s("id"))) return refused("Unknown student");
        if (p.getOrDefault("subject", "").trim().isEmpty()) return refused("The subject is empty");
        insert("application", "id", nextId++, "parent_id", parent.s("id"), "student_id", student.s("id"),
                "school_id", p.getOrDefault("student_school_id", ""), "class_id", p.getOrDefault("student_class_id", ""),
                "division_id", p.getOrDefault("student_division_id", ""), "date", p.getOrDefault("date", ""),
                "subject", p.get("subject").trim(), "matter", p.getOrDefault("matter", ""), "received", now());
        return done("Application sent");
    }

    private Map<String, Object> examResult(Map<String, String> p) {
        Row student = find("student", "id", p.get("studentId"));
        if (student == null) return refused("Unknown student");
        List<Object> list = new ArrayList<>();
        // Lists every mark of the student, grouped by exam in table order. An exam without marks
        // adds nothing, and the answer is error false even when the list is empty.
        for (Row exam : all("exam")) {
            for (Row m : marks(student.s("id"), exam.s("id")))
                list.add(obj("examName", exam.s("name"), "subjectName", subjectName(m.s("subject_id")),
                        "totalMarks", num(number(m.s("max"))), "marks", num(number(m.s("mark")))));
        }
        return obj("error", false, "studentList", list);
    }

    /**
     * The week of the first session (routine type), period by period: each period on every listed
     * day Monday..Sunday in order, a missing slot sent as an empty subject.
     */
    private Map<String, Object> weekTimetable(Map<String, String> p) {
        String classId = p.getOrDefault("class_id", ""), sectionId = p.getOrDefault("section_id", "");
        if (find("class", "id", classId) == null || !sectionExists(classId, sectionId)) return refused("Unknown class or section");
        String schoolId = p.getOrDefault("school_id", "");
        // school_id is optional, but one that is given must exist.
        if (!schoolId.isEmpty() && find("school", "id", schoolId) == null) return refused("Unknown school");
        List<Object> list = new ArrayList<>();
        // No session means an empty result, not an error.
        if (all("session").isEmpty()) return obj("error", false, "result", list);
        String sessionId = all("session").get(0).s("id");
        Map<String, Map<String, String[]>> week = new LinkedHashMap<>();
        // week is filled in DAYS order, only for days that have a line; a second line for the same
        // day replaces the first.
        for (String d : DAYS)
            for (Row line : timetableLines(classId, sectionId, sessionId))
                if (line.s("day").equalsIgnoreCase(d)) week.put(d, slots(line));
        for (Row period : periods(sessionId)) {
            String[] start = clock(period.s("start")), end = clock(period.s("end"));
            // Built from clock(), so a period from 08:45 to 13:05 gives "08:45 AM - 01:05 PM".
            String time = start[0] + ":" + start[1] + " " + start[2] + " - " + end[0] + ":" + end[1] + " " + end[2];
            for (Map.Entry<String, Map<String, String[]>> day : week.entrySet()) {
                // A day without this period gets an empty subject id, and subjectName("") is ""
                // because find refuses empty values. With 3 periods and 2 listed days the result
                // has 6 entries, ordered period by period.
                String[] slot = day.getValue().getOrDefault(period.s("id"), new String[]{"", ""});
                list.add(obj("day", day.getKey(), "subject_id", slot[0], "subject", subjectName(slot[0]),
                        "period_id", period.s("id"), "period_time", time));
            }
        }
        return obj("error", false, "result", list);
    }

    private Map<String, Object> messages(Map<String, String> p) {
        Row student = find("student", "id", p.get("studentId"));
        if (student == null) return refused("Unknown student");
        List<Row> rows = where("message", "student_id", student.s("id"));
        // Newest first by date text; an unknown teacher leaves the name and subject empty.
        rows.sort(Comparator.comparing((Row r) -> r.s("date")).reversed());
        List<Object> list = new ArrayList<>();
        for (Row m : rows) {
            Row teacher = find("staff", "id", m.s("staff_id"));
            if (teacher == null) teacher = new Row();
            list.add(obj("date", m.s("date"), "teacher_name", fullName(teacher), "subject", teacher.s("subject"),
                    "message", m.s("text")));
        }
        return obj("error", false, "messages", list);
    }
}
