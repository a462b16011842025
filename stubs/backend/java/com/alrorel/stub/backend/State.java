package com.alrorel.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory state of the stand-in backend. The server runs every handler while holding this object's lock,
 * so handlers may change users, profiles, extras and lists freely; code outside (tests) uses the synchronized
 * methods. Initial data that no screen creates comes from a JSON file:
 * {"users": {PHONE: {profile fields}}, "extra": {PHONE: {...}}, "lists": {NAME: [...]},
 * "objects": {"bucket/key": file beside the JSON}}; "{base}" in a profile field is the server's address (StubServer.start).
 */
public class State {

    public static final class User {
        public final long id;
        public String phone;
        public String token;
        public String signKey = "";
        /** Profile fields that endpoints fill (renzhenStatus, realName, ...). */
        public final Map<String, Object> profile = new LinkedHashMap<>();

        User(long id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> extra = new LinkedHashMap<>();
    private final Map<String, List<Object>> lists = new LinkedHashMap<>();
    private long lastId = 10000;

    /** A fresh id for users and anything else later areas create. */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** Makes, keeps and returns a new 6-digit code for the phone. */
    public synchronized String newCaptcha(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(phone, code);
        return code;
    }

    /** The code last made for the phone, or null. */
    public synchronized String captchaOf(String phone) {
        return captchas.get(phone);
    }

    /** True and the code is used up when it is the phone's code. */
    public synchronized boolean useCaptcha(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(captchas.get(phone))) {
            return false;
        }
        captchas.remove(phone);
        return true;
    }

    public synchronized User userByPhone(String phone) {
        return users.get(phone);
    }

    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** The phone's user, made when new. */
    public synchronized User user(String phone) {
        return users.computeIfAbsent(phone, p -> new User(nextId(), p));
    }

    /** Logs the phone in: its user (made when new) gets a new token and sign key. */
    public synchronized User login(String phone) {
        User u = user(phone);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.signKey = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        return u;
    }

    /** Moves the user, with its free data, to a new phone (the id stays). */
    public synchronized void changePhone(User u, String newPhone) {
        users.remove(u.phone);
        Map<String, Object> data = extra.remove(u.phone);
        u.phone = newPhone;
        users.put(newPhone, u);
        if (data != null) {
            extra.put(newPhone, data);
        }
    }

    public synchronized void logout(User u) {
        u.token = null;
        u.signKey = "";
    }

    /** Free data of a phone (balance, coupons, special cars, ...), made empty when missing. */
    public synchronized Map<String, Object> extra(String phone) {
        return extra.computeIfAbsent(phone, p -> new LinkedHashMap<>());
    }

    /** A global list by name, made empty when missing. */
    public synchronized List<Object> list(String name) {
        return lists.computeIfAbsent(name, n -> new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    private final Map<String, byte[]> objects = new LinkedHashMap<>();

    /** Stores an uploaded object under "bucket/key". */
    public synchronized void putObject(String name, byte[] data) {
        objects.put(name, data);
    }

    /** The object stored under "bucket/key", or null. */
    public synchronized byte[] object(String name) {
        return objects.get(name);
    }

    public static State load(File json) throws IOException {
        State s = new State();
        Map<String, Object> root = (Map<String, Object>) plain(JsonParser.parseString(
                new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8)));
        ((Map<String, Object>) root.getOrDefault("users", Map.of()))
                .forEach((phone, profile) -> s.user(phone).profile.putAll((Map<String, Object>) profile));
        ((Map<String, Object>) root.getOrDefault("extra", Map.of()))
                .forEach((phone, data) -> s.extra(phone).putAll((Map<String, Object>) data));
        ((Map<String, Object>) root.getOrDefault("lists", Map.of()))
                .forEach((name, items) -> s.list(name).addAll((List<Object>) items));
        for (Map.Entry<String, Object> o : ((Map<String, Object>) root.getOrDefault("objects", Map.of())).entrySet()) {
            s.putObject(o.getKey(), Files.readAllBytes(json.toPath().resolveSibling((String) o.getValue())));
        }
        return s;
    }

    /** JSON as plain Maps, Lists, Strings, Booleans, Longs (whole numbers) and Doubles. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            e.getAsJsonObject().entrySet().forEach(en -> m.put(en.getKey(), plain(en.getValue())));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            e.getAsJsonArray().forEach(x -> l.add(plain(x)));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d;
        }
        return p.getAsString();
    }
}
