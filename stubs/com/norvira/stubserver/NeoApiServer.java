// Stands in for the vendor's API server (the app's NeoApiService endpoints): a small HTTP server on
// loopback that answers every path under <base>/ with {Status, ErrorCode, Message, Data}, working on its
// own in-memory accounts, bindings and chats, and on the devices, usage, photos, system messages and push
// topics of neoapi-data.json. Verification codes go to standard output, its SMS and e-mail channel.
package com.norvira.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NeoApiServer {
    public static final String BASE_PATH = "/api/v2/";
    static final String DATA_DIR = "stubs/com/norvira/stubserver/";

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> notices = new ArrayList<>();
    private int nextId = 1;

    /** A parent's account and what it holds on the server. */
    static class Account {
        String userName, password, token, refreshToken, imId, imToken, loginDid;
        String nickName = "", avatarUrl = "", occupation = "", sex = "0";
        final Map<String, Binding> bindings = new LinkedHashMap<>();   // by device did
        final Map<String, Long> recent = new LinkedHashMap<>();        // device did -> time added
        final List<Map<String, String>> feedback = new ArrayList<>();
        final Map<String, String> userInfo = new LinkedHashMap<>();
    }

    /** One device bound to a parent: the relation (alias), "0" pending / "1" confirmed, when. */
    static class Binding {
        String relation, flag = "0", phoneDid, os;
        long time;
    }

    /** An error answer: the result code the app turns into its message. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private NeoApiServer(int port) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(DATA_DIR + "neoapi-data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(BASE_PATH, this::handle);
    }

    /** Starts the server on the loopback port (0 = any free port). */
    public static NeoApiServer start(int port) throws IOException {
        NeoApiServer server = new NeoApiServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
    }

    /** The last verification code sent to this user name, or null. */
    public synchronized String lastCode(String userName) {
        return codes.get(userName);
    }

    public synchronized boolean hasAccount(String userName) {
        return accounts.containsKey(userName);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        NeoApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[neoapi] stand-in listening at " + server.baseUrl());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE_PATH.length());
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("files/")) {
                byte[] file = file(path.substring(6));
                send(ex, file == null ? 404 : 200, "image/png", file == null ? new byte[0] : file);
                return;
            }
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + BASE_PATH + "files/";
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, Object> answer = new LinkedHashMap<>();
            try {
                Object result;
                synchronized (this) {
                    result = route(path, type != null && type.startsWith("multipart/")
                            ? multipart(type, body) : json(body), host);
                }
                answer.put("Status", true);
                answer.put("ErrorCode", 0);
                answer.put("Message", "ok");
                answer.put("Data", result);
            } catch (ApiError e) {
                answer.put("Status", false);
                answer.put("ErrorCode", e.code);
                answer.put("Message", e.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (UnsupportedOperationException e) {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's fields: a JSON object's members as text (nested values as JSON text). */
    private static Map<String, String> json(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return fields;
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            fields.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return fields;
    }

    /** A multipart/form-data body: text parts as fields, file parts kept as "@file:" + stored name. */
    private Map<String, String> multipart(String type, byte[] body) {
        Map<String, String> fields = new HashMap<>();
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher m = name.matcher(part.substring(0, split));
            if (!m.find()) continue;
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(2) != null) {
                String stored = "upload" + (nextId++) + ".png";
                uploads.put(stored, bytes);
                fields.put(m.group(1), "@file:" + stored);
            } else {
                fields.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private byte[] file(String name) throws IOException {
        synchronized (this) {
            if (uploads.containsKey(name)) return uploads.get(name);
        }
        File f = new File(DATA_DIR + "files/" + name);
        return name.contains("/") || !f.isFile() ? null : Files.readAllBytes(f.toPath());
    }

    // ------------------------------------------------------------------ API

    private Object route(String path, Map<String, String> q, String files) {
        switch (path) {
            case "parentsassistant/checkRegister": return checkRegister(q);
            case "parentsassistant/register": return register(q);
            case "parentsassistant/login": return login(q, files);
            case "phone/validAdministrators": {
                Account a = auth(q);
                if (a.loginDid != null && !Objects.equals(a.loginDid, q.get("_did")))
                    throw new ApiError(10028, "logged in on another phone");
                return null;
            }
            case "parentsassistant/achievement": return achievement(q);
            case "parentsassistant/feedBack": {
                Account a = auth(q);
                if (empty(q.get("_feedback"))) throw new ApiError(10022, "feedback is empty");
                a.feedback.add(new LinkedHashMap<>(q));
                System.out.println("[neoapi] feedback from " + q.get("_username") + ": " + q);
                return null;
            }
            case "parentsassistant/setParentInfo": {
                Account a = auth(q);
                if (q.get("_nickname") != null) a.nickName = q.get("_nickname");
                if (q.get("file") != null) a.avatarUrl = files + q.get("file").substring(6);
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("NickName", a.nickName);
                info.put("AvatarUrl", a.avatarUrl);
                return info;
            }
            case "parentsassistant/setUserInfo": return setUserInfo(q, files);
            case "message/fetchMessage": {
                auth(q);
                List<Object> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("messages")) {
                    JsonObject m = e.getAsJsonObject();
                    Map<String, Object> content = new LinkedHashMap<>();
                    content.put("pic", m.has("pic") ? files + m.get("pic").getAsString() : "");
                    content.put("text", m.get("text").getAsString());
                    content.put("url", m.has("url") ? m.get("url").getAsString() : "");
                    Map<String, Object> msg = new LinkedHashMap<>();
                    msg.put("sendTime", String.valueOf(ago(m)));
                    msg.put("content", content);
                    list.add(msg);
                }
                return list;
            }
            case "message/fetchTopic": {
                auth(q);
                return gson.fromJson(data.get("topics"), List.class);
            }
            case "contacts/contacts": {
                Account a = byImId(q.get("_phoneEasemobId"));
                JsonObject d = deviceByImId(q.get("_magneoEasemobId"));
                String did = d.get("did").getAsString();
                if (!a.bindings.containsKey(did)) throw new ApiError(10006, "device not bound");
                if ("0".equals(q.get("_state"))) {
                    a.recent.remove(did);
                    a.recent.put(did, now());
                }
                else if ("1".equals(q.get("_state"))) a.recent.remove(did);
                else throw new ApiError(5, "state must be 0 or 1");
                return null;
            }
            case "contacts/recentContacts": {
                Account a = byImId(q.get("_phoneEasemobId"));
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Long> e : a.recent.entrySet()) {
                    Map<String, Object> c = contact(a, e.getKey(), files);
                    c.put("ExtUserName", a.userName);
                    c.put("time", e.getValue());
                    list.add(0, c);     // the latest first
                }
                return list;
            }
            case "magnifier/getStatisticsData": return statistics(q, files);
            case "common/pullEasemobContacts": {
                JsonObject d = device(q.get("_did"));
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("EasemobId", d.get("easemobId").getAsString());
                c.put("Password", d.get("imToken").getAsString());
                c.put("data", parentsOf(d.get("did").getAsString(), files));
                return c;
            }
            case "magnifier/query": {
                Account a = auth(q);
                List<Object> list = new ArrayList<>();
                for (String did : a.bindings.keySet()) {
                    JsonObject d = device(did);
                    Map<String, Object> f = new LinkedHashMap<>();
                    f.put("did", did);
                    f.put("username", a.userName);
                    f.put("version", d.get("version").getAsInt());
                    f.put("avatarurl", files + d.get("avatar").getAsString());
                    f.put("alias", a.bindings.get(did).relation);
                    f.put("nickName", d.get("nickname").getAsString());
                    f.put("EasemobId", d.get("easemobId").getAsString());
                    f.put("birthday", String.valueOf(d.get("birthday").getAsLong()));
                    f.put("sex", String.valueOf(d.get("sex").getAsInt()));
                    list.add(f);
                }
                return list;
            }
            case "phone/magnifierBriefInfo": {
                auth(q);
                JsonObject d = deviceByImId(q.get("_magnifiereasemobid"));
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("AvatarUrl", files + d.get("avatar").getAsString());
                info.put("UserName", d.get("nickname").getAsString());
                return info;
            }
            case "phone/changeRemark": {
                Account a = auth(q);
                if (empty(q.get("_remark"))) throw new ApiError(10020, "remark is empty");
                binding(a, deviceByImId(q.get("_magnifiereasemobid"))).relation = q.get("_remark");
                return null;
            }
            case "magnifier/removeFriend": {
                Account a = auth(q);
                String did = deviceByImId(q.get("_magnifiereasemobid")).get("did").getAsString();
                if (a.bindings.remove(did) == null) throw new ApiError(10006, "device not bound");
                a.recent.remove(did);
                return null;
            }
            case "phone/addEasemobFriend": {
                Account a = auth(q);
                JsonObject d = device(q.get("_magnifierid"));
                if (!d.get("easemobId").getAsString().equals(q.get("_magnifiereasemobid")))
                    throw new ApiError(10008, "device chat id does not match");
                if (empty(q.get("_alias"))) throw new ApiError(10020, "relation is empty");
                Binding b = a.bindings.get(q.get("_magnifierid"));
                if (b != null && "1".equals(b.flag)) throw new ApiError(10009, "already bound");
                if (b == null) b = new Binding();
                b.relation = q.get("_alias");
                b.phoneDid = q.get("_did");
                b.os = q.get("_os");
                b.time = now();
                a.bindings.put(q.get("_magnifierid"), b);
                return null;
            }
            case "magnifier/comfirmAddEasemobFriend": {
                Account a = auth(q);
                JsonObject d = device(q.get("_did"));
                Binding b = binding(a, d);
                // a device that asks its own user first: the binding waits, bind notices remind it
                if (d.has("confirmOnDevice") && d.get("confirmOnDevice").getAsBoolean()) throw new ApiError(10010, "not confirmed on the device");
                b.flag = "1";
                return null;
            }
            case "phone/pullEasemobContacts": {
                Account a = auth(q);
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("EasemobId", a.imId);
                c.put("Password", a.imToken);
                c.put("NickName", a.nickName);
                c.put("avatarUrl", a.avatarUrl);
                List<Object> list = new ArrayList<>();
                for (String did : a.bindings.keySet()) {
                    Map<String, Object> f = contact(a, did, files);
                    f.put("extUserName", a.userName);
                    f.put("Sex", f.remove("sex"));
                    f.put("Birthday", f.remove("birthday"));
                    list.add(f);
                }
                c.put("data", list);
                return c;
            }
            case "common/servertime": {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("time", String.valueOf(now()));
                return t;
            }
            case "phone/getMagnifierContacts": {
                JsonObject d = deviceByImId(q.get("_magnifiereasemobid"));
                String did = d.get("did").getAsString();
                List<Map<String, Object>> parents = parentsOf(did, files);
                String last = null;
                long latest = -1;
                for (Account a : accounts.values()) {
                    Binding b = a.bindings.get(did);
                    if (b != null && b.time >= latest) {
                        latest = b.time;
                        last = a.userName;
                    }
                }
                if (empty(q.get("_username")) || accounts.get(q.get("_username")) == null
                        || !accounts.get(q.get("_username")).bindings.containsKey(did))
                    throw new ApiError(10006, "device not bound");
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("lastuser", last);
                c.put("data", parents);
                return c;
            }
            case "phone/pushInformation": {
                Account a = auth(q);
                JsonObject d = device(q.get("_magnifierid"));
                binding(a, d);
                String notice = "bind notice from " + a.userName + " to " + d.get("did").getAsString()
                        + " (" + q.get("_magnifiereasemobid") + ", " + q.get("_os") + ")";
                notices.add(notice);
                System.out.println("[neoapi] push to device: " + notice);
                return null;
            }
            case "photo/newwall": {
                JsonObject d = wallDevice(q);
                List<Map<String, Object>> photos = photos(d, 0, files);
                int count = Integer.parseInt(q.get("_count") == null ? "0" : q.get("_count"));
                return photos.subList(0, Math.min(count, photos.size()));
            }
            case "photo/lastwall": {
                JsonObject d = wallDevice(q);
                int days = Integer.parseInt(q.get("_daynum") == null ? "0" : q.get("_daynum"));
                Calendar from = Calendar.getInstance();
                from.add(Calendar.DAY_OF_MONTH, 1 - days);
                from.set(Calendar.HOUR_OF_DAY, 0);
                from.set(Calendar.MINUTE, 0);
                from.set(Calendar.SECOND, 0);
                Map<String, Map<String, Object>> byDay = new LinkedHashMap<>();
                for (Map<String, Object> p : photos(d, from.getTimeInMillis() / 1000, files)) {
                    // the day label as DateUtils.getTimeString writes it
                    String day = new SimpleDateFormat("yyyy-MM-dd")
                            .format(new Date(Long.parseLong((String) p.get("createTime")) * 1000));
                    Map<String, Object> group = byDay.get(day);
                    if (group == null) {
                        group = new LinkedHashMap<>();
                        group.put("time", day);
                        group.put("data", new ArrayList<>());
                        byDay.put(day, group);
                    }
                    ((List<Object>) group.get("data")).add(p);
                }
                return new ArrayList<>(byDay.values());
            }
            default:
                throw new UnsupportedOperationException(path);
        }
    }

    private Object checkRegister(Map<String, String> q) {
        String user = q.get("_username");
        if (empty(user)) throw new ApiError(4, "user name missing");
        boolean mail = user.contains("@");
        if (!mail && !user.matches("\\+?\\d{5,15}")) throw new ApiError(10011, "not a phone number or e-mail");
        String flag = q.get("_flag");
        if ("1".equals(flag) && accounts.containsKey(user)) throw new ApiError(10002, "already registered");
        if ("2".equals(flag) && !accounts.containsKey(user)) throw new ApiError(10001, "not registered");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(user, code);
        String channel = mail ? "e-mail" : "1".equals(q.get("_isaudio")) ? "voice call" : "SMS";
        System.out.println("[neoapi] " + channel + " to " + user + " (" + q.get("_language") + "): verification code " + code);
        return null;
    }

    private Object register(Map<String, String> q) {
        String user = q.get("_username");
        if (empty(user) || empty(q.get("_password")) || empty(q.get("_verify"))) throw new ApiError(4, "field missing");
        if (!q.get("_verify").equals(codes.get(user))) throw new ApiError(10004, "wrong code");
        Account a = accounts.get(user);
        if ("1".equals(q.get("_flag"))) {
            if (a != null) throw new ApiError(10002, "already registered");
            a = new Account();
            a.userName = user;
            a.imId = "p" + (nextId++);
            a.imToken = UUID.randomUUID().toString();
            accounts.put(user, a);
            // a device that added this number from its own side: bound, no relation named yet
            for (JsonElement e : data.getAsJsonArray("devices"))
                if (e.getAsJsonObject().has("parentPhone") && user.equals(e.getAsJsonObject().get("parentPhone").getAsString())) {
                    Binding b = new Binding();
                    b.flag = "1";
                    b.time = now();
                    a.bindings.put(e.getAsJsonObject().get("did").getAsString(), b);
                }
        } else if ("2".equals(q.get("_flag"))) {
            if (a == null) throw new ApiError(10001, "not registered");
        } else {
            throw new ApiError(5, "flag must be 1 or 2");
        }
        codes.remove(user);
        a.password = q.get("_password");
        a.token = UUID.randomUUID().toString();
        a.refreshToken = UUID.randomUUID().toString();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Access_token", a.token);
        r.put("Expire_time", String.valueOf(now() + 30 * 86400));
        r.put("Refresh_token", a.refreshToken);
        return r;
    }

    private Object login(Map<String, String> q, String files) {
        Account a = accounts.get(q.get("_username"));
        if (a == null) throw new ApiError(10001, "not registered");
        if (!empty(q.get("_password"))) {
            if (!q.get("_password").equals(a.password)) throw new ApiError(10003, "wrong password");
            a.token = UUID.randomUUID().toString();
        } else if (empty(a.token) || !a.token.equals(q.get("_access_token"))) {
            throw new ApiError(10027, "bad token");
        }
        a.loginDid = q.get("_did");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("Access_token", a.token);
        u.put("Expire_time", String.valueOf(now() + 30 * 86400));
        u.put("Refresh_token", a.refreshToken);
        u.put("Sex", a.sex);
        u.put("NickName", a.nickName);
        u.put("AvatarUrl", a.avatarUrl);
        u.put("EasemobId", a.imId);
        u.put("Password", a.imToken);
        return u;
    }

    private Object setUserInfo(Map<String, String> q, String files) {
        Account a = auth(q);
        a.userInfo.putAll(q);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("NickName", q.get("_nickname"));
        info.put("Sex", q.get("_sex"));
        info.put("Birthday", q.get("_birthday"));
        info.put("AvatarUrl", q.get("file") == null ? null : files + q.get("file").substring(6));
        return info;
    }

    private Object achievement(Map<String, String> q) {
        Account a = auth(q);
        JsonObject d = device(q.get("_did"));
        binding(a, d);
        long begin = Long.parseLong(q.get("_begin")), end = Long.parseLong(q.get("_end"));
        List<Object> list = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject();
            long start = ago(s);
            if (s.get("pkg").getAsString().equals(q.get("_bundleid")) && start >= begin && start <= end) {
                Map<String, Object> log = new LinkedHashMap<>();
                log.put("timestamp", start);
                log.put("achievement", s.get("achievement").getAsString());
                list.add(log);
            }
        }
        return list;
    }

    /** Each {flag, begin, end[, apkname]} of _array answered from the device's usage sessions. */
    private Object statistics(Map<String, String> q, String files) {
        Account a = auth(q);
        JsonObject d = device(q.get("_did"));
        binding(a, d);
        if (empty(q.get("_array"))) throw new ApiError(4, "_array missing");
        List<Object> result = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(q.get("_array")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            int flag = item.get("flag").getAsInt();
            long begin = item.get("begin").getAsLong(), end = item.get("end").getAsLong();
            String apk = item.has("apkname") ? item.get("apkname").getAsString() : null;
            List<Map<String, Object>> sub = new ArrayList<>();
            switch (flag) {
                case 2:     // per-app totals
                case 4:     // most-used apps first
                    sub.addAll(perApp(d, begin, end, files));
                    break;
                case 3: {   // one app's total
                    Map<String, Object> one = null;
                    for (Map<String, Object> app : perApp(d, begin, end, files))
                        if (app.get("apkname").equals(apk)) one = app;
                    if (one == null) {
                        one = new LinkedHashMap<>();
                        one.put("apkname", apk);
                        one.put("totaltime", 0L);
                    }
                    sub.add(one);
                    break;
                }
                case 5: {   // per-day totals, oldest day first, each stamped at 00:05 of its day
                    Calendar day = Calendar.getInstance();
                    day.setTimeInMillis(begin * 1000);
                    day.set(Calendar.HOUR_OF_DAY, 0);
                    day.set(Calendar.MINUTE, 0);
                    day.set(Calendar.SECOND, 0);
                    day.set(Calendar.MILLISECOND, 0);
                    while (day.getTimeInMillis() / 1000 <= end) {
                        long from = day.getTimeInMillis() / 1000;
                        day.add(Calendar.DAY_OF_MONTH, 1);
                        Map<String, Object> total = new LinkedHashMap<>();
                        total.put("timestamp", from + 300);
                        total.put("totaltime", total(d, from, day.getTimeInMillis() / 1000 - 1));
                        sub.add(total);
                    }
                    break;
                }
                case 6: {   // the total
                    Map<String, Object> total = new LinkedHashMap<>();
                    total.put("totaltime", total(d, begin, end));
                    sub.add(total);
                    break;
                }
                case 7: {   // time left: from the latest session in range, else the daily limit
                    JsonObject latest = null;
                    for (JsonElement s : d.getAsJsonArray("sessions")) {
                        long start = ago(s.getAsJsonObject());
                        if (start >= begin && start <= end && (latest == null || start > ago(latest)))
                            latest = s.getAsJsonObject();
                    }
                    Map<String, Object> left = new LinkedHashMap<>();
                    left.put("lefttime", latest == null ? d.get("dailyLimit").getAsLong() : latest.get("left").getAsLong());
                    left.put("updatetimestamp", latest == null ? now() : ago(latest) + latest.get("seconds").getAsLong());
                    sub.add(left);
                    break;
                }
                default:
                    throw new ApiError(5, "unknown flag " + flag);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("flag", flag);
            answer.put("subData", sub);
            result.add(answer);
        }
        return result;
    }

    private List<Map<String, Object>> perApp(JsonObject d, long begin, long end, String files) {
        Map<String, Map<String, Object>> apps = new LinkedHashMap<>();
        for (JsonElement e : d.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject();
            long start = ago(s);
            if (start < begin || start > end) continue;
            Map<String, Object> app = apps.get(s.get("pkg").getAsString());
            if (app == null) {
                app = new LinkedHashMap<>();
                app.put("appname", s.get("app").getAsString());
                app.put("apkname", s.get("pkg").getAsString());
                app.put("category", s.get("category").getAsString());
                app.put("url", files + s.get("icon").getAsString());
                app.put("totaltime", 0L);
                app.put("timestamp", start);
                apps.put(s.get("pkg").getAsString(), app);
            }
            app.put("totaltime", (Long) app.get("totaltime") + s.get("seconds").getAsLong());
            app.put("timestamp", Math.max((Long) app.get("timestamp"), start));
        }
        List<Map<String, Object>> list = new ArrayList<>(apps.values());
        list.sort((x, y) -> Long.compare((Long) y.get("totaltime"), (Long) x.get("totaltime")));
        return list;
    }

    private long total(JsonObject d, long begin, long end) {
        long total = 0;
        for (JsonElement e : d.getAsJsonArray("sessions")) {
            long start = ago(e.getAsJsonObject());
            if (start >= begin && start <= end) total += e.getAsJsonObject().get("seconds").getAsLong();
        }
        return total;
    }

    /** The device's photos taken at or after since (epoch seconds), newest first. */
    private List<Map<String, Object>> photos(JsonObject d, long since, String files) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("photos")) {
            JsonObject p = e.getAsJsonObject();
            if (ago(p) < since) continue;
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("fileName", p.get("file").getAsString());
            photo.put("fileSize", String.valueOf(new File(DATA_DIR + "files/" + p.get("file").getAsString()).length()));
            photo.put("createTime", String.valueOf(ago(p)));
            photo.put("accessUrl", files + p.get("file").getAsString());
            list.add(photo);
        }
        list.sort((x, y) -> Long.compare(Long.parseLong((String) y.get("createTime")), Long.parseLong((String) x.get("createTime"))));
        return list;
    }

    // ------------------------------------------------------------------ state look-ups

    /** The account named by _username whose token is _access_token. */
    private Account auth(Map<String, String> q) {
        if (empty(q.get("_username")) || empty(q.get("_access_token"))) throw new ApiError(10017, "not logged in");
        Account a = accounts.get(q.get("_username"));
        if (a == null) throw new ApiError(10001, "not registered");
        if (!q.get("_access_token").equals(a.token)) throw new ApiError(10027, "bad token");
        return a;
    }

    private Account byImId(String imId) {
        for (Account a : accounts.values()) if (a.imId.equals(imId)) return a;
        throw new ApiError(10021, "no such contact " + imId);
    }

    private JsonObject device(String did) {
        for (JsonElement e : data.getAsJsonArray("devices"))
            if (e.getAsJsonObject().get("did").getAsString().equals(did)) return e.getAsJsonObject();
        throw new ApiError(10008, "no such device " + did);
    }

    private JsonObject deviceByImId(String imId) {
        for (JsonElement e : data.getAsJsonArray("devices"))
            if (e.getAsJsonObject().get("easemobId").getAsString().equals(imId)) return e.getAsJsonObject();
        throw new ApiError(10008, "no such device " + imId);
    }

    private Binding binding(Account a, JsonObject d) {
        Binding b = a.bindings.get(d.get("did").getAsString());
        if (b == null) throw new ApiError(10006, "device not bound");
        return b;
    }

    /** The photo wall's device: _did, bound to the account _username. */
    private JsonObject wallDevice(Map<String, String> q) {
        Account a = accounts.get(q.get("_username"));
        if (a == null) throw new ApiError(10001, "not registered");
        JsonObject d = device(q.get("_did"));
        binding(a, d);
        return d;
    }

    /** A bound device as the contact lists show it. */
    private Map<String, Object> contact(Account a, String did, String files) {
        JsonObject d = device(did);
        Binding b = a.bindings.get(did);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("EasemobId", d.get("easemobId").getAsString());
        c.put("NickName", d.get("nickname").getAsString());
        c.put("avatarUrl", files + d.get("avatar").getAsString());
        c.put("did", did);
        c.put("flag", b == null ? "0" : b.flag);
        c.put("Relation", b == null ? null : b.relation);
        c.put("sex", d.get("sex").getAsInt());
        c.put("birthday", d.get("birthday").getAsLong());
        c.put("time", b == null ? 0 : b.time);
        return c;
    }

    /** The parents bound to a device, as the device's own contact list. */
    private List<Map<String, Object>> parentsOf(String did, String files) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            Binding b = a.bindings.get(did);
            if (b == null) continue;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("EasemobId", a.imId);
            p.put("NickName", empty(a.nickName) ? b.relation : a.nickName);
            p.put("avatarUrl", a.avatarUrl);
            p.put("os", b.os);
            p.put("flag", Integer.parseInt(b.flag));
            p.put("did", b.phoneDid);
            list.add(p);
        }
        return list;
    }

    /** A data-file entry's time: now minus its "ago" minutes, in epoch seconds. */
    private static long ago(JsonObject o) {
        return now() - o.get("ago").getAsLong() * 60;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
