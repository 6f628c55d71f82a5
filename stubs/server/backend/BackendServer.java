/*
 * Stand-in for the app's back end (the real one is not available here). JDK only, no dependencies.
 *
 * Run:   java stubs/server/backend/BackendServer.java [port] [dataDir] [runDir]
 *        defaults: 8765, stubs/server/data, <java.io.tmpdir>/cyvotia-backend
 *        (runDir can also be set with -Dbackend.runDir=...). Binds 127.0.0.1 only.
 * In-process:  BackendServer s = BackendServer.start(0, dataDir, runDir); s.getPort(); s.stop();
 *
 * Endpoints:
 *   GET  /app_manager/edit_app/mashup/get_app_config/?build=N   dataDir/config.json
 *   GET  /analytics/log_application_new_user?...                 "OK", line appended to runDir/pings.log
 *   GET  /analytics/log_application_session?...                  same
 *   POST /login (form username, password)                        {"authenticated": true|false}, users in dataDir/users.properties
 *   POST /messages (multipart/form-data)                         "OK", stored in runDir/messages/<n>/
 *   ANY  /adupon/...                                             small HTML ad, path appended to runDir/ads.log
 *   ANY  /login-error, /messages-error                           500
 *   GET  anything else                                           file from dataDir/www/, 404 if missing
 * One line per request is printed to stdout.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves every request through one catch-all context: handle asks route for a status, then always
 * closes the exchange and prints one log line. Read-only inputs (config.json, users.properties,
 * www/) come from dataDir; everything the server writes (pings.log, ads.log, messages/) goes to
 * runDir, so tests can read the run folder to see what the app sent.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final File runDir;

    /**
     * Creates the run folder, parents included, and fails with an IOException when it cannot,
     * before any socket is bound.
     */
    private BackendServer(int port, File dataDir, File runDir) throws IOException {
        // Both folders are made absolute against the working directory at construction, so later
        // file lookups and the www path check do not depend on relative paths.
        this.dataDir = dataDir.getAbsoluteFile();
        this.runDir = runDir.getAbsoluteFile();
        if (!this.runDir.isDirectory() && !this.runDir.mkdirs()) {
            throw new IOException("cannot create run folder " + this.runDir);
        }
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A cached pool handles requests concurrently, which is why appendLine and storeMessage
        // are synchronized; daemon threads do not keep the JVM alive on their own.
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1. Port 0 picks a free port (see getPort()). */
    public static BackendServer start(int port, File dataDir, File runDir) throws IOException {
        BackendServer s = new BackendServer(port, dataDir, runDir);
        s.server.start();
        return s;
    }

    /**
     * stop(0) does not wait for exchanges in progress, and shutdownNow interrupts their handler
     * threads; the port is released so a new server can bind it.
     */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8765" */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    public File getRunDir() {
        return runDir;
    }

    public static void main(String[] args) throws IOException {
        // A non-numeric first argument throws NumberFormatException before anything starts; "9000"
        // alone serves on 9000 with the default folders.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File run = new File(args.length > 2 ? args[2] : System.getProperty("backend.runDir",
                new File(System.getProperty("java.io.tmpdir"), "cyvotia-backend").getPath()));
        // Exits with status 2 when the data folder has no www subfolder, the usual sign of a wrong
        // working directory.
        if (!new File(data, "www").isDirectory()) {
            System.err.println("no www folder in data dir " + data.getAbsolutePath()
                    + " (run from the project root or pass the data dir)");
            System.exit(2);
        }
        // main returns once the server is started; requests keep being served by the server's own
        // threads.
        BackendServer s = start(port, data, run);
        System.out.println("backend stand-in on " + s.getBaseUrl() + " data=" + s.getDataDir() + " run=" + s.getRunDir());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        // Starts at 500 so the log line still shows a failure status if route throws before
        // returning one.
        int status = 500;
        try {
            status = route(ex);
        } catch (Exception e) {
            status = 500;
            try {
                // Any exception from route becomes a 500 with its text; if headers were already
                // sent this second send fails and is ignored.
                send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // headers may already be sent
            }
        } finally {
            // Closed in finally so the client connection is released on every path; the log line
            // is printed after closing and shows the final status.
            ex.close();
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        }
    }

    /**
     * Checks run in order, from fixed endpoints to the static-file fallback, so a file under www/
     * with the same path as an endpoint is never served.
     */
    private int route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();

        // Prefix match, so any query (including build) and any trailing slash give the same
        // config.json.
        if (path.startsWith("/app_manager/edit_app/mashup/get_app_config")) {
            return sendFile(ex, new File(dataDir, "config.json"), "application/json; charset=utf-8");
        }
        // Exact path match; the raw query is logged still percent-encoded, as the app sent it.
        if (path.equals("/analytics/log_application_new_user") || path.equals("/analytics/log_application_session")) {
            String q = ex.getRequestURI().getRawQuery();
            appendLine("pings.log", path + (q == null ? "" : "?" + q));
            return send(ex, 200, "text/plain", "OK");
        }
        if (path.equals("/login-error") || path.equals("/messages-error")) {
            return send(ex, 500, "text/plain", "Internal Server Error");
        }
        if (path.equals("/login")) {
            // GET is accepted too: then the form is read from the raw query instead of the body.
            Map<String, String> form = parseForm(method.equals("POST")
                    ? new String(readBody(ex), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery());
            boolean ok = checkUser(form.get("username"), form.get("password"));
            return send(ex, 200, "application/json", "{\"authenticated\": " + ok + "}");
        }
        if (path.equals("/messages")) {
            if (!method.equals("POST")) {
                return send(ex, 405, "text/plain", "POST only");
            }
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // headerParam returns null for a null header, so this call is safe before the null
            // check below.
            String boundary = headerParam(ct, "boundary");
            // The media type is compared case-insensitively; a missing header or missing boundary
            // gives 400.
            if (ct == null || !ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || boundary == null) {
                return send(ex, 400, "text/plain", "multipart/form-data expected");
            }
            storeMessage(readBody(ex), boundary);
            return send(ex, 200, "text/plain", "OK");
        }
        // Any method is answered; the raw, still-encoded path and query go to ads.log.
        if (path.startsWith("/adupon/")) {
            String q = ex.getRequestURI().getRawQuery();
            appendLine("ads.log", ex.getRequestURI().getRawPath() + (q == null ? "" : "?" + q));
            return send(ex, 200, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><body style=\"margin:0\">"
                            + "<div style=\"width:320px;height:50px;background:#f5a623;color:#fff;"
                            + "font:bold 20px sans-serif;text-align:center;line-height:50px\">AdUpon ad</div>"
                            + "</body></html>");
        }
        if (!method.equals("GET") && !method.equals("HEAD")) {
            return send(ex, 405, "text/plain", "GET only");
        }
        // Canonical paths resolve "..", so "/../config.json" lands on dataDir/config.json, fails
        // the prefix test and gets 404.
        File www = new File(dataDir, "www").getCanonicalFile();
        File f = new File(www, path).getCanonicalFile();
        // Requiring the separator after www also rejects a request for www itself, such as "/", so
        // no folder listing is ever sent.
        if (!f.getPath().startsWith(www.getPath() + File.separator)) {
            return send(ex, 404, "text/plain", "Not Found");
        }
        return sendFile(ex, f, contentType(f.getName()));
    }

    private int sendFile(HttpExchange ex, File f, String type) throws IOException {
        // A missing path and a folder both give 404.
        if (!f.isFile()) {
            return send(ex, 404, "text/plain", "Not Found");
        }
        return send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static int send(HttpExchange ex, int status, String type, String body) throws IOException {
        // Adds "; charset=utf-8" when the type names no charset, e.g. "text/plain" becomes
        // "text/plain; charset=utf-8".
        return send(ex, status, type.contains("charset") ? type : type + "; charset=utf-8",
                body.getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HEAD, -1 tells HttpServer to send no body, so the length header is set by hand to
        // what GET would send.
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            // HttpServer treats 0 as chunked, so an empty body is sent with -1 instead.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return status;
    }

    private static String contentType(String name) {
        // Takes the text after the last dot, lower-cased; a name without a dot uses the whole
        // name, which usually ends in application/octet-stream. Example: "Feed.RSS" gives "rss"
        // and "application/rss+xml".
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "rss": case "xml": return "application/rss+xml";
            case "atom": return "application/atom+xml";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "json": return "application/json";
            case "txt": return "text/plain; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            default: return "application/octet-stream";
        }
    }

    // ---- login ----

    private boolean checkUser(String user, String password) throws IOException {
        // A missing username or password field never logs in.
        if (user == null || password == null) {
            return false;
        }
        Properties users = new Properties();
        File f = new File(dataDir, "users.properties");
        // The file is read on every login, so edits apply without a restart; without the file
        // every login fails.
        if (f.isFile()) {
            try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
                users.load(r);
            }
        }
        // An unknown user gives null from getProperty, and the comparison is then false.
        return password.equals(users.getProperty(user));
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) {
            return m;
        }
        // Empty pieces from "&&" are skipped; a key without '=' gets "". A repeated key keeps its
        // last value.
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // URLDecoder turns '+' into a space; a malformed % escape throws, which handle turns
            // into a 500.
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---- messages (multipart/form-data) ----

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    /**
     * Both patterns require the parameter at the start or after a ';', so NAME never matches the
     * "name=" inside "filename=".
     */
    private static final Pattern FILENAME = Pattern.compile("(?i)(?:^|;)\\s*filename=\"([^\"]*)\"");

    /**
     * Synchronized so two concurrent posts cannot pick the same folder number.
     */
    private synchronized void storeMessage(byte[] body, String boundary) throws IOException {
        File base = new File(runDir, "messages");
        // Takes the first free number from 1: with messages/1 and messages/3 present a new message
        // goes to messages/2.
        int n = 1;
        while (new File(base, String.valueOf(n)).exists()) n++;
        File dir = new File(base, String.valueOf(n));
        if (!dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }

        Properties fields = new Properties();
        // ISO-8859-1 maps bytes 1:1 to chars, so the body can be searched as a string.
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        // Text before the first delimiter (the preamble) is skipped; a body without any delimiter
        // stores an empty fields file.
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            pos += delim.length();
            // A delimiter followed by "--" is the closing one and ends parsing.
            if (s.startsWith("--", pos)) break;                       // closing delimiter
            if (s.startsWith("\r\n", pos)) pos += 2;
            // A part without a blank line after its headers ends parsing; earlier parts are kept.
            int headerEnd = s.indexOf("\r\n\r\n", pos);
            if (headerEnd < 0) break;
            // The part's content ends at the CRLF before the next delimiter; a part with no
            // following delimiter is dropped.
            int next = s.indexOf("\r\n" + delim, headerEnd + 4);
            if (next < 0) break;
            String name = null, filename = null, partType = null;
            for (String h : s.substring(pos, headerEnd).split("\r\n")) {
                // Header lines without a colon are ignored; header names are matched
                // case-insensitively.
                int c = h.indexOf(':');
                if (c < 0) continue;
                String hn = h.substring(0, c).trim().toLowerCase(Locale.ROOT);
                String hv = h.substring(c + 1).trim();
                if (hn.equals("content-disposition")) {
                    Matcher m = NAME.matcher(hv);
                    if (m.find()) name = m.group(1);
                    m = FILENAME.matcher(hv);
                    if (m.find()) filename = m.group(1);
                } else if (hn.equals("content-type")) {
                    partType = hv;
                }
            }
            // Encoding back as ISO-8859-1 gives back the original bytes of the part unchanged.
            byte[] content = s.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            // Parts without a name are dropped.
            if (name != null) {
                if (filename != null) {
                    // The stored file is named after the field, not the upload: "photo[0]" with
                    // "cat.png" becomes "photo_0_.png". Fields that map to the same name overwrite
                    // one another's file.
                    String fileBase = name.replaceAll("[^A-Za-z0-9_-]", "_");
                    File out = new File(dir, fileBase + "." + extension(filename, partType));
                    Files.write(out.toPath(), content);
                    fields.setProperty(name + ".filename", filename);
                    fields.setProperty(name + ".content_type", partType == null ? "" : partType);
                    fields.setProperty(name + ".size", String.valueOf(content.length));
                    fields.setProperty(name + ".file", out.getName());
                } else {
                    // Text fields are decoded with the part's own charset; an unknown or malformed
                    // charset name makes Charset.forName throw a runtime exception, and UTF-8 is
                    // kept.
                    String cs = headerParam(partType, "charset");
                    Charset charset = StandardCharsets.UTF_8;
                    try {
                        if (cs != null) charset = Charset.forName(cs);
                    } catch (RuntimeException ignored) {
                        // unknown charset: keep UTF-8
                    }
                    fields.setProperty(name, new String(content, charset));
                }
            }
            // next points at the CRLF before the delimiter, so adding 2 lands exactly on the
            // delimiter that the next loop pass steps over.
            pos = next + 2;
        }
        // fields.properties is written even for a message with no fields; Properties.store escapes
        // values and adds its own date line under the comment.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "fields.properties")),
                StandardCharsets.UTF_8)) {
            fields.store(w, "message " + n);
        }
    }

    private static String extension(String filename, String type) {
        int dot = filename.lastIndexOf('.');
        if (dot >= 0) {
            String ext = filename.substring(dot + 1).toLowerCase(Locale.ROOT);
            // The upload's extension is kept when it is 1 to 5 lower-case letters or digits:
            // "scan.JPEG" gives "jpeg", "a.tar.gz" gives "gz", "x.backup" falls through.
            if (ext.matches("[a-z0-9]{1,5}")) return ext;
        }
        if (type != null) {
            String t = type.toLowerCase(Locale.ROOT);
            if (t.startsWith("image/png")) return "png";
            if (t.startsWith("image/gif")) return "gif";
        }
        // With no usable extension, a PNG or GIF content type picks that extension and anything
        // else gets "jpg".
        return "jpg";
    }

    /** Value of a parameter such as boundary=... or charset=... in a header value; null if absent. */
    private static String headerParam(String header, String param) {
        if (header == null) return null;
        for (String piece : header.split(";")) {
            String p = piece.trim();
            // Matches a lower-case param case-insensitively, but only with no space before '=':
            // "boundary=abc" is found, "boundary = abc" is not.
            if (p.toLowerCase(Locale.ROOT).startsWith(param + "=")) {
                String v = p.substring(param.length() + 1).trim();
                // Surrounding quotes are removed: boundary="xyz" gives xyz.
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    // ---- run folder ----

    private synchronized void appendLine(String file, String line) throws IOException {
        // The file is opened and closed per line, so a reader such as a test sees each complete
        // line as soon as the request returns.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(runDir, file), true),
                StandardCharsets.UTF_8)) {
            w.write(line + "\n");
        }
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            // The whole body is read into memory.
            return in.readAllBytes();
        }
    }
}
