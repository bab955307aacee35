/*
 * Stand-in for the app's own REST server. No such server can be had here, so this small in-memory
 * replacement serves what the app's jobs call through Retrofit 1: RapidApi (/v5/..., /v3/...),
 * CountryInfoApi (GET /json) and MockApi (/<host>/blog/..., /deals-mock.example/...), all on one
 * port of 127.0.0.1. The app is pointed at it through the system properties "brametor.api.url",
 * "brametor.countryinfo.url" and "brametor.mock.url" read by MyApplication (set all three to
 * url()). Accounts, listings, requests, jobs, chats, moments, payments... are created and changed
 * by the calls themselves; the services catalogue, blog articles and deals are read from data files
 * beside this class (catalog.json, blog.json, deals.json, countries.json).
 * Start: StubServer.start(port) (0 = any free port), or main(args) with the port as args[0].
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer extends LocalHttpServer {

    private final List<Route> routes = new ArrayList<>();
    final Store store;

    private StubServer(int port) throws IOException {
        super(port, "stub-server");
        store = new Store(this);
        Accounts.register(this);
        Catalog.register(this);
        Listings.register(this);
        Requests.register(this);
        Chat.register(this);
        Social.register(this);
        Payments.register(this);
        listen();
    }

    @Override
    protected void exchange(String method, String target, Map<String, String> headers, byte[] body, OutputStream out)
            throws IOException {
        send(out, handle(new Ctx(this, method, URI.create(target), headers, body)));
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /**
     * Marks a payment as paid, as the payment provider would once the user has paid. The id is
     * either a job (task/response) id, whose booking becomes paid and booked, or the token /
     * payment id a payment start handed out (express checkout TOKEN, boost transactionToken,
     * credits or RapidPro transactionId), which then takes effect. Nothing in the server calls
     * this: payments stay unpaid unless a test calls it. False when nothing matches.
     */
    public boolean markPaid(String id) {
        synchronized (store) {
            int n = Json.toInt(id, -1);
            if (store.resps.containsKey(n)) {
                store.markPaid(n);
                return true;
            }
            return Payments.confirm(store, id);
        }
    }

    /** The last SMS code sent to this account's phone (no SMS can be delivered here), or null. */
    public String smsCode(String uuid) {
        synchronized (store) {
            Store.User u = store.users.get(uuid);
            String code = u == null ? "" : Json.text(u.acc, "smsCode");
            return code.isEmpty() ? null : code;
        }
    }

    /**
     * Follows the link of the verification mail last sent to this account (no mail can be
     * delivered here): the address then counts as verified. False when no mail is waiting.
     */
    public boolean confirmEmail(String uuid) {
        synchronized (store) {
            Store.User u = store.users.get(uuid);
            if (u == null || Json.text(u.acc, "emailToConfirm").isEmpty() || !Json.text(u.acc, "emailToConfirm").equals(Json.text(u.acc, "email"))) {
                return false;
            }
            u.acc.remove("emailToConfirm");
            u.acc.put("emailVerified", 1);
            return true;
        }
    }

    /** The country that GET /json reports for the caller, e.g. "US", "TW". */
    public void setCountry(String countryCode) {
        synchronized (store) {
            store.country = countryCode;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        Reply handle(Ctx c) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segs;
        final Handler h;
        final int literals;

        Route(String method, String path, Handler h) {
            this.method = method;
            this.segs = split(path);
            this.h = h;
            int n = 0;
            for (String s : segs) if (!s.startsWith("{")) n++;
            this.literals = n;
        }

        /** Segments are literal, "{name}", or "prefix{name}" (one segment each). */
        Map<String, String> match(String[] path) {
            if (path.length != segs.length) return null;
            Map<String, String> p = new LinkedHashMap<>();
            for (int i = 0; i < segs.length; i++) {
                String t = segs[i];
                int b = t.indexOf('{');
                if (b < 0) {
                    if (!t.equals(path[i])) return null;
                } else {
                    String prefix = t.substring(0, b);
                    if (!path[i].startsWith(prefix)) return null;
                    p.put(t.substring(b + 1, t.length() - 1), path[i].substring(prefix.length()));
                }
            }
            return p;
        }
    }

    void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }

    private Reply handle(Ctx c) {
        Reply r;
        try {
            String[] segs = split(c.path);
            Route best = null;
            Map<String, String> params = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Map<String, String> m = rt.match(segs);
                if (m == null) continue;
                pathKnown = true;
                if (!rt.method.equals(c.method)) continue;
                if (best == null || rt.literals > best.literals) {
                    best = rt;
                    params = m;
                }
            }
            if (best == null) {
                r = pathKnown ? Reply.error(405, "Method Not Allowed", 0) : Reply.error(404, "Page not found.", 0);
            } else {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    c.pathParams.put(e.getKey(), URLDecoder.decode(e.getValue(), "UTF-8"));
                }
                synchronized (store) {
                    r = best.h.handle(c);
                }
            }
        } catch (ApiError e) {
            r = Reply.error(e.status, e.getMessage(), e.code);
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.error(500, "Internal server error: " + e, 0);
        }
        return r;
    }

    private static void send(OutputStream out, Reply r) throws IOException {
        LocalHttpServer.send(out, r.status, r.headers, r.type, r.status == 204 || r.body == null ? new byte[0] : r.body);
    }

    // ------------------------------------------------------------------ request / reply

    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, String message, int code) {
            super(message);
            this.status = status;
            this.code = code;
        }

        ApiError(int status, String message) {
            this(status, message, 0);
        }
    }

    static final class Reply {
        int status;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(int status, JsonNode n) {
            Reply r = new Reply();
            r.status = status;
            r.body = n.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply ok(JsonNode n) {
            return json(200, n);
        }

        static Reply created(JsonNode n) {
            return json(201, n);
        }

        static Reply none() {
            Reply r = new Reply();
            r.status = 204;
            return r;
        }

        static Reply bytes(String type, byte[] data) {
            Reply r = new Reply();
            r.status = 200;
            r.type = type;
            r.body = data;
            return r;
        }

        /** The error body the tasks read: message, code (numeric) and status. */
        static Reply error(int status, String message, int code) {
            String name = status == 401 ? "Unauthorized" : status == 404 ? "Not Found"
                    : status == 409 ? "Conflict" : status == 400 ? "Bad Request" : "Error";
            return json(status, Json.object("name", name, "message", message, "code", code, "status", status));
        }

        Reply header(String k, String v) {
            headers.put(k, v);
            return this;
        }

        /** Yii-style page count header that ApiServices.getTotalPage reads. */
        Reply pages(int pageCount) {
            return header("X-Pagination-Page-Count", String.valueOf(pageCount));
        }
    }

    static final class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    static final class Ctx {
        final StubServer server;
        final String method;
        final String path;
        final Map<String, String> pathParams = new LinkedHashMap<>();
        final Map<String, List<String>> queryParams = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        private JsonNode json;

        Ctx(StubServer server, String method, URI uri, Map<String, String> headers, byte[] body)
                throws IOException {
            this.server = server;
            this.method = method.toUpperCase();
            this.path = uri.getRawPath();
            String query = uri.getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    if (kv.isEmpty()) continue;
                    int e = kv.indexOf('=');
                    String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8");
                    String v = e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8");
                    queryParams.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
                }
            }
            this.headers.putAll(headers);
            this.body = body;
        }

        String pathParam(String k) {
            return pathParams.get(k);
        }

        int pathInt(String k) {
            String v = pathParams.get(k);
            int n = Json.toInt(v, Integer.MIN_VALUE);
            if (n == Integer.MIN_VALUE) throw new ApiError(404, "Object not found: " + v);
            return n;
        }

        String query(String k) {
            List<String> v = queryParams.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String query(String k, String def) {
            String v = query(k);
            return v == null || v.isEmpty() ? def : v;
        }

        int queryInt(String k, int def) {
            return Json.toInt(query(k), def);
        }

        String header(String k) {
            return headers.get(k.toLowerCase());
        }

        /** The JSON body, or an empty object when there is none or it does not parse. */
        JsonNode json() {
            if (json == null) {
                try {
                    json = body.length == 0 ? Json.object() : Json.MAPPER.readTree(body);
                } catch (Exception e) {
                    json = Json.object();
                }
                if (json == null || json.isMissingNode()) json = Json.object();
            }
            return json;
        }

        /** The object under the body's top-level key, e.g. body("accountInfo"). */
        JsonNode body(String key) {
            return Json.obj(json(), key);
        }

        /** The signed-in user from "Authorization: RA <uuid>:<token>"; 401 when missing or wrong. */
        Store.User auth() {
            Store.User u = authOpt();
            if (u == null) throw new ApiError(401, "Your request was made with invalid credentials.");
            return u;
        }

        /**
         * The signed-in user, or null for a guest (no header, or one without a uuid such as
         * "RA null:null"). A header naming a uuid with a wrong token still gives 401.
         */
        Store.User authOpt() {
            String h = header("Authorization");
            if (h == null) return null;
            h = h.trim();
            if (h.startsWith("RA ")) h = h.substring(3).trim();
            int c = h.indexOf(':');
            String uuid = c < 0 ? h : h.substring(0, c);
            String token = c < 0 ? "" : h.substring(c + 1);
            if (uuid.isEmpty() || uuid.equals("null")) return null;
            Store.User u = server.store.users.get(uuid);
            if (u == null || u.deleted || u.token == null || !u.token.equals(token)) {
                throw new ApiError(401, "Your request was made with invalid credentials.");
            }
            return u;
        }

        /** Parts of a multipart/form-data body (Retrofit 1 @Multipart). */
        Map<String, Part> parts() {
            Map<String, Part> out = new LinkedHashMap<>();
            String ct = header("Content-Type");
            if (ct == null || !ct.contains("boundary=")) return out;
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).trim();
            if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start = skipLine(body, start);
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0 || headerEnd > next) break;
                String hdr = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2; // the CRLF before the delimiter
                Part part = new Part();
                for (String line : hdr.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.type = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
                if (part.name != null) out.put(part.name, part);
                pos = next;
            }
            return out;
        }

        private static String attr(String line, String name) {
            String key = name + "=\"";
            int i = line.indexOf("; " + key);
            if (i < 0) i = line.indexOf(";" + key);
            if (i < 0) return null;
            int s = line.indexOf(key, i) + key.length();
            int e = line.indexOf('"', s);
            return e < 0 ? null : line.substring(s, e);
        }

        private static int skipLine(byte[] b, int from) {
            for (int i = from; i + 1 < b.length; i++) {
                if (b[i] == '\r' && b[i + 1] == '\n') return i + 2;
            }
            return b.length;
        }

        private static int indexOf(byte[] b, byte[] pat, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) {
                    if (b[i + j] != pat[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

    }
}
