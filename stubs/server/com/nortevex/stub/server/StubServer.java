// Stand-in of the app's backend: answers every endpoint of com.nortevex.lib.net.NetworkApi from in-memory state that the calls build.
package com.nortevex.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One state shared by any number of HTTP and HTTPS listeners; requests are routed by path alone,
 * so every host name the app uses can point at this machine. Replies use the app's envelope
 * {Code, Msg, Data: {BussinessCode, BussinessMsg, BussinessData, TotalCount}}. SMS codes are
 * printed and appended to {@link #smsFile}. Paths under stub/ let a test or the start set up what
 * only the operators could (releases, activation codes, dictionaries, messages, pushes, ended
 * orders, ECG upload cuts) and read the SMS codes and DevOps reports. Each message is pushed to
 * the device bound to the member's account at login (DeviceId); the push stand-in fetches it from
 * push/poll.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final long CODE_VALID_MS = 5 * 60 * 1000;
    private final SecureRandom random = new SecureRandom();
    private final List<HttpServer> servers = new ArrayList<>();
    private final Map<String, Api> routes = new HashMap<>();
    public final File smsFile;

    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private final Map<String, String> checkedCodes = new HashMap<>();
    private final Map<String, JsonObject> patients = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** The serial of each device the device service checked, by MAC, as the backend knows its devices. */
    private final Map<String, String> serials = new HashMap<>();
    private final Map<String, JsonObject> messages = new LinkedHashMap<>();
    /** Pushes not yet fetched by the push channel of a device, by device id. */
    private final Map<String, List<JsonObject>> pushes = new HashMap<>();
    private final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    private final Map<String, JsonObject> expresses = new LinkedHashMap<>();
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> activationCodes = new LinkedHashMap<>();
    private final Map<String, JsonObject> dictionaries = new LinkedHashMap<>();
    private final List<JsonObject> releases = new ArrayList<>();
    private final List<JsonObject> devOps = new ArrayList<>();
    private final List<String[]> districts = new ArrayList<>();
    private final Map<String, JsonObject> models = new LinkedHashMap<>();
    /** Resumable uploads by file name, and every file this server hands out, by path under files/. */
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();

    interface Api {
        Object call(Req r) throws Exception;
    }

    /** A business failure: BussinessCode 1 and the message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** No valid login token: HTTP 401, which the app reads as "logged in elsewhere". */
    static class Unauthorized extends RuntimeException {
    }

    /** The connection drops without a reply. */
    static class Cut extends RuntimeException {
    }

    /** A reply that is not the envelope: raw bytes, or a flat BaseBean. */
    static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static class Page {
        final List<JsonObject> all;
        final int num, size;

        Page(List<JsonObject> all, JsonObject query) {
            this.all = all;
            this.num = Math.max(1, i(query, "PageNum", 1));
            this.size = i(query, "PageSize", 0) > 0 ? i(query, "PageSize", 0) : Math.max(1, all.size());
        }
    }

    class Req {
        final HttpExchange ex;
        final byte[] body;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonElement json;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.body = body;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                try {
                    json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new Fail("The request body is not JSON");
                }
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    fields.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
        }

        JsonObject obj() {
            if (json != null && json.isJsonObject()) {
                return json.getAsJsonObject();
            }
            JsonObject o = new JsonObject();
            fields.forEach(o::addProperty);
            return o;
        }

        JsonArray array() {
            return json != null && json.isJsonArray() ? json.getAsJsonArray() : new JsonArray();
        }

        /** The member of the login token; with a MemberId in the body, it must be that member. */
        JsonObject member() {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String id = auth == null ? null : tokens.get(auth.replace("Bearer ", "").trim());
            if (id == null || !members.containsKey(id)) {
                throw new Unauthorized();
            }
            String asked = s(obj(), "MemberId");
            if (!asked.isEmpty() && !asked.equals(id)) {
                throw new Fail("No permission for this member");
            }
            return members.get(id);
        }

        String baseUrl() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return (ex instanceof HttpsExchange ? "https://" : "http://") + host + "/";
        }

        private void parseMultipart(String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                if (head.contains("filename=")) {
                    files.put(name, content);
                    fields.put(name + ".filename", attr(head, "filename"));
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }
    }

    public StubServer() {
        this(new File(System.getProperty("stub.server.dir", "target/stub-server"), "sms.txt"));
    }

    public StubServer(File smsFile) {
        this.smsFile = smsFile;
        seed();
        member();
        patient();
        custody();
        message();
        express();
        device();
        upload();
        other();
    }

    /** A server on a fresh state, listening with plain HTTP on port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer().listen(port);
    }

    public StubServer listen(int port) throws IOException {
        return serve(HttpServer.create(new InetSocketAddress(port), 0));
    }

    /** Adds an HTTPS listener with the key of a PKCS12 key store. */
    public StubServer listenHttps(int port, File keyStore, char[] password) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return serve(server);
    }

    private StubServer serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
        return this;
    }

    /** The port of the first listener. */
    public int getPort() {
        return servers.get(0).getAddress().getPort();
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] code = smsCodes.get(phone);
        return code == null ? null : code[0];
    }

    /** The bytes received so far of the uploaded file of this name, or null. */
    public synchronized byte[] uploaded(String name) {
        ByteArrayOutputStream file = uploads.get(name);
        return file == null ? null : file.toByteArray();
    }

    /** How many log zips were uploaded. */
    public synchronized int logUploads() {
        return (int) blobs.keySet().stream().filter(k -> k.startsWith("log/")).count();
    }

    /** The custody status of the order of this number (1 monitoring, 30 ended ...), or -1. */
    public synchronized int custodyStatus(String custodyNo) {
        JsonObject o = first(orders, x -> custodyNo.equals(s(x, "CustodyNo")));
        return o == null ? -1 : i(o, "CustodyStatus", 0);
    }

    /**
     * From now on, an ECG upload block starting at or past offset loses its connection before the
     * server takes it, as a network cut would (-1: no more cuts); returns how many were cut so far.
     */
    public synchronized int cutUploadsAt(long offset) {
        cutAt = offset;
        return cuts;
    }

    private long cutAt = -1;
    private int cuts;

    /** The operators withdraw every release (and its package) published through stub/release. */
    public synchronized void clearReleases() {
        releases.forEach(rel -> blobs.remove(s(rel, "File")));
        releases.clear();
    }

    /** The Language header of the latest request that carried one. */
    public volatile String lastLanguage;

    /** The latest uploaded log file of this name, or null. */
    public synchronized byte[] uploadedLog(String fileName) {
        return blobs.entrySet().stream().filter(e -> e.getKey().startsWith("log/") && e.getKey().endsWith("_" + fileName))
                .max(Map.Entry.comparingByKey()).map(Map.Entry::getValue).orElse(null);
    }

    /** The id of the member with this phone number, or null. */
    public synchronized String memberId(String phone) {
        JsonObject m = byPhone(phone);
        return m == null ? null : s(m, "MemberId");
    }

    /** Usage: [http-port ...] [https:port ... --keystore file.p12 --storepass pass]. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        File keyStore = null;
        String pass = "changeit";
        List<String> ports = new ArrayList<>();
        for (int k = 0; k < args.length; k++) {
            if (args[k].equals("--keystore")) {
                keyStore = new File(args[++k]);
            } else if (args[k].equals("--storepass")) {
                pass = args[++k];
            } else {
                ports.add(args[k]);
            }
        }
        if (ports.isEmpty()) {
            ports.add("8080");
        }
        for (String p : ports) {
            if (p.startsWith("https:")) {
                server.listenHttps(Integer.parseInt(p.substring(6)), keyStore, pass.toCharArray());
            } else {
                server.listen(Integer.parseInt(p));
            }
            System.out.println("[stub-server] listening on " + p);
        }
        System.out.println("[stub-server] SMS codes go to " + server.smsFile.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Object out;
        try {
            Req r = new Req(ex, ex.getRequestBody().readAllBytes());
            if (ex.getRequestHeaders().containsKey("Language")) {
                lastLanguage = ex.getRequestHeaders().getFirst("Language");
            }
            Api api = routes.get(path.toLowerCase(Locale.ROOT));
            if (api == null && path.startsWith("files/")) {
                api = q -> file(path.substring(6));
            } else if (api == null && path.startsWith("h5/")) {
                api = q -> page(path.substring(3));
            }
            if (api == null) {
                out = new Raw(404, "text/plain", ("No such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (this) {
                    out = api.call(r);
                }
            }
            if (!(out instanceof Raw)) {
                out = json(envelope(bean(0, "OK", out)));
            }
        } catch (Cut c) {
            ex.close();
            return;
        } catch (Fail f) {
            out = json(envelope(bean(1, f.getMessage(), null)));
        } catch (Unauthorized u) {
            out = new Raw(401, "text/plain", "Login is no longer valid".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = (Raw) out;
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }

    private static JsonObject bean(int code, String msg, Object data) {
        JsonObject bean = new JsonObject();
        bean.addProperty("BussinessCode", code);
        bean.addProperty("BussinessMsg", msg);
        if (data instanceof Page) {
            Page p = (Page) data;
            JsonArray list = new JsonArray();
            p.all.stream().skip((long) (p.num - 1) * p.size).limit(p.size).forEach(list::add);
            bean.add("BussinessData", list);
            bean.addProperty("TotalCount", p.all.size());
        } else {
            bean.add("BussinessData", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return bean;
    }

    private static JsonObject envelope(JsonObject bean) {
        JsonObject info = new JsonObject();
        info.addProperty("Code", 200);
        info.addProperty("Msg", "OK");
        info.add("Data", bean);
        return info;
    }

    private static Raw json(JsonElement e) {
        return new Raw(200, "application/json;charset=UTF-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    // ---- the member account -------------------------------------------------------------------

    private void member() {
        routes.put("api/sysmember/sendverificationcode", r -> {
            String phone = need(r.obj(), "PhoneNo");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MS)});
            String line = now() + " " + phone + " " + code;
            System.out.println("[stub-server] SMS " + line);
            smsFile.getAbsoluteFile().getParentFile().mkdirs();
            try (FileWriter w = new FileWriter(smsFile, true)) {
                w.write(line + "\n");
            }
            return true;
        });
        routes.put("api/sysmember/checkverificationcode", r -> {
            checkCode(r.obj(), false);
            checkedCodes.put(s(r.obj(), "PhoneNo"), s(r.obj(), "VerificationCode"));
            return true;
        });
        routes.put("api/sysmember/registerlogin", r -> {
            JsonObject q = r.obj();
            String pwd = need(q, "Password");
            checkCode(q, true);
            if (byPhone(s(q, "PhoneNo")) != null) {
                throw new Fail("This phone number is already registered");
            }
            JsonObject m = newMember(s(q, "PhoneNo"));
            setPassword(m, pwd);
            return login(m);
        });
        routes.put("api/sysmember/login", r -> {
            JsonObject q = r.obj();
            JsonObject m = byPhone(need(q, "PhoneNo"));
            // The app sends LoginType 2 with the password and 1 with the SMS code.
            if (i(q, "LoginType", 0) == 2) {
                if (m == null) {
                    throw new Fail("This phone number is not registered");
                }
                if (!hash(m, need(q, "Password")).equals(s(m, "PasswordHash"))) {
                    throw new Fail("Wrong phone number or password");
                }
            } else if (i(q, "LoginType", 0) == 1) {
                checkCode(q, true);
                if (m == null) {
                    m = newMember(s(q, "PhoneNo"));
                }
            } else {
                throw new Fail("Unknown login type");
            }
            // The device's push channel is bound to this account alone.
            if (!s(q, "DeviceId").isEmpty()) {
                members.values().forEach(x -> x.remove("DeviceId"));
                m.addProperty("DeviceId", s(q, "DeviceId"));
            }
            return login(m);
        });
        routes.put("api/sysmember/getmemberinfobyid", r -> memberInfo(r.member()));
        routes.put("api/sysmember/changepwd", r -> {
            JsonObject q = r.obj();
            String pwd = s(q, "NewPassword").isEmpty() ? need(q, "Password") : s(q, "NewPassword");
            checkCode(q, true);
            JsonObject m = byPhone(s(q, "PhoneNo"));
            if (m == null || (!s(q, "MemberId").isEmpty() && !s(q, "MemberId").equals(s(m, "MemberId")))) {
                throw new Fail("This phone number is not registered");
            }
            setPassword(m, pwd);
            return true;
        });
        routes.put("api/sysmember/resetpwd", r -> {
            JsonObject q = r.obj();
            String pwd = need(q, "NewPassword");
            // The reset's second step sends no code: the one its first step checked counts.
            if (s(q, "VerificationCode").isEmpty() && checkedCodes.containsKey(s(q, "PhoneNo"))) {
                q.addProperty("VerificationCode", checkedCodes.remove(s(q, "PhoneNo")));
            }
            checkCode(q, true);
            JsonObject m = byPhone(s(q, "PhoneNo"));
            if (m == null) {
                throw new Fail("This phone number is not registered");
            }
            setPassword(m, pwd);
            return true;
        });
        routes.put("api/sysmember/changephone", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            checkCode(q, true);
            if (byPhone(s(q, "PhoneNo")) != null) {
                throw new Fail("This phone number is already registered");
            }
            m.addProperty("PhoneNo", s(q, "PhoneNo"));
            return true;
        });
        routes.put("api/sysmember/checklogoutaccount", r -> checkCanClose(r.member()));
        routes.put("api/sysmember/logoutaccount", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            checkCode(q, true);
            checkCanClose(m);
            String id = s(m, "MemberId");
            System.out.println("[stub-server] account " + id + " closed: " + s(q, "ReasonTypeName") + " " + s(q, "Reason"));
            members.remove(id);
            tokens.values().removeIf(id::equals);
            for (Map<String, JsonObject> table : List.of(patients, devices, messages, addresses)) {
                table.values().removeIf(o -> id.equals(s(o, "MemberId")));
            }
            return true;
        });
        routes.put("api/sysmember/memberquit", r -> {
            String id = s(r.member(), "MemberId");
            tokens.values().removeIf(id::equals);
            return true;
        });
        routes.put("api/sysmember/changeheadpic", r -> {
            r.member().addProperty("ProfilePhotoPath", need(r.obj(), "ProfilePhotoPath"));
            return true;
        });
        routes.put("api/sysmember/updatesetting", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            for (String key : new String[]{"ServiceMessage", "SystemMessage"}) {
                if (q.has(key) && !q.get(key).isJsonNull()) {
                    m.add(key, q.get(key));
                }
            }
            return true;
        });
        routes.put("api/sysmember/uploadavatar", r -> {
            JsonObject m = r.member();
            byte[] photo = r.files.get("file");
            if (photo == null || photo.length == 0) {
                throw new Fail("No photo was uploaded");
            }
            String name = r.fields.getOrDefault("file.filename", "avatar.jpg");
            String key = "avatar/" + s(m, "MemberId") + "_" + System.currentTimeMillis() + name.substring(Math.max(0, name.lastIndexOf('.')));
            blobs.put(key, photo);
            m.addProperty("ProfilePhotoPath", r.baseUrl() + "files/" + key);
            return s(m, "ProfilePhotoPath");
        });
    }

    private Object checkCode(JsonObject q, boolean consume) {
        String phone = need(q, "PhoneNo");
        String[] code = smsCodes.get(phone);
        if (code == null || Long.parseLong(code[1]) < System.currentTimeMillis() || !code[0].equals(s(q, "VerificationCode"))) {
            throw new Fail("The verification code is wrong or has expired");
        }
        if (consume) {
            smsCodes.remove(phone);
        }
        return true;
    }

    private JsonObject byPhone(String phone) {
        return first(members, m -> phone.equals(s(m, "PhoneNo")));
    }

    private JsonObject newMember(String phone) {
        JsonObject m = new JsonObject();
        m.addProperty("MemberId", id());
        m.addProperty("PhoneNo", phone);
        m.addProperty("Status", 1);
        m.addProperty("ServiceMessage", 1);
        m.addProperty("SystemMessage", 1);
        m.addProperty("Salt", id());
        m.addProperty("CreateTime", now());
        members.put(s(m, "MemberId"), m);
        // The account holder is always the first person of the family list.
        JsonObject self = new JsonObject();
        self.addProperty("MemberId", s(m, "MemberId"));
        self.addProperty("PhoneNo", phone);
        self.addProperty("IsRegistrant", 1);
        savePatient(self);
        return m;
    }

    private void setPassword(JsonObject m, String pwd) throws Exception {
        if (!pwd.matches("(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{8,16}")) {
            throw new Fail("The password must be 8 to 16 letters and digits");
        }
        m.addProperty("PasswordHash", hash(m, pwd));
        String id = s(m, "MemberId");
        tokens.values().removeIf(id::equals);
    }

    private static String hash(JsonObject m, String pwd) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((s(m, "Salt") + pwd).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }

    /** A new token replaces the member's earlier ones: one login at a time. */
    private JsonObject login(JsonObject m) {
        String id = s(m, "MemberId");
        tokens.values().removeIf(id::equals);
        String token = id() + id();
        tokens.put(token, id);
        JsonObject out = memberInfo(m);
        out.addProperty("AccessToken", token);
        JsonObject order = first(orders, o -> id.equals(s(o, "MemberId")) && i(o, "CustodyStatus", 0) == 1);
        if (order != null) {
            for (String key : new String[]{"CustodyOrderId", "CustodyProjectId", "CustodyNo", "DeviceHostMac", "DeviceNo", "ActivationCode"}) {
                out.add(key, order.get(key));
            }
            out.add("patientId", order.get("WearId"));
            out.add("patientName", order.get("RealName"));
            out.add("AutoEndMonitorTime", order.get("MonitorHour"));
            out.addProperty("DeviceMaxMonitorTime", i(order, "MonitorHour", 24) + 12);
        }
        return out;
    }

    private JsonObject memberInfo(JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("PasswordHash");
        out.remove("Salt");
        out.addProperty("Age", age(s(m, "Birthday")));
        return out;
    }

    private Object checkCanClose(JsonObject m) {
        String id = s(m, "MemberId");
        if (first(orders, o -> id.equals(s(o, "MemberId")) && (i(o, "CustodyStatus", 0) == 1 || i(o, "CustodyStatus", 0) == 30)) != null) {
            throw new Fail("A monitoring order is still open, so the account cannot be closed");
        }
        if (first(expresses, e -> id.equals(s(e, "MemberId")) && i(e, "ExpressStatus", 0) == 10) != null) {
            throw new Fail("A device return is still waiting for pickup, so the account cannot be closed");
        }
        return true;
    }

    // ---- family members -----------------------------------------------------------------------

    private void patient() {
        routes.put("api/patient/save", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            String id = s(m, "MemberId");
            JsonObject self = first(patients, p -> id.equals(s(p, "MemberId")) && i(p, "IsRegistrant", 0) == 1);
            copy(q, self, "RealName", "Birthday", "Gender");
            copy(q, m, "RealName", "Birthday", "Gender");
            if (!s(q, "PhoneNo").isEmpty()) {
                self.addProperty("PhoneNo", s(q, "PhoneNo"));
            }
            return idOf(self);
        });
        routes.put("api/patient/savefamily", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            need(q, "RealName");
            JsonObject p = s(q, "Id").isEmpty() ? new JsonObject() : own(patients, s(q, "Id"), m);
            copy(q, p, "RealName", "PhoneNo", "Birthday", "Gender");
            p.addProperty("MemberId", s(m, "MemberId"));
            if (!p.has("IsRegistrant")) {
                p.addProperty("IsRegistrant", 0);
            }
            savePatient(p);
            return idOf(p);
        });
        routes.put("api/patient/listfamily", r -> {
            JsonObject m = r.member();
            String id = s(m, "MemberId");
            JsonObject last = newest(orders, o -> id.equals(s(o, "MemberId")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : filter(patients, p -> id.equals(s(p, "MemberId")))) {
                JsonObject out = p.deepCopy();
                out.addProperty("Age", age(s(p, "Birthday")));
                boolean isDefault = last != null ? s(p, "Id").equals(s(last, "WearId")) : i(p, "IsRegistrant", 0) == 1;
                out.addProperty("IsDefault", isDefault ? 1 : 0);
                list.add(out);
            }
            list.sort(Comparator.comparingInt(p -> -i(p, "IsRegistrant", 0)));
            return new Page(list, r.obj());
        });
        routes.put("api/patient/delete", r -> {
            JsonObject p = own(patients, need(r.obj(), "Id"), r.member());
            if (i(p, "IsRegistrant", 0) == 1) {
                throw new Fail("The account holder cannot be deleted");
            }
            if (first(orders, o -> s(p, "Id").equals(s(o, "WearId")) && i(o, "CustodyStatus", 0) == 1) != null) {
                throw new Fail("This person is being monitored");
            }
            patients.remove(s(p, "Id"));
            return true;
        });
        routes.put("api/patient/familydetail", r -> {
            JsonObject out = own(patients, need(r.obj(), "Id"), r.member()).deepCopy();
            out.addProperty("Age", age(s(out, "Birthday")));
            return out;
        });
    }

    private void savePatient(JsonObject p) {
        if (s(p, "Id").isEmpty()) {
            p.addProperty("Id", id());
            p.addProperty("CreateTime", now());
        }
        p.addProperty("Status", 1);
        patients.put(s(p, "Id"), p);
    }

    // ---- custody (monitoring) orders: 1 monitoring, 30 ended, 99 report ready, 90 cancelled ----

    private void custody() {
        routes.put("api/sysmembercustodyorder/createcustodyorder", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            String mac = s(q, "DeviceHostMac").toUpperCase(Locale.ROOT);
            String sn = s(q, "DeviceNo").isEmpty() ? serials.getOrDefault(mac, "") : s(q, "DeviceNo");
            if (mac.isEmpty() && sn.isEmpty()) {
                throw new Fail("The device is missing");
            }
            String id = s(m, "MemberId");
            if (first(orders, o -> id.equals(s(o, "MemberId")) && i(o, "CustodyStatus", 0) == 1) != null) {
                throw new Fail("A monitoring order is already in progress");
            }
            if (first(orders, o -> i(o, "CustodyStatus", 0) == 1 && sameDevice(o, mac, sn)) != null) {
                throw new Fail("This device is being used by another monitoring order");
            }
            JsonObject wearer = s(q, "WearId").isEmpty() ? null : own(patients, s(q, "WearId"), m);
            JsonObject o = q.deepCopy();
            o.addProperty("DeviceHostMac", mac);
            o.addProperty("DeviceNo", sn);
            o.addProperty("Id", id());
            o.addProperty("CustodyOrderId", id());
            o.addProperty("CustodyProjectId", id());
            o.addProperty("CustodyNo", "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", random.nextInt(1000)));
            o.addProperty("ShortCode", Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase(Locale.ROOT));
            o.addProperty("MemberId", id);
            o.addProperty("MemberPhoneNo", s(m, "PhoneNo"));
            if (wearer != null) {
                copy(wearer, o, "RealName", "PhoneNo", "Birthday", "Gender");
            }
            o.addProperty("Age", age(s(o, "Birthday")));
            // The app names the model by its device name; the order carries the model's cloud type.
            if (s(o, "DeviceModelNo").isEmpty()) {
                o.addProperty("DeviceModelNo", s(q, "DeviceName"));
            }
            JsonObject model = models.getOrDefault(s(o, "DeviceModelNo"), new JsonObject());
            if (s(o, "DeviceTypeNo").isEmpty()) {
                o.addProperty("DeviceTypeNo", s(model, "TypeNo"));
            }
            if (i(q, "MonitorHour", 0) <= 0) {
                o.addProperty("MonitorHour", i(model, "MonitorHour", 24));
            }
            o.addProperty("IsSendBack", i(model, "SendBack", 0));
            o.addProperty("NeedCallExpress", 0);
            o.addProperty("StartTime", now());
            o.addProperty("CreateTime", now());
            o.addProperty("IsDeleted", 0);
            o.addProperty("Status", 1);
            setStatus(o, 1);
            orders.put(s(o, "Id"), o);
            if (first(devices, d -> id.equals(s(d, "MemberId")) && sameDevice(d, mac, sn)) == null) {
                addDevice(id, s(o, "DeviceModelNo"), sn, mac);
            }
            return o;
        });
        Api monitoring = r -> {
            String id = s(r.member(), "MemberId");
            return filter(orders, o -> id.equals(s(o, "MemberId")) && i(o, "CustodyStatus", 0) == 1);
        };
        routes.put("api/sysmembercustodyorder/getmonitoringcustodyorder", monitoring);
        routes.put("api/sysmembercustodyorder/getneedexpresslist", r -> {
            String id = s(r.member(), "MemberId");
            return filter(orders, o -> id.equals(s(o, "MemberId")) && i(o, "IsSendBack", 0) == 1 && i(o, "NeedCallExpress", 0) == 1);
        });
        routes.put("api/sysmembercustodyorder/custodyorderquery", r -> {
            String id = s(r.member(), "MemberId");
            int status = i(r.obj(), "CustodyStatus", -1);
            List<JsonObject> list = filter(orders, o -> id.equals(s(o, "MemberId")) && (status <= 0 || i(o, "CustodyStatus", 0) == status));
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "CreateTime")).reversed());
            return new Page(list, r.obj());
        });
        routes.put("api/sysmembercustodyorder/endcustodyorder", r -> {
            JsonObject q = r.obj();
            JsonObject o = order(q, r.member());
            if (i(o, "CustodyStatus", 0) != 1) {
                throw new Fail("The order is not being monitored");
            }
            copy(q, o, "EcgFileName", "EcgFileZipName", "SystemVersion", "BootVersion", "Frequency");
            o.addProperty("EndTime", now());
            o.addProperty("NeedCallExpress", i(o, "IsSendBack", 0));
            setStatus(o, 30);
            makeReport(o, r.baseUrl());
            return true;
        });
        routes.put("api/sysmembercustodyorder/cancelcustody", r -> {
            JsonObject o = order(r.obj(), r.member());
            if (i(o, "CustodyStatus", 0) != 1) {
                throw new Fail("Only an order being monitored can be cancelled");
            }
            o.addProperty("EndTime", now());
            setStatus(o, 90);
            return true;
        });
        routes.put("api/sysmembercustodyorder/updatedevicehourstatus", r -> {
            JsonObject q = r.obj();
            JsonObject o = order(q, r.member());
            copy(q, o, "MonitorHour", "DeviceHourResetStatus");
            return true;
        });
        routes.put("api/sysmembercustodyorder/endmonitorfw", r -> {
            JsonObject q = r.obj();
            copy(q, order(q, r.member()), "DeviceNo", "SystemVersion", "BootVersion");
            return null;
        });
        routes.put("api/sysmembercustodyorder/custodyactivation", r -> {
            JsonObject q = r.obj();
            JsonObject o = order(q, r.member());
            JsonObject code = activationCodes.get(need(q, "ActivationCode"));
            if (code == null) {
                throw new Fail("The activation code does not exist");
            }
            if (!s(code, "CustodyNo").isEmpty() && !s(code, "CustodyNo").equals(s(o, "CustodyNo"))) {
                throw new Fail("The activation code is already in use");
            }
            code.addProperty("CustodyNo", s(o, "CustodyNo"));
            code.addProperty("ActivationTime", now());
            o.addProperty("ActivationCode", s(code, "ActivationCode"));
            return true;
        });
        routes.put("api/sysmembercustodyorder/getactivationcodeinfo", r -> {
            JsonObject q = r.obj();
            r.member();
            JsonObject code = activationCodes.get(need(q, "ActivationCode"));
            if (code == null || !s(code, "CustodyNo").equals(s(q, "CustodyNo"))) {
                throw new Fail("The activation code is not activated for this order");
            }
            return code;
        });
        routes.put("api/memberevent/save", r -> {
            JsonObject m = r.member();
            for (JsonElement e : r.array()) {
                JsonObject ev = e.getAsJsonObject().deepCopy();
                order(ev, m);
                if (s(ev, "Id").isEmpty()) {
                    ev.addProperty("Id", id());
                }
                ev.addProperty("CreateTime", now());
                events.put(s(ev, "Id"), ev);
            }
            return true;
        });
        routes.put("api/memberevent/list", r -> {
            String no = s(order(r.obj(), r.member()), "CustodyNo");
            List<JsonObject> list = filter(events, e -> no.equals(s(e, "CustodyNo")));
            list.sort(Comparator.comparing(e -> s(e, "StartTime")));
            return list;
        });
        routes.put("api/report/getreportpdf", r -> {
            String project = need(r.obj(), "CustodyProjectId");
            JsonObject o = first(orders, x -> project.equals(s(x, "CustodyProjectId")));
            return reportFile(o, ".pdf", "application/pdf");
        });
        routes.put("api/report/downloadreportimage", r -> {
            String no = need(r.obj(), "CustodyNo");
            return reportFile(first(orders, x -> no.equals(s(x, "CustodyNo"))), ".png", "image/png");
        });
    }

    private static boolean sameDevice(JsonObject o, String mac, String sn) {
        return (!mac.isEmpty() && mac.equalsIgnoreCase(s(o, "DeviceHostMac"))) || (!sn.isEmpty() && sn.equals(s(o, "DeviceNo")));
    }

    private JsonObject order(JsonObject q, JsonObject m) {
        String no = s(q, "CustodyNo");
        String oid = s(q, "CustodyOrderId");
        JsonObject o = first(orders, x -> (!no.isEmpty() && no.equals(s(x, "CustodyNo"))) || (!oid.isEmpty() && oid.equals(s(x, "CustodyOrderId"))));
        if (o == null || !s(o, "MemberId").equals(s(m, "MemberId"))) {
            throw new Fail("The monitoring order does not exist");
        }
        return o;
    }

    private static void setStatus(JsonObject o, int status) {
        o.addProperty("CustodyStatus", status);
        o.addProperty("CustodyStatusName", status == 1 ? "Monitoring" : status == 30 ? "Ended" : status == 99 ? "Report ready" : "Cancelled");
        o.addProperty("ModifyTime", now());
        o.addProperty("UpdateTime", now());
    }

    /** An ended order whose ECG upload is complete gets its report, and the member a message. */
    private void makeReport(JsonObject o, String base) throws Exception {
        String zip = s(o, "EcgFileZipName").isEmpty() ? s(o, "CustodyNo") + ".zip" : s(o, "EcgFileZipName");
        ByteArrayOutputStream data = uploads.get(zip);
        if (i(o, "CustodyStatus", 0) != 30 || data == null || data.size() == 0) {
            return;
        }
        String no = s(o, "CustodyNo");
        List<String> lines = new ArrayList<>();
        lines.add("ECG monitoring report " + no);
        lines.add("Patient: " + s(o, "RealName") + ", age " + i(o, "Age", 0) + ", " + (i(o, "Gender", 1) == 0 ? "female" : "male"));
        lines.add("Device: " + s(o, "DeviceModelNo") + " " + s(o, "DeviceNo") + " " + s(o, "DeviceHostMac"));
        lines.add("From " + s(o, "StartTime") + " to " + s(o, "EndTime") + " (" + minutes(s(o, "StartTime"), s(o, "EndTime")) + " min)");
        lines.add("ECG data: " + zip + ", " + data.size() + " bytes");
        List<JsonObject> evs = filter(events, e -> no.equals(s(e, "CustodyNo")));
        int rated = 0;
        long sum = 0;
        for (JsonObject e : evs) {
            if (i(e, "AvgHeartRate", 0) > 0) {
                rated++;
                sum += i(e, "AvgHeartRate", 0);
            }
        }
        lines.add("Events marked: " + evs.size() + (rated > 0 ? ", mean heart rate at events " + sum / rated + " bpm" : ""));
        for (JsonObject e : evs) {
            lines.add("  " + s(e, "StartTime") + " type " + i(e, "EventType", 0) + " " + s(e, "EventContent"));
        }
        blobs.put("report/" + no + ".pdf", pdf(lines));
        blobs.put("report/" + no + ".png", png(lines));
        o.addProperty("ReportTime", now());
        o.addProperty("ReportUrl", base + "files/report/" + no + ".pdf");
        setStatus(o, 99);
        JsonObject m = members.get(s(o, "MemberId"));
        if (m != null && i(m, "ServiceMessage", 1) != 0) {
            addMessage(s(o, "MemberId"), "Report", "Your ECG report is ready",
                    "The report of monitoring order " + no + " (" + s(o, "RealName") + ") is ready.",
                    no + "|" + s(o, "MemberId") + "|" + s(o, "CustodyProjectId"), o.has("PopupActivity") ? s(o, "PopupActivity") : null);
        }
    }

    private Raw reportFile(JsonObject o, String ext, String type) {
        byte[] file = o == null ? null : blobs.get("report/" + s(o, "CustodyNo") + ext);
        if (file == null) {
            return new Raw(404, "text/plain", "The report is not ready".getBytes(StandardCharsets.UTF_8));
        }
        return new Raw(200, type, file);
    }

    // ---- messages -------------------------------------------------------------------------------

    private void message() {
        routes.put("api/message/listmessage", r -> {
            String id = s(r.member(), "MemberId");
            List<JsonObject> list = filter(messages, x -> id.equals(s(x, "MemberId")));
            list.sort(Comparator.comparing((JsonObject x) -> s(x, "CreateTime")).reversed());
            return new Page(list, r.obj());
        });
        routes.put("api/message/getunreadcount", r -> {
            String id = s(r.member(), "MemberId");
            return String.valueOf(filter(messages, x -> id.equals(s(x, "MemberId")) && i(x, "Status", 0) == 0).size());
        });
        routes.put("api/message/readmessage", r -> {
            JsonObject m = r.member();
            for (JsonElement e : r.array()) {
                own(messages, s(e.getAsJsonObject(), "Id"), m).addProperty("Status", 1);
            }
            return true;
        });
        routes.put("api/message/readallmessage", r -> {
            String id = s(r.member(), "MemberId");
            filter(messages, x -> id.equals(s(x, "MemberId"))).forEach(x -> x.addProperty("Status", 1));
            return true;
        });
        routes.put("api/message/deletemessage", r -> {
            JsonObject m = r.member();
            for (JsonElement e : r.array()) {
                messages.remove(s(own(messages, s(e.getAsJsonObject(), "Id"), m), "Id"));
            }
            return true;
        });
    }

    /** A message to the member, pushed to the device bound to the account (popupActivity: the vendor channel's screen, or null). */
    private void addMessage(String memberId, String type, String title, String body, String detail, String popupActivity) {
        JsonObject x = new JsonObject();
        x.addProperty("Id", id());
        x.addProperty("MemberId", memberId);
        x.addProperty("MessageTypeCode", type);
        x.addProperty("MessageTitle", title);
        x.addProperty("MessageBody", body);
        x.addProperty("Detail", detail);
        x.addProperty("MessageContentId", s(x, "Id"));
        x.addProperty("Status", 0);
        x.addProperty("CreateTime", now());
        messages.put(s(x, "Id"), x);
        JsonObject content = new JsonObject();
        copy(x, content, "Id", "Detail");
        JsonObject extras = new JsonObject();
        extras.addProperty("NoticeType", type);
        extras.addProperty("NoticeContent", GSON.toJson(content));
        push(memberId, title, body, extras, popupActivity);
    }

    private void push(String memberId, String title, String summary, JsonObject extras, String popupActivity) {
        JsonObject m = members.get(memberId);
        if (m == null || s(m, "DeviceId").isEmpty()) {
            return;
        }
        JsonObject p = new JsonObject();
        p.addProperty("Title", title);
        p.addProperty("Summary", summary);
        p.add("ExtraMap", extras == null ? new JsonObject() : extras);
        p.addProperty("PopupActivity", popupActivity);
        pushes.computeIfAbsent(s(m, "DeviceId"), k -> new ArrayList<>()).add(p);
    }

    // ---- sender addresses and device returns (express: 10 awaiting pickup, 90 cancelled) ------

    private void express() {
        routes.put("api/memberaddress/list", r -> {
            String id = s(r.member(), "MemberId");
            return new Page(filter(addresses, a -> id.equals(s(a, "MemberId"))), r.obj());
        });
        routes.put("api/memberaddress/saveorupdate", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            for (String key : new String[]{"Name", "PhoneNo", "ProvinceCode", "CityCode", "Address"}) {
                need(q, key);
            }
            JsonObject a = s(q, "Id").isEmpty() ? new JsonObject() : own(addresses, s(q, "Id"), m);
            copy(q, a, "Name", "PhoneNo", "ProvinceCode", "ProvinceName", "CityCode", "CityName", "AreaCode", "AreaName", "Address");
            if (!a.has("Id")) {
                a.addProperty("Id", id());
                a.addProperty("MemberId", s(m, "MemberId"));
                a.addProperty("CreateTime", now());
            }
            addresses.put(s(a, "Id"), a);
            return true;
        });
        routes.put("api/memberaddress/delete", r -> {
            addresses.remove(s(own(addresses, need(r.obj(), "Id"), r.member()), "Id"));
            return true;
        });
        routes.put("api/express/getreceiverinfo", r -> {
            r.member();
            JsonObject out = dictionary("EXPRESS_RECEIVER").deepCopy();
            copy(r.obj(), out, "CustodyNo", "DeviceNo", "DeviceHostMac");
            return out;
        });
        routes.put("api/express/querytime", r -> {
            r.member();
            JsonArray days = new JsonArray();
            for (int d = 0; d < 3; d++) {
                days.add(pickupDay(d));
            }
            return days;
        });
        routes.put("api/express/delivery", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            JsonObject o = order(q, m);
            checkSlot(q);
            if (first(expresses, e -> s(o, "CustodyNo").equals(s(e, "CustodyNo")) && i(e, "ExpressStatus", 0) == 10) != null) {
                throw new Fail("A pickup is already booked for this device");
            }
            JsonObject e = q.deepCopy();
            e.addProperty("Id", id());
            e.addProperty("OrderId", id());
            e.addProperty("CnAccountId", s(m, "MemberId"));
            e.addProperty("MemberId", s(m, "MemberId"));
            e.addProperty("MemberName", s(m, "RealName"));
            e.addProperty("MemberPhoneNo", s(m, "PhoneNo"));
            copy(dictionary("EXPRESS_COMPANY"), e, "CpCode", "CpName");
            copy(o, e, "DeviceNo", "DeviceModelNo", "DeviceHostMac");
            e.addProperty("MailNo", s(e, "CpCode") + (1000000000L + (long) (random.nextDouble() * 8999999999L)));
            e.addProperty("GotCode", String.format("%04d", random.nextInt(10000)));
            e.addProperty("CheckPackageCode", String.format("%06d", random.nextInt(1000000)));
            e.addProperty("ExpressStatus", 10);
            e.addProperty("ExpressStatusName", "Awaiting pickup");
            e.addProperty("CreateTime", now());
            e.addProperty("IsDeleted", 0);
            e.addProperty("Status", 1);
            expresses.put(s(e, "OrderId"), e);
            o.addProperty("NeedCallExpress", 0);
            o.addProperty("ExpressNo", s(e, "MailNo"));
            if (i(m, "ServiceMessage", 1) != 0) {
                addMessage(s(m, "MemberId"), "Express", "Device pickup booked", "A courier will collect device " + s(o, "DeviceNo")
                        + " between " + s(e, "AppointGotStartTime") + " and " + s(e, "AppointGotEndTime") + ", pickup code " + s(e, "GotCode") + ".", s(e, "OrderId"), null);
            }
            return e;
        });
        routes.put("api/express/list", r -> {
            String id = s(r.member(), "MemberId");
            List<JsonObject> list = filter(expresses, e -> id.equals(s(e, "MemberId")));
            list.sort(Comparator.comparing((JsonObject e) -> s(e, "CreateTime")).reversed());
            return new Page(list, r.obj());
        });
        routes.put("api/express/query", r -> express(r.obj(), r.member()));
        routes.put("api/express/cancelorder", r -> {
            JsonObject q = r.obj();
            JsonObject e = express(q, r.member());
            if (i(e, "ExpressStatus", 0) != 10) {
                throw new Fail("Only a pickup that is still waiting can be cancelled");
            }
            e.addProperty("ExpressStatus", 90);
            e.addProperty("ExpressStatusName", "Cancelled");
            e.addProperty("CancelReasonDec", s(q, "CancelReasonDesc"));
            JsonObject o = first(orders, x -> s(e, "CustodyNo").equals(s(x, "CustodyNo")));
            if (o != null) {
                o.addProperty("NeedCallExpress", i(o, "IsSendBack", 0));
                o.remove("ExpressNo");
            }
            return true;
        });
        routes.put("api/district/provincelist", r -> districts(1, ""));
        routes.put("api/district/citylist", r -> districts(2, need(r.obj(), "ProvinceCode")));
        routes.put("api/district/arealist", r -> districts(3, need(r.obj(), "CityCode")));
        routes.put("api/commondictionary/getdictionary", r -> dictionary(need(r.obj(), "TypeCode")));
    }

    private JsonObject express(JsonObject q, JsonObject m) {
        JsonObject e = expresses.get(s(q, "OrderId"));
        if (e == null) {
            e = first(expresses, x -> s(q, "Id").equals(s(x, "Id")));
        }
        if (e == null || !s(e, "MemberId").equals(s(m, "MemberId"))) {
            throw new Fail("The pickup order does not exist");
        }
        return e;
    }

    private static final String[][] SLOTS = {{"09:00", "11:00"}, {"11:00", "13:00"}, {"13:00", "15:00"}, {"15:00", "17:00"}, {"17:00", "19:00"}};

    /** Day d from today; a slot can be booked until one hour before it starts. */
    private static JsonObject pickupDay(int d) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, d);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        JsonObject day = new JsonObject();
        day.addProperty("Title", d == 0 ? "Today" : d == 1 ? "Tomorrow" : "Day after tomorrow");
        day.addProperty("Date", date);
        day.addProperty("Version", "V" + date.replace("-", ""));
        JsonArray slots = new JsonArray();
        for (String[] slot : SLOTS) {
            JsonObject t = new JsonObject();
            t.addProperty("StartTime", slot[0]);
            t.addProperty("EndTime", slot[1]);
            t.addProperty("Selectable", millis(date + " " + slot[0] + ":00") - 3600_000L > System.currentTimeMillis());
            slots.add(t);
        }
        day.add("TimeList", slots);
        return day;
    }

    private static void checkSlot(JsonObject q) {
        String start = s(q, "AppointGotStartTime");
        for (int d = 0; d < 3 && start.length() >= 16; d++) {
            JsonObject day = pickupDay(d);
            if (start.startsWith(s(day, "Date")) && s(day, "Version").equals(s(q, "ItemVersion"))) {
                for (JsonElement t : day.getAsJsonArray("TimeList")) {
                    JsonObject slot = t.getAsJsonObject();
                    if (start.substring(11, 16).equals(s(slot, "StartTime")) && slot.get("Selectable").getAsBoolean()) {
                        return;
                    }
                }
            }
        }
        throw new Fail("The pickup time is no longer available, please choose another one");
    }

    private JsonArray districts(int level, String parent) {
        String[] keys = level == 1 ? new String[]{"ProvinceCode", "ProvinceName"} : level == 2 ? new String[]{"CityCode", "CityName"} : new String[]{"AreaCode", "AreaName"};
        JsonArray list = new JsonArray();
        for (String[] d : districts) {
            boolean match = level == 1 ? d[0].endsWith("0000") : level == 2 ? d[0].endsWith("00") && !d[0].endsWith("0000") && d[0].startsWith(parent.substring(0, 2))
                    : !d[0].endsWith("00") && d[0].startsWith(parent.substring(0, 4));
            if (match) {
                JsonObject o = new JsonObject();
                o.addProperty(keys[0], d[0]);
                o.addProperty(keys[1], d[1]);
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject dictionary(String type) {
        JsonObject d = dictionaries.get(type);
        if (d == null) {
            throw new Fail("Unknown dictionary " + type);
        }
        return d;
    }

    // ---- the member's devices, and the check of a device before it connects ---------------------

    private void device() {
        routes.put("api/deviceinfo/list", r -> {
            String id = s(r.member(), "MemberId");
            List<JsonObject> list = new ArrayList<>();
            filter(devices, d -> id.equals(s(d, "MemberId"))).forEach(d -> list.add(withMonitoring(d)));
            return new Page(list, r.obj());
        });
        routes.put("api/deviceinfo/add", r -> {
            JsonObject m = r.member();
            JsonObject q = r.obj();
            String sn = need(q, "DeviceNo");
            String mac = need(q, "DeviceHostMac").toUpperCase(Locale.ROOT);
            if (first(devices, d -> s(m, "MemberId").equals(s(d, "MemberId")) && sameDevice(d, mac, sn)) != null) {
                throw new Fail("This device is already in your list");
            }
            addDevice(s(m, "MemberId"), s(q, "DeviceModelNo"), sn, mac);
            return true;
        });
        routes.put("api/deviceinfo/delete", r -> {
            JsonObject m = r.member();
            List<JsonObject> gone = new ArrayList<>();
            for (JsonElement e : r.array()) {
                JsonObject d = own(devices, s(e.getAsJsonObject(), "Id"), m);
                if (i(withMonitoring(d), "IsMonitoring", 0) == 1) {
                    throw new Fail("Device " + s(d, "DeviceNo") + " is being used for monitoring");
                }
                gone.add(d);
            }
            gone.forEach(d -> devices.remove(s(d, "Id")));
            return true;
        });
        routes.put("api/deviceinfo/get", r -> withMonitoring(own(devices, need(r.obj(), "Id"), r.member())));
        routes.put("device/getdevicehost", r -> {
            JsonObject q = r.obj();
            String mac = (s(q, "DeviceHostMac").isEmpty() ? s(q, "Mac") : s(q, "DeviceHostMac")).toUpperCase(Locale.ROOT);
            String sn = s(q, "DeviceNo");
            JsonObject known = first(devices, d -> sameDevice(d, mac, sn));
            String modelNo = s(q, "DeviceModelNo").isEmpty() ? s(known, "DeviceModelNo") : s(q, "DeviceModelNo");
            JsonObject model = models.get(modelNo);
            if (model == null) {
                throw new Fail("Unknown device model " + modelNo);
            }
            if (!mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}")) {
                throw new Fail("The device address " + mac + " is not valid");
            }
            if (!sn.isEmpty()) {
                serials.put(mac, sn);
            }
            String auth = r.ex.getRequestHeaders().getFirst("Authorization");
            String me = auth == null ? "" : tokens.getOrDefault(auth.replace("Bearer ", "").trim(), "");
            if (first(orders, o -> i(o, "CustodyStatus", 0) == 1 && sameDevice(o, mac, sn) && !me.equals(s(o, "MemberId"))) != null) {
                throw new Fail("This device is being used by another account");
            }
            JsonObject out = new JsonObject();
            out.addProperty("Mac", mac);
            out.add("MonitorHour", model.get("MonitorHour"));
            out.add("GuideImage", model.has("GuideImage") ? model.get("GuideImage") : JsonNull.INSTANCE);
            out.add("GuideVideo", model.has("GuideVideo") ? model.get("GuideVideo") : JsonNull.INSTANCE);
            return out;
        });
    }

    private void addDevice(String memberId, String modelNo, String sn, String mac) {
        JsonObject d = new JsonObject();
        d.addProperty("Id", id());
        d.addProperty("MemberId", memberId);
        d.addProperty("DeviceModelNo", modelNo);
        d.addProperty("DeviceNo", sn);
        d.addProperty("DeviceHostMac", mac);
        d.addProperty("CreateTime", now());
        d.addProperty("IsDeleted", 0);
        d.addProperty("Status", 1);
        devices.put(s(d, "Id"), d);
    }

    private JsonObject withMonitoring(JsonObject d) {
        JsonObject out = d.deepCopy();
        boolean busy = first(orders, o -> i(o, "CustodyStatus", 0) == 1 && sameDevice(o, s(d, "DeviceHostMac"), s(d, "DeviceNo"))) != null;
        out.addProperty("IsMonitoring", busy ? 1 : 0);
        return out;
    }

    // ---- uploads: resumable ECG files, logs ------------------------------------------------------

    private void upload() {
        routes.put("api/upload/getfilelength", r -> {
            ByteArrayOutputStream file = uploads.get(need(r.obj(), "FileName"));
            return file == null ? 0 : file.size();
        });
        routes.put("api/upload/uploadfile", r -> {
            String name = r.fields.getOrDefault("EcgFileName", "");
            if (name.isEmpty() || !r.fields.containsKey("EcgFile")) {
                throw new Fail("EcgFileName and EcgFile are required");
            }
            long offset = Long.parseLong(r.fields.getOrDefault("Offset", "0").trim());
            if (cutAt >= 0 && offset >= cutAt) {
                cuts++;
                throw new Cut();
            }
            ByteArrayOutputStream file = uploads.computeIfAbsent(name, k -> new ByteArrayOutputStream());
            if (offset != file.size()) {
                throw new Fail("Offset " + offset + " does not match the " + file.size() + " bytes received");
            }
            file.write(Base64.getMimeDecoder().decode(r.fields.get("EcgFile")));
            for (JsonObject o : filter(orders, x -> i(x, "CustodyStatus", 0) == 30 && name.equals(s(x, "EcgFileZipName")))) {
                makeReport(o, r.baseUrl());
            }
            return file.size();
        });
        routes.put("api/upload/uploadlogfile", r -> {
            byte[] log = r.files.get("file");
            JsonObject bean = log == null || log.length == 0 ? bean(1, "No log file was uploaded", null) : bean(0, "OK", null);
            if (log != null && log.length > 0) {
                String key = "log/" + System.currentTimeMillis() + "_" + r.fields.getOrDefault("file.filename", "log.zip");
                blobs.put(key, log);
                System.out.println("[stub-server] log uploaded: " + key + " (" + log.length + " bytes)");
            }
            return json(bean);
        });
    }

    // ---- releases, DevOps reports, pages and what the operators set up -------------------------

    private void other() {
        routes.put("api/update/queryupdatesystem", r -> {
            JsonObject q = r.obj();
            int current = i(q, "VersionNo", 0);
            JsonObject newest = null;
            for (JsonObject rel : releases) {
                if (s(rel, "ApkType").equals(s(q, "ApkType")) && i(rel, "VersionNo", 0) > current && (newest == null || i(rel, "VersionNo", 0) > i(newest, "VersionNo", 0))) {
                    newest = rel;
                }
            }
            if (newest == null) {
                return null;
            }
            JsonObject out = newest.deepCopy();
            out.addProperty("VersionUrl", r.baseUrl() + "files/" + s(newest, "File"));
            return out;
        });
        routes.put("api/devops/hostsnnotmatch", r -> {
            JsonObject report = new JsonObject();
            report.addProperty("Content", need(r.obj(), "Content"));
            report.addProperty("PhoneNo", r.ex.getRequestHeaders().getFirst("LoginPhoneNo"));
            report.addProperty("CreateTime", now());
            devOps.add(report);
            System.out.println("[stub-server] DevOps report: " + s(report, "Content"));
            return null;
        });
        routes.put("stub/release", r -> {
            JsonObject rel = r.obj().deepCopy();
            need(rel, "ApkType");
            rel.addProperty("Id", id());
            String key = "release/" + s(rel, "Id") + "/" + s(rel, "AppName") + "_" + s(rel, "VersionName") + ".zip";
            blobs.put(key, Base64.getDecoder().decode(s(rel, "FileBase64")));
            rel.remove("FileBase64");
            rel.addProperty("File", key);
            releases.add(rel);
            return rel;
        });
        routes.put("stub/activationcode", r -> {
            JsonObject code = new JsonObject();
            String given = s(r.obj(), "ActivationCode");
            code.addProperty("ActivationCode", !given.isEmpty() ? given : Long.toString(Math.abs(random.nextLong()) % 2176782336L, 36).toUpperCase(Locale.ROOT));
            code.add("PackageItem", r.obj().getAsJsonArray("PackageItem"));
            activationCodes.put(s(code, "ActivationCode"), code);
            return code;
        });
        // As cutUploadsAt: {"Offset": n} cuts ECG upload blocks from n on, -1 cuts no more; answers the cuts so far.
        routes.put("stub/cutuploads", r -> cutUploadsAt(Long.parseLong(need(r.obj(), "Offset"))));
        routes.put("stub/dictionary", r -> {
            JsonObject d = r.obj().deepCopy();
            dictionaries.put(need(d, "TypeCode"), d);
            return d;
        });
        routes.put("stub/message", r -> {
            JsonObject q = r.obj();
            addMessage(stubMember(q), s(q, "MessageTypeCode"), need(q, "MessageTitle"), s(q, "MessageBody"), s(q, "Detail"), q.has("PopupActivity") ? s(q, "PopupActivity") : null);
            return true;
        });
        // An order the member monitored on the device given, worn by the account holder (named
        // RealName if unnamed), and ended with EcgBytes of recorded data uploaded, as the app's
        // monitoring leaves it: the report follows. With "Monitoring": true it is still running.
        routes.put("stub/order", r -> {
            JsonObject o = r.obj().deepCopy();
            o.addProperty("MemberId", stubMember(o));
            for (String key : new String[]{"Id", "CustodyOrderId", "CustodyProjectId"}) {
                o.addProperty(key, id());
            }
            o.addProperty("CustodyNo", "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", random.nextInt(1000)));
            JsonObject wearer = first(patients, x -> s(o, "MemberId").equals(s(x, "MemberId")));
            if (s(wearer, "RealName").isEmpty()) {
                copy(o, wearer, "RealName");
            }
            copy(wearer, o, "RealName", "PhoneNo", "Birthday", "Gender");
            o.addProperty("WearId", s(wearer, "Id"));
            o.addProperty("MonitorHour", i(models.getOrDefault(s(o, "DeviceModelNo"), new JsonObject()), "MonitorHour", 24));
            if (s(o, "DeviceTypeNo").isEmpty()) {
                o.addProperty("DeviceTypeNo", s(models.getOrDefault(s(o, "DeviceModelNo"), new JsonObject()), "TypeNo"));
            }
            o.addProperty("StartTime", now());
            o.addProperty("CreateTime", now());
            o.addProperty("IsSendBack", i(models.getOrDefault(s(o, "DeviceModelNo"), new JsonObject()), "SendBack", 0));
            orders.put(s(o, "Id"), o);
            if (o.has("Monitoring") && o.get("Monitoring").getAsBoolean()) {
                setStatus(o, 1);
                return o;
            }
            o.addProperty("EndTime", now());
            o.addProperty("NeedCallExpress", i(o, "IsSendBack", 0));
            setStatus(o, 30);
            byte[] ecg = new byte[i(o, "EcgBytes", 4096)];
            random.nextBytes(ecg);
            uploads.computeIfAbsent(s(o, "CustodyNo") + ".zip", k -> new ByteArrayOutputStream()).write(ecg);
            makeReport(o, r.baseUrl());
            return o;
        });
        // A bare notice to the member's device, with the extras given (none: an empty map).
        routes.put("stub/push", r -> {
            JsonObject q = r.obj();
            push(stubMember(q), need(q, "Title"), s(q, "Summary"), q.getAsJsonObject("ExtraMap"), q.has("PopupActivity") ? s(q, "PopupActivity") : null);
            return true;
        });
        // The push channel of a device fetches what was pushed to it since it last asked.
        routes.put("push/poll", r -> {
            List<JsonObject> list = pushes.remove(need(r.obj(), "DeviceId"));
            return json(GSON.toJsonTree(list == null ? List.of() : list));
        });
        routes.put("stub/sms", r -> new Raw(200, "text/plain", String.valueOf(lastSmsCode(need(r.obj(), "PhoneNo"))).getBytes(StandardCharsets.UTF_8)));
        routes.put("stub/devops", r -> GSON.toJsonTree(devOps));
    }

    /** The member a setup call names, by MemberId or PhoneNo. */
    private String stubMember(JsonObject q) {
        JsonObject m = s(q, "MemberId").isEmpty() ? byPhone(s(q, "PhoneNo")) : members.get(s(q, "MemberId"));
        if (m == null) {
            throw new Fail("No such member");
        }
        return s(m, "MemberId");
    }

    private Raw file(String key) {
        byte[] b = blobs.get(key);
        if (b == null) {
            return new Raw(404, "text/plain", ("No such file: " + key).getBytes(StandardCharsets.UTF_8));
        }
        String type = key.endsWith(".pdf") ? "application/pdf" : key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return new Raw(200, type, b);
    }

    /** The web pages the app opens: agreements, privacy, contact; the product guide as a PDF. */
    private Raw page(String name) throws Exception {
        String title = name.replaceAll("[^A-Za-z_]", "");
        if (title.startsWith("showProGuide")) {
            List<String> lines = new ArrayList<>();
            lines.add("Product guide");
            models.forEach((k, v) -> lines.add(k + ": up to " + i(v, "MonitorHour", 24) + " h of monitoring" + (i(v, "SendBack", 0) == 1 ? ", sent back after use" : "")));
            return new Raw(200, "application/pdf", pdf(lines));
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        if (title.startsWith("contactUs")) {
            JsonObject d = dictionary("CONTACT_US");
            html.append("<p>").append(s(d, "Telephone")).append("</p><p>").append(s(d, "WorkingTime")).append("</p>");
        }
        return new Raw(200, "text/html;charset=UTF-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** What operators configure: products, dictionaries and a small district table. */
    private void seed() {
        for (String[] m : new String[][]{{"TER010", "24", "0", "02"}, {"TER011", "24", "0", "07"}, {"TER012", "72", "1", "02"}, {"TER030", "24", "0", "03"}, {"EP-3", "24", "0", "02"}, {"LLX", "24", "0", "02"}}) {
            JsonObject model = new JsonObject();
            model.addProperty("MonitorHour", Integer.parseInt(m[1]));
            model.addProperty("SendBack", Integer.parseInt(m[2]));
            model.addProperty("TypeNo", m[3]);
            models.put(m[0], model);
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("TypeCode", "CONTACT_US");
        contact.addProperty("Telephone", "400-000-0000");
        contact.addProperty("WorkingTime", "Mon-Fri 09:00-18:00");
        dictionaries.put("CONTACT_US", contact);
        JsonObject company = new JsonObject();
        company.addProperty("CpCode", "STB");
        company.addProperty("CpName", "Stub Express");
        dictionaries.put("EXPRESS_COMPANY", company);
        JsonObject receiver = new JsonObject();
        String[] r = {"Device returns", "02100000000", "310000", "上海市", "310100", "上海市", "310115", "浦东新区", "1 Stub Road"};
        String[] keys = {"ReceiverName", "ReceiverPhoneNo", "ReceiverProvinceCode", "ReceiverProvinceName", "ReceiverCityCode", "ReceiverCityName", "ReceiverAreaCode", "ReceiverAreaName", "ReceiverAddress"};
        for (int k = 0; k < keys.length; k++) {
            receiver.addProperty(keys[k], r[k]);
        }
        dictionaries.put("EXPRESS_RECEIVER", receiver);
        String table = "110000 北京市,110100 北京市,110101 东城区,110105 朝阳区,310000 上海市,310100 上海市,310104 徐汇区,310115 浦东新区,"
                + "440000 广东省,440100 广州市,440104 越秀区,440106 天河区,440300 深圳市,440304 福田区,440305 南山区,441900 东莞市";
        for (String d : table.split(",")) {
            districts.add(d.split(" "));
        }
    }

    // ---- files the server makes -----------------------------------------------------------------

    /** A one-page PDF with the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int k = 0; k < objects.length; k++) {
            offsets.add(pdf.length());
            pdf.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(o -> pdf.append(String.format("%010d 00000 n \n", o)));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The same lines drawn on a white PNG. */
    static byte[] png(List<String> lines) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(800, 40 + 20 * lines.size(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int k = 0; k < lines.size(); k++) {
            g.drawString(lines.get(k), 20, 30 + 20 * k);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- small helpers ----------------------------------------------------------------------------

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int i(JsonObject o, String key, int def) {
        try {
            return s(o, key).isEmpty() ? def : (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static String need(JsonObject o, String key) {
        if (s(o, key).trim().isEmpty()) {
            throw new Fail(key + " is required");
        }
        return s(o, key).trim();
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key) && !from.get(key).isJsonNull()) {
                to.add(key, from.get(key));
            }
        }
    }

    private static JsonObject idOf(JsonObject o) {
        JsonObject out = new JsonObject();
        out.addProperty("Id", s(o, "Id"));
        return out;
    }

    private static JsonObject first(Map<String, JsonObject> table, Predicate<JsonObject> p) {
        for (JsonObject o : table.values()) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    private static List<JsonObject> filter(Map<String, JsonObject> table, Predicate<JsonObject> p) {
        List<JsonObject> list = new ArrayList<>();
        for (Iterator<JsonObject> it = table.values().iterator(); it.hasNext(); ) {
            JsonObject o = it.next();
            if (p.test(o)) {
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject newest(Map<String, JsonObject> table, Predicate<JsonObject> p) {
        return filter(table, p).stream().max(Comparator.comparing(o -> s(o, "CreateTime"))).orElse(null);
    }

    /** A row of the member's own, or a failure. */
    private static JsonObject own(Map<String, JsonObject> table, String id, JsonObject member) {
        JsonObject o = table.get(id);
        if (o == null || !s(o, "MemberId").equals(s(member, "MemberId"))) {
            throw new Fail("The record does not exist");
        }
        return o;
    }

    private String id() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static long minutes(String from, String to) {
        return Math.max(0, (millis(to) - millis(from)) / 60000);
    }

    /** Whole years from a yyyy-MM-dd birthday, or null without one. */
    static Integer age(String birthday) {
        if (birthday.length() < 10) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        String today = new SimpleDateFormat("MM-dd").format(now.getTime());
        return today.compareTo(birthday.substring(5, 10)) < 0 ? years - 1 : years;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int k = Math.max(0, from); k <= data.length - pattern.length; k++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[k + j] != pattern[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    private static String attr(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : "";
    }
}
