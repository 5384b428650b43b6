// Stand-in for the app's backend REST server (a test/dev stand-in, not the real backend).
// The data the server holds: loaded from the seed file, generated visits/tracks/sales relative to
// today, and everything created through the API afterwards. Tests may read it through the getters.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    public static class Org {
        public String id, category, name, parent, code, notes, province, city, district;
        public float lat, lng;
        public Map<String, Object> config;
    }

    public static class User {
        public String id, username, password, name, phone, email, domain, organization, role;
        public boolean is_staff, is_superuser;
    }

    public static class Zone {
        public String id, name, organization, description;
    }

    public static class Gateway {
        public String id, gateway_id, name, type, organization, fingerprint, device_model;
        public boolean online;
    }

    public static class Area {
        public String name;
        public double x, y, r;
    }

    public static class Camera {
        public String id, label, function, gateway, zone;
        public List<Area> areas = new ArrayList<Area>();
    }

    public static class GradingSet {
        public String id, title, gradings; // gradings: a JSON array kept as text
    }

    public static class Category {
        public String id, title;
        public List<GradingSet> grading_set = new ArrayList<GradingSet>();
    }

    public static class Template {
        public String id, title, description, organization;
        public List<Category> categories = new ArrayList<Category>();
    }

    public static class Customer {
        public String id, organization, name, gender, birthday, membership_level, notes;
    }

    public static class Visit {
        public String id, organization, camera, customer, face, gender;
        public long time;
        public boolean returning;
        public int duration; // seconds in the shop
        public int age;      // estimated from the face
    }

    public static class Track {
        public String id, organization, camera, area;
        public long time;
        public int duration; // seconds
    }

    public static class Sale {
        public String organization, date; // yyyy-MM-dd, local
        public long dayStart;
        public int orders, visitors;
        public double amount;
    }

    public static class Notification {
        public String id, user, title, text, photo;
        public long time;
    }

    public static class Banner {
        public String id, organization;
        public int sorted;
    }

    public static class Report {
        public String id, template, organization, handler, creator, problem, grades, status;
        public int score;
        public long created;
    }

    public static class Reply {
        public String id, report, note, status, creator;
        public long created;
    }

    public static class Pic {
        public String id, organization, report, reply, name; // name: the file under /media/
    }

    final List<Org> orgs = new ArrayList<Org>();
    final List<User> users = new ArrayList<User>();
    final List<Zone> zones = new ArrayList<Zone>();
    final List<Gateway> gateways = new ArrayList<Gateway>();
    final List<Camera> cameras = new ArrayList<Camera>();
    final List<Template> templates = new ArrayList<Template>();
    final List<Customer> customers = new ArrayList<Customer>();
    final List<Visit> visits = new ArrayList<Visit>();
    final List<Track> tracks = new ArrayList<Track>();
    final List<Sale> sales = new ArrayList<Sale>();
    final List<Notification> notifications = new ArrayList<Notification>();
    final List<Banner> banners = new ArrayList<Banner>();
    final List<Report> reports = new ArrayList<Report>();
    final List<Reply> replies = new ArrayList<Reply>();
    final List<Pic> pics = new ArrayList<Pic>();
    final Map<String, Customer> customerIndex = new HashMap<String, Customer>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, String> tokens = new HashMap<String, String>(); // token -> user id
    String domain;
    final long loadedAt = Util.now();
    private final Map<String, Integer> nextIds = new HashMap<String, Integer>();

    // ---- getters for tests (copies, safe to read while the server runs) ----

    public synchronized List<Org> organizations() { return new ArrayList<Org>(orgs); }
    public synchronized List<User> users() { return new ArrayList<User>(users); }
    public synchronized List<Zone> zones() { return new ArrayList<Zone>(zones); }
    public synchronized List<Gateway> gateways() { return new ArrayList<Gateway>(gateways); }
    public synchronized List<Camera> cameras() { return new ArrayList<Camera>(cameras); }
    public synchronized List<Template> templates() { return new ArrayList<Template>(templates); }
    public synchronized List<Customer> customers() { return new ArrayList<Customer>(customers); }
    public synchronized List<Visit> visits() { return new ArrayList<Visit>(visits); }
    public synchronized List<Track> tracks() { return new ArrayList<Track>(tracks); }
    public synchronized List<Sale> sales() { return new ArrayList<Sale>(sales); }
    public synchronized List<Notification> notifications() { return new ArrayList<Notification>(notifications); }
    public synchronized List<Banner> banners() { return new ArrayList<Banner>(banners); }
    public synchronized List<Report> reports() { return new ArrayList<Report>(reports); }
    public synchronized List<Reply> replies() { return new ArrayList<Reply>(replies); }
    public synchronized List<Pic> pics() { return new ArrayList<Pic>(pics); }
    public synchronized Set<String> liveTokens() { return new HashSet<String>(tokens.keySet()); }
    public String domain() { return domain; }

    public synchronized Org org(String id) { return find(orgs, id); }
    public synchronized User user(String id) { return find(users, id); }
    public synchronized User userByName(String username) {
        for (User u : users) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }
    public synchronized Customer customer(String id) { return id == null ? null : customerIndex.get(id); }
    public synchronized Report report(String id) { return find(reports, id); }
    public synchronized Reply reply(String id) { return find(replies, id); }
    public synchronized Zone zone(String id) { return find(zones, id); }
    public synchronized Template template(String id) { return find(templates, id); }

    /** Finds by the public "id" field of any of the record classes above. */
    static <T> T find(List<T> list, String id) {
        if (id == null) {
            return null;
        }
        for (T t : list) {
            try {
                if (id.equals(t.getClass().getField("id").get(t))) {
                    return t;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    /** New ids per prefix: r1000, r1001, ... */
    synchronized String newId(String prefix) {
        Integer n = nextIds.containsKey(prefix) ? nextIds.get(prefix) : 1000;
        nextIds.put(prefix, n + 1);
        return prefix + n;
    }

    // ---- organisation tree ----

    List<Org> childrenOf(String id) {
        List<Org> out = new ArrayList<Org>();
        for (Org o : orgs) {
            if (id.equals(o.parent)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The org and all below it. */
    Set<String> scope(String id) {
        Set<String> out = new java.util.LinkedHashSet<String>();
        if (find(orgs, id) == null) {
            return out;
        }
        out.add(id);
        for (Org c : childrenOf(id)) {
            out.addAll(scope(c.id));
        }
        return out;
    }

    /** The org and all above it. */
    Set<String> upscope(String id) {
        Set<String> out = new java.util.LinkedHashSet<String>();
        Org o = find(orgs, id);
        while (o != null) {
            out.add(o.id);
            o = find(orgs, o.parent);
        }
        return out;
    }

    List<Org> shopsUnder(String id) {
        List<Org> out = new ArrayList<Org>();
        for (String s : scope(id)) {
            Org o = find(orgs, s);
            if ("SHOP".equals(o.category)) {
                out.add(o);
            }
        }
        return out;
    }

    int level(Org o) {
        int n = 0;
        while (o.parent != null && find(orgs, o.parent) != null) {
            o = find(orgs, o.parent);
            n++;
        }
        return n;
    }

    String rootOf(Org o) {
        while (o.parent != null && find(orgs, o.parent) != null) {
            o = find(orgs, o.parent);
        }
        return o.id;
    }

    Camera cameraByLabel(String label) {
        for (Camera c : cameras) {
            if (c.label.equals(label)) {
                return c;
            }
        }
        return null;
    }

    /** Organisation of a camera = organisation of its gateway. */
    String orgOfCamera(Camera c) {
        Gateway g = find(gateways, c.gateway);
        return g == null ? null : g.organization;
    }

    // ---- loading ----

    static Store load(String json) {
        JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
        Gson gson = new Gson();
        Store s = new Store();
        s.domain = seed.get("domain").getAsString();
        for (JsonElement e : arr(seed, "organizations")) {
            s.orgs.add(gson.fromJson(e, Org.class));
        }
        for (JsonElement e : arr(seed, "users")) {
            User u = gson.fromJson(e, User.class);
            if (u.domain == null) {
                u.domain = s.domain;
            }
            s.users.add(u);
        }
        for (JsonElement e : arr(seed, "zones")) {
            s.zones.add(gson.fromJson(e, Zone.class));
        }
        for (JsonElement e : arr(seed, "gateways")) {
            s.gateways.add(gson.fromJson(e, Gateway.class));
        }
        for (JsonElement e : arr(seed, "cameras")) {
            s.cameras.add(gson.fromJson(e, Camera.class));
        }
        for (JsonElement e : arr(seed, "templates")) {
            // gradings are written as arrays in the seed; the app reads them as text
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("categories")) {
                for (JsonElement g : c.getAsJsonObject().getAsJsonArray("grading_set")) {
                    textify(g.getAsJsonObject(), "gradings");
                }
            }
            s.templates.add(gson.fromJson(e, Template.class));
        }
        for (JsonElement e : arr(seed, "customers")) {
            Customer c = gson.fromJson(e, Customer.class);
            s.customers.add(c);
            s.customerIndex.put(c.id, c);
        }
        LocalDate today = LocalDate.now(Util.ZONE);
        for (JsonElement e : arr(seed, "notifications")) {
            Notification n = gson.fromJson(e, Notification.class);
            n.time = at(today, e.getAsJsonObject());
            s.notifications.add(n);
        }
        for (JsonElement e : arr(seed, "banners")) {
            s.banners.add(gson.fromJson(e, Banner.class));
        }
        for (JsonElement e : arr(seed, "reports")) {
            JsonObject o = e.getAsJsonObject();
            textify(o, "grades");
            Report r = gson.fromJson(o, Report.class);
            r.created = at(today, o);
            s.reports.add(r);
            s.seedPics(o, r.organization, r.id, null);
        }
        for (JsonElement e : arr(seed, "replies")) {
            JsonObject o = e.getAsJsonObject();
            Reply r = gson.fromJson(o, Reply.class);
            r.created = at(today, o);
            s.replies.add(r);
            Report rep = find(s.reports, r.report);
            s.seedPics(o, rep == null ? null : rep.organization, null, r.id);
        }
        s.makeVisits(seed, today);
        s.makeTracks(seed.getAsJsonObject("track_rule"), today);
        s.makeSales(seed.getAsJsonObject("sales_rule"), today);
        return s;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static void textify(JsonObject o, String key) {
        if (o.has(key) && !o.get(key).isJsonPrimitive() && !o.get(key).isJsonNull()) {
            o.addProperty(key, o.get(key).toString());
        }
    }

    /** days_ago + time (HH:mm[:ss]) in the seed -> epoch millis. */
    private static long at(LocalDate today, JsonObject o) {
        int daysAgo = o.has("days_ago") ? o.get("days_ago").getAsInt() : 0;
        String time = o.has("at") ? o.get("at").getAsString() : "09:00:00";
        return today.minusDays(daysAgo).atTime(LocalTime.parse(time)).toInstant(Util.ZONE).toEpochMilli();
    }

    private void seedPics(JsonObject o, String org, String report, String reply) {
        int n = o.has("pics") ? o.get("pics").getAsInt() : 0;
        for (int i = 1; i <= n; i++) {
            Pic p = new Pic();
            p.id = (report != null ? report : reply) + "-p" + i;
            p.organization = org;
            p.report = report;
            p.reply = reply;
            p.name = "pic-" + p.id + ".png";
            pics.add(p);
        }
    }

    /** Explicit seed visits plus the rule-made ones, in time order; returning = customer seen before. */
    private void makeVisits(JsonObject seed, LocalDate today) {
        List<Visit> all = new ArrayList<Visit>();
        for (JsonElement e : arr(seed, "visits")) {
            JsonObject o = e.getAsJsonObject();
            Camera cam = cameraByLabel(o.get("camera").getAsString());
            Visit v = new Visit();
            v.camera = cam.label;
            v.organization = orgOfCamera(cam);
            v.customer = o.has("customer") && !o.get("customer").isJsonNull() ? o.get("customer").getAsString() : null;
            v.time = at(today, o);
            v.duration = o.get("duration").getAsInt();
            v.age = o.has("age") ? o.get("age").getAsInt() : 30;
            v.gender = o.has("gender") ? o.get("gender").getAsString() : "F";
            v.returning = o.has("returning") && o.get("returning").getAsBoolean();
            all.add(v);
        }
        JsonObject rule = seed.getAsJsonObject("visit_rule");
        int days = rule.get("days").getAsInt();
        int base = rule.get("base").getAsInt(), spread = rule.get("spread").getAsInt();
        int every = rule.get("customer_every").getAsInt();
        int open = minutes(rule.get("open").getAsString()), close = minutes(rule.get("close").getAsString());
        int maxStay = rule.get("max_stay").getAsInt();
        int ci = 0;
        for (Camera cam : cameras) {
            if (!"face".equals(cam.function)) {
                continue;
            }
            String org = orgOfCamera(cam);
            List<Customer> regulars = new ArrayList<Customer>();
            for (Customer c : customers) {
                if (org.equals(c.organization)) {
                    regulars.add(c);
                }
            }
            for (int d = 0; d < days; d++) {
                int n = base + (d * 7 + ci * 5) % spread;
                for (int k = 0; k < n; k++) {
                    Visit v = new Visit();
                    v.camera = cam.label;
                    v.organization = org;
                    int minute = open + (k * (close - open)) / n + (d * 13 + k * 29 + ci * 7) % Math.max(1, (close - open) / n);
                    int second = (k * 17 + d) % 60;
                    v.time = today.minusDays(d).atStartOfDay().plusMinutes(minute).plusSeconds(second)
                            .toInstant(Util.ZONE).toEpochMilli();
                    if (!regulars.isEmpty() && (k + d + ci) % every == 0) {
                        v.customer = regulars.get((k / every + d) % regulars.size()).id;
                    }
                    v.gender = (k * 3 + d + ci) % 7 < 3 ? "M" : (k * 3 + d + ci) % 7 < 6 ? "F" : "N";
                    v.age = 12 + (k * 13 + d * 7 + ci * 3) % 55;
                    v.duration = 60 + (k * 97 + d * 31 + ci * 13) % maxStay;
                    all.add(v);
                }
            }
            ci++;
        }
        Collections.sort(all, new Comparator<Visit>() {
            public int compare(Visit a, Visit b) {
                return Long.compare(a.time, b.time);
            }
        });
        Set<String> seen = new HashSet<String>();
        int n = 1;
        for (Visit v : all) {
            v.id = "v" + (n++);
            v.face = v.customer != null ? "face-" + v.customer : "face-" + v.id;
            if (v.customer != null && !v.returning) {
                v.returning = seen.contains(v.organization + "/" + v.customer);
            }
            if (v.customer != null) {
                seen.add(v.organization + "/" + v.customer);
            }
            visits.add(v);
        }
    }

    /** For every leash camera, day and area of the camera: a number of tracks spread over the day. */
    private void makeTracks(JsonObject rule, LocalDate today) {
        int days = rule.get("days").getAsInt();
        int base = rule.get("base").getAsInt(), spread = rule.get("spread").getAsInt();
        int minStay = rule.get("min_duration").getAsInt(), range = rule.get("duration_range").getAsInt();
        int open = minutes(rule.get("open").getAsString()), close = minutes(rule.get("close").getAsString());
        int ci = 0, n = 1;
        for (Camera cam : cameras) {
            if (!"leash".equals(cam.function)) {
                continue;
            }
            for (int d = days - 1; d >= 0; d--) {
                for (int ai = 0; ai < cam.areas.size(); ai++) {
                    int count = base + (d * 3 + ai * 5 + ci) % spread;
                    for (int i = 0; i < count; i++) {
                        Track t = new Track();
                        t.id = "t" + (n++);
                        t.organization = orgOfCamera(cam);
                        t.camera = cam.label;
                        t.area = cam.areas.get(ai).name;
                        t.time = today.minusDays(d).atStartOfDay().plusMinutes(open + (i * (close - open)) / count)
                                .toInstant(Util.ZONE).toEpochMilli();
                        t.duration = minStay + (i * 37 + d * 11 + ai * 23) % range;
                        tracks.add(t);
                    }
                }
            }
            ci++;
        }
    }

    /** Orders and amount per shop and day by rule; visitors = that day's visits (staff left out). */
    private void makeSales(JsonObject rule, LocalDate today) {
        int days = rule.get("days").getAsInt();
        int base = rule.get("orders_base").getAsInt(), spread = rule.get("orders_spread").getAsInt();
        int price = rule.get("price_base").getAsInt(), priceSpread = rule.get("price_spread").getAsInt();
        Map<String, Integer> perDay = new HashMap<String, Integer>();
        for (Visit v : visits) {
            if (!isStaff(v)) {
                String key = v.organization + "/" + Util.localDate(v.time);
                perDay.put(key, perDay.containsKey(key) ? perDay.get(key) + 1 : 1);
            }
        }
        int si = 0;
        for (Org shop : orgs) {
            if (!"SHOP".equals(shop.category)) {
                continue;
            }
            for (int d = days - 1; d >= 0; d--) {
                LocalDate day = today.minusDays(d);
                Sale s = new Sale();
                s.organization = shop.id;
                s.date = day.toString();
                s.dayStart = day.atStartOfDay().toInstant(Util.ZONE).toEpochMilli();
                Integer seen = perDay.get(shop.id + "/" + s.date);
                s.visitors = seen == null ? 0 : seen;
                s.orders = Math.min(s.visitors, base + (d * 5 + si * 11) % spread);
                s.amount = Util.round(s.orders * (price + (d * 7 + si * 13) % priceSpread + 0.5), 2);
                sales.add(s);
            }
            si++;
        }
    }

    private static int minutes(String hhmm) {
        LocalTime t = LocalTime.parse(hhmm);
        return t.getHour() * 60 + t.getMinute();
    }

    // ---- derived visit facts, shared by the lists and the analytics ----

    String level(Visit v) {
        Customer c = customer(v.customer);
        if (c == null || c.membership_level == null || c.membership_level.isEmpty() || "0".equals(c.membership_level)) {
            return "NONE";
        }
        return c.membership_level;
    }

    boolean isStaff(Visit v) {
        String l = level(v);
        return "STAFF".equals(l) || "HELPER".equals(l);
    }

    String gender(Visit v) {
        Customer c = customer(v.customer);
        return c != null && c.gender != null ? c.gender : v.gender;
    }

    /** Age in years: from the customer's birthday (year difference), else the face estimate. */
    Integer age(Visit v) {
        Customer c = customer(v.customer);
        if (c != null && c.birthday != null && c.birthday.length() >= 4) {
            try {
                return Util.localDate(v.time).getYear() - Integer.parseInt(c.birthday.substring(0, 4));
            } catch (NumberFormatException e) {
                return v.age;
            }
        }
        return v.age;
    }
}
