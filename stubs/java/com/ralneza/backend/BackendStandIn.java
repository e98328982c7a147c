// Stand-in for the app's backend, which can't be had: a small in-memory HTTP server (see below).
package com.ralneza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralneza.library.security.SecJob;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * A small HTTP server (the JDK's) holding its state in memory. The app's calls post
 * {"versionCode",...,"data":<SecJob-encoded JSON, key 1>} to the /v1/... paths of its *ApiHolder
 * interfaces and get {"code":0,"data":...} back, made from what earlier calls stored. Plain-JSON
 * calls of its own play the child's device and the tests: /child/bind {matchCode, model},
 * /child/report {uuid, model, battery, status, screenState, lastUsed, apps, appUsage,
 * usage:[{time, minutes}], location, screenshot}, /stand-in/vip {passid, vip, vipEndTime},
 * /stand-in/latest-version {name, version}, /stand-in/config {...}. Nobody is a member (VIP)
 * unless /stand-in/vip says so, and the config is empty (every switch off) until
 * /stand-in/config fills it.
 * Start: java -cp ... com.ralneza.backend.BackendStandIn [port]; the app finds it through the
 * setting guard.backend / GUARD_BACKEND = the address it prints (host:port).
 */
public class BackendStandIn {

    private static final int KEY = 1;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> children = new LinkedHashMap<>();
    private final Map<String, JsonObject> matchCodes = new HashMap<>();
    private final JsonObject config = new JsonObject();
    private JsonElement latestVersion = JsonNull.INSTANCE;
    private int nextId = 1;

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Port 0 takes a free port.
     */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + standIn.getAddress()
                + " (run the app with -Dguard.backend=" + standIn.getAddress() + ")");
    }

    /**
     * host:port, the value for the setting guard.backend.
     */
    public String getAddress() {
        String host = server.getAddress().getAddress().getHostAddress();
        return (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/qr/")) {
                answer = qrImage(path.substring(4));
                type = "image/png";
            } else {
                JsonObject params = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
                if (path.startsWith("/v1/")) {
                    params = JsonParser.parseString(SecJob.decryptData(null, params.get("data").getAsString(), KEY)).getAsJsonObject();
                }
                answer = call(path, params).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (NoSuchPath e) {
            status = 404;
            answer = path.getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Answers one call with its decoded parameters; also for tests in the same process.
     */
    public synchronized JsonObject call(String path, JsonObject p) {
        JsonObject answer = new JsonObject();
        try {
            answer.add("data", answer(path, p));
            answer.addProperty("code", 0);
        } catch (Refused e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        return answer;
    }

    private JsonElement answer(String path, JsonObject p) {
        JsonObject data = new JsonObject();
        JsonObject child;
        switch (path) {
            case "/v1/user/register": {
                JsonObject user = users.computeIfAbsent(p.get("passid").getAsInt(), k -> new JsonObject());
                user.addProperty("passid", p.get("passid").getAsInt());
                for (String key : new String[]{"uid", "phone", "regType", "regTime"}) {
                    user.add(key, p.get(key));
                }
                user.add("username", p.get("userName"));
                return userInfo(p);
            }
            case "/v1/user/get-user-info":
                return userInfo(p);
            case "/v1/user/destroy":
                user(p);
                users.remove(p.get("passid").getAsInt());
                children.values().removeIf(c -> c.get("pid").getAsInt() == p.get("passid").getAsInt());
                return data;
            case "/v1/user/get-match-code": {
                user(p);
                String code;
                do {
                    code = String.format("%011d", Math.floorMod(random.nextLong(), 100_000_000_000L));
                } while (matchCodes.containsKey(code));
                matchCodes.put(code, p);
                data.addProperty("matchCode", code);
                data.addProperty("downloadUrl", "http://" + getAddress() + "/qr/" + code + ".png");
                return data;
            }
            case "/v1/user/unbind":
                child = child(p);
                if (child.get("pid").getAsInt() != p.get("passid").getAsInt()) {
                    throw new Refused(3, "not this user's child");
                }
                children.remove(child.get("uuid").getAsString());
                data.add("uuid", child.get("uuid"));
                return data;
            case "/v1/user/modify-unbind-pwd":
                child(p).add("unbindPwd", p.get("unbindPassword"));
                data.add("unbindPassword", p.get("unbindPassword"));
                return data;
            case "/v1/child-equipment/get-child-info":
                return copy(child(p), "uuid", "nickname", "age", "unlockPwd", "unbindPwd");
            case "/v1/child-equipment/get-equip-info":
                child = child(p);
                data = child.getAsJsonObject("equip").deepCopy();
                data.addProperty("applicationNum", child.getAsJsonArray("apps").size());
                return data;
            case "/v1/child-equipment/modify-child-info":
                child = child(p);
                child.add("nickname", p.get("nickname"));
                child.add("age", p.get("age"));
                return data;
            case "/v1/child-equipment/get-equip-usage/today":
                data.add("usageCase", hours(child(p), dayKey(System.currentTimeMillis())));
                return data;
            case "/v1/child-equipment/get-equip-usage/week":
                data.add("usageCase", days(child(p), 7));
                return data;
            case "/v1/child-equipment/get-equip-usage/month":
                data.add("usageCase", days(child(p), 30));
                return data;
            case "/v1/child-equipment/get-app-usage":
                data.add("apps", child(p).get("appUsage"));
                return data;
            case "/v1/child-loc/get":
                return child(p).get("location");
            case "/v1/child-screenshot/get": {
                JsonArray shots = child(p).getAsJsonArray("shots");
                data.addProperty("screenShootNum", shots.size());
                data.add("list", shots);
                return data;
            }
            case "/v1/strategy/get-lock-info": {
                JsonObject list = new JsonObject();
                list.add("temp", new JsonArray());
                list.add("sche", new JsonArray());
                for (JsonElement lock : child(p).getAsJsonArray("locks")) {
                    list.getAsJsonArray(lock.getAsJsonObject().get("ctype").getAsInt() == 2 ? "temp" : "sche").add(lock);
                }
                data.add("list", list);
                return data;
            }
            case "/v1/strategy/update-lock":
                for (JsonElement item : p.getAsJsonArray("list")) {
                    updateLock(item.getAsJsonObject());
                }
                return data;
            case "/v1/strategy/del-lock": {
                Set<Integer> ids = new HashSet<>();
                if (p.has("id") && p.get("id").isJsonArray()) {
                    p.getAsJsonArray("id").forEach(id -> ids.add(id.getAsInt()));
                }
                removeLocks(child(p), ids, false);
                return data;
            }
            case "/v1/child-app/get/allow":
            case "/v1/child-app/get/unallow":
            case "/v1/child-app/get/all": {
                JsonArray apps = new JsonArray();
                for (JsonElement app : child(p).getAsJsonArray("apps")) {
                    boolean allowed = app.getAsJsonObject().get("allowed").getAsBoolean();
                    if (path.endsWith("all") || allowed == path.endsWith("/allow")) {
                        apps.add(app);
                    }
                }
                data.add("applications", apps);
                return data;
            }
            case "/v1/child-app/update/allow":
            case "/v1/child-app/update/unallow": {
                Set<String> packages = new HashSet<>();
                p.getAsJsonArray("applications").forEach(a -> packages.add(a.getAsJsonObject().get("pkgName").getAsString()));
                for (JsonElement app : child(p).getAsJsonArray("apps")) {
                    if (packages.contains(app.getAsJsonObject().get("pkgName").getAsString())) {
                        app.getAsJsonObject().addProperty("allowed", path.endsWith("/allow"));
                    }
                }
                data.addProperty("retransmission", false);
                return data;
            }
            case "/v1/common/config":
                return config;
            case "/v1/common/upgrade":
                return latestVersion;
            case "/child/bind":
                return bind(p);
            case "/child/report":
                report(child(p), p);
                return data;
            case "/stand-in/vip": {
                JsonObject user = user(p);
                user.addProperty("isVip", p.get("vip").getAsBoolean() ? 1 : 0);
                user.add("vipEndTime", p.get("vipEndTime"));
                return data;
            }
            case "/stand-in/latest-version":
                latestVersion = p;
                return data;
            case "/stand-in/config":
                p.entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
                return config;
            default:
                throw new NoSuchPath();
        }
    }

    private JsonObject user(JsonObject p) {
        JsonObject user = p.has("passid") ? users.get(p.get("passid").getAsInt()) : null;
        if (user == null) {
            throw new Refused(1, "no such user");
        }
        return user;
    }

    private JsonObject child(JsonObject p) {
        JsonObject child = p.has("uuid") ? children.get(p.get("uuid").getAsString()) : null;
        if (child == null) {
            throw new Refused(2, "no such child");
        }
        return child;
    }

    private JsonObject userInfo(JsonObject p) {
        JsonObject info = user(p).deepCopy();
        JsonArray list = new JsonArray();
        for (JsonObject child : children.values()) {
            if (child.get("pid").getAsInt() == info.get("passid").getAsInt()) {
                JsonObject item = copy(child, "pid", "nickname", "uuid", "status");
                item.addProperty("guardDays", (System.currentTimeMillis() - child.get("bindTime").getAsLong()) / DAY_MS + 1);
                if (list.isEmpty()) {
                    info.add("bindTime", child.get("bindTime"));
                    info.add("unlockPassword", child.get("unlockPwd"));
                }
                list.add(item);
            }
        }
        info.add("children", list);
        info.addProperty("isBind", list.isEmpty() ? 0 : 1);
        if (!info.has("isVip")) {
            info.addProperty("isVip", 0);
        }
        return info;
    }

    private JsonObject bind(JsonObject p) {
        JsonObject request = matchCodes.remove(p.get("matchCode").getAsString());
        if (request == null) {
            throw new Refused(4, "unknown match code");
        }
        JsonObject child = new JsonObject();
        child.addProperty("uuid", UUID.randomUUID().toString());
        child.add("pid", request.get("passid"));
        child.add("nickname", request.get("nickName"));
        child.add("age", request.get("age"));
        child.addProperty("status", 1);
        child.addProperty("bindTime", System.currentTimeMillis());
        child.addProperty("unlockPwd", String.format("%06d", random.nextInt(1_000_000)));
        child.addProperty("unbindPwd", String.format("%06d", random.nextInt(1_000_000)));
        for (String list : new String[]{"apps", "appUsage", "locks", "shots"}) {
            child.add(list, new JsonArray());
        }
        child.add("usage", new JsonObject());
        child.add("equip", new JsonObject());
        child.add("location", JsonNull.INSTANCE);
        children.put(child.get("uuid").getAsString(), child);
        report(child, p);
        return copy(child, "uuid");
    }

    /**
     * What the child's device reports; each part is optional.
     */
    private void report(JsonObject child, JsonObject p) {
        for (String key : new String[]{"model", "battery", "status", "screenState", "lastUsed"}) {
            if (p.has(key)) {
                child.getAsJsonObject("equip").add(key, p.get(key));
            }
        }
        if (p.has("appUsage")) {
            child.add("appUsage", p.get("appUsage"));
        }
        if (p.has("apps")) {
            JsonArray apps = new JsonArray();
            for (JsonElement reported : p.getAsJsonArray("apps")) {
                JsonObject app = reported.getAsJsonObject().deepCopy();
                app.addProperty("allowed", false);
                for (JsonElement known : child.getAsJsonArray("apps")) {
                    if (known.getAsJsonObject().get("pkgName").equals(app.get("pkgName"))) {
                        app.add("allowed", known.getAsJsonObject().get("allowed"));
                    }
                }
                apps.add(app);
            }
            child.add("apps", apps);
        }
        if (p.has("usage")) {
            for (JsonElement item : p.getAsJsonArray("usage")) {
                long time = item.getAsJsonObject().get("time").getAsLong();
                JsonArray hours = hours(child, dayKey(time));
                int hour = hourOf(time);
                hours.set(hour, new JsonPrimitive(hours.get(hour).getAsInt()
                        + item.getAsJsonObject().get("minutes").getAsInt()));
                child.getAsJsonObject("usage").add(dayKey(time), hours);
            }
        }
        if (p.has("location")) {
            JsonObject location = p.getAsJsonObject("location").deepCopy();
            if (!location.has("updateTime")) {
                location.addProperty("updateTime", System.currentTimeMillis());
            }
            child.add("location", location);
        }
        if (p.has("screenshot")) {
            JsonObject shot = p.getAsJsonObject("screenshot").deepCopy();
            if (!shot.has("createTime")) {
                shot.addProperty("createTime", System.currentTimeMillis());
            }
            shot.addProperty("id", nextId++);
            shot.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(shot.get("createTime").getAsLong())));
            JsonArray shots = new JsonArray();
            shots.add(shot);
            shots.addAll(child.getAsJsonArray("shots"));
            child.add("shots", shots);
        }
    }

    /**
     * A rule with isDelete 1 is removed, one with a known id replaces it, others are added with a
     * new id; a new temporary lock (ctype 2) replaces the one before.
     */
    private void updateLock(JsonObject item) {
        JsonObject child = child(item);
        JsonObject lock = copy(item, "startTime", "endTime", "id", "groupName", "weekDay", "ctype", "isDelete");
        int id = item.has("id") ? item.get("id").getAsInt() : 0;
        boolean known = removeLocks(child, Collections.singleton(id), lock.get("ctype").getAsInt() == 2);
        if (item.has("isDelete") && item.get("isDelete").getAsInt() == 1) {
            return;
        }
        lock.addProperty("id", known ? id : nextId++);
        child.getAsJsonArray("locks").add(lock);
    }

    /**
     * Returns whether a lock with one of the ids was there.
     */
    private static boolean removeLocks(JsonObject child, Set<Integer> ids, boolean allTemporary) {
        boolean found = false;
        for (Iterator<JsonElement> it = child.getAsJsonArray("locks").iterator(); it.hasNext(); ) {
            JsonObject lock = it.next().getAsJsonObject();
            boolean listed = ids.contains(lock.get("id").getAsInt());
            found |= listed;
            if (listed || allTemporary && lock.get("ctype").getAsInt() == 2) {
                it.remove();
            }
        }
        return found;
    }

    /**
     * Minutes of use in each hour of one day.
     */
    private static JsonArray hours(JsonObject child, String day) {
        JsonElement known = child.getAsJsonObject("usage").get(day);
        if (known != null) {
            return known.getAsJsonArray().deepCopy();
        }
        JsonArray hours = new JsonArray();
        for (int i = 0; i < 24; i++) {
            hours.add(0);
        }
        return hours;
    }

    /**
     * Minutes of use on each of the last count days, today last.
     */
    private static JsonArray days(JsonObject child, int count) {
        JsonArray days = new JsonArray();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1 - count);
        for (int i = 0; i < count; i++) {
            int sum = 0;
            for (JsonElement minutes : hours(child, dayKey(calendar.getTimeInMillis()))) {
                sum += minutes.getAsInt();
            }
            days.add(sum);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static String dayKey(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    private static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
        return to;
    }

    /**
     * A plain picture standing for the match code's QR image: a 21 by 21 grid of cells drawn from
     * the code's bits.
     */
    private static byte[] qrImage(String name) throws IOException {
        BufferedImage image = new BufferedImage(21 * 8, 21 * 8, BufferedImage.TYPE_INT_RGB);
        long bits = name.hashCode() * 0x9E3779B97F4A7C15L;
        for (int cell = 0; cell < 21 * 21; cell++) {
            int rgb = (bits >>> (cell % 64) & 1) == 0 ? 0xFFFFFF : 0x000000;
            for (int i = 0; i < 64; i++) {
                image.setRGB(cell % 21 * 8 + i % 8, cell / 21 * 8 + i / 8, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class NoSuchPath extends RuntimeException {
    }
}
