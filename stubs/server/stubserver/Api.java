// Stand-in for the app's backend REST server (a test/dev stand-in, not the real backend).
// The REST calls: routing, token checks, the JSON shapes the app reads, filters, creates, patches.
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.Store.Camera;
import stubserver.Store.Customer;
import stubserver.Store.Gateway;
import stubserver.Store.Org;
import stubserver.Store.Pic;
import stubserver.Store.Report;
import stubserver.Store.Template;
import stubserver.Store.User;
import stubserver.Store.Visit;
import stubserver.Store.Zone;

import static stubserver.Util.obj;

final class Api {
    private final StubServer server;
    private final Store store;

    Api(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    Reply handle(Request r, String authorization) {
        String p = r.path;
        String m = r.method;
        if (p.equals("base/auth/login/")) {
            need(m, "POST");
            return ok(login(r));
        }
        r.user = authenticate(authorization);
        String[] parts = p.split("/");
        if (p.equals("base/auth/logout/")) {
            store.tokens.remove(token(authorization));
            return ok(obj());
        } else if (p.equals("base/user/me/")) {
            need(m, "GET");
            return ok(userFull(r.user));
        } else if (p.equals("base/user/me/reset_password/")) {
            need(m, "POST");
            return ok(resetPassword(r));
        } else if (p.equals("base/user/")) {
            need(m, "GET");
            return ok(users(r));
        } else if (p.equals("base/organization/tree/")) {
            need(m, "GET");
            return ok(tree(r));
        } else if (p.equals("base/organization_banner/")) {
            need(m, "GET");
            return ok(banners(r));
        } else if (p.equals("base/zone/")) {
            need(m, "GET");
            return ok(zones(r));
        } else if (p.startsWith("base/zone/") && parts.length == 3) {
            need(m, "GET");
            return ok(zone(existing(store.zone(parts[2]), "zone", parts[2])));
        } else if (p.equals("base/notification/")) {
            need(m, "GET");
            return ok(notifications(r));
        } else if (p.equals("sense/camera/")) {
            need(m, "GET");
            return ok(cameras(r));
        } else if (p.equals("sense/visit/")) {
            need(m, "GET");
            return ok(visits(r));
        } else if (p.equals("sense/heatmap/combine/")) {
            need(m, "GET");
            return ok(heatmapCombine(r));
        } else if (p.equals("sense/heatmap/zone/")) {
            need(m, "GET");
            return ok(heatmapZone(r));
        } else if (p.equals("edge/gateway/")) {
            need(m, "GET");
            return ok(gateways(r));
        } else if (p.startsWith("crowd/customer/") && parts.length == 3) {
            Customer c = existing(store.customer(parts[2]), "customer", parts[2]);
            if (m.equals("PATCH")) {
                patchCustomer(c, r);
            } else {
                need(m, "GET");
            }
            return ok(customer(c));
        } else if (p.equals("inspection/template/get_by_organization/")) {
            need(m, "GET");
            return ok(templates(r));
        } else if (p.equals("inspection/report/")) {
            if (m.equals("POST")) {
                return new Reply(201, report(createReport(r)));
            }
            need(m, "GET");
            return ok(reports(r));
        } else if (p.startsWith("inspection/report/") && parts.length == 3) {
            Report rep = existing(store.report(parts[2]), "report", parts[2]);
            if (m.equals("PATCH")) {
                patchReport(rep, r);
            } else {
                need(m, "GET");
            }
            return ok(report(rep));
        } else if (p.equals("inspection/reply/")) {
            if (m.equals("POST")) {
                return new Reply(201, reply(createReply(r)));
            }
            need(m, "GET");
            return ok(replies(r));
        } else if (p.startsWith("inspection/reply/") && parts.length == 3) {
            Store.Reply rep = existing(store.reply(parts[2]), "reply", parts[2]);
            if (m.equals("PATCH")) {
                patchReply(rep, r);
            } else {
                need(m, "GET");
            }
            return ok(reply(rep));
        } else if (p.equals("inspection/report_pic/")) {
            need(m, "POST");
            return new Reply(201, pic(createPic(r)));
        } else if (p.startsWith("analytics/query/") && parts.length == 4 && parts[3].equals("run")) {
            need(m, "GET");
            return ok(Analytics.run(store, parts[2], r.query));
        }
        throw new Util.ApiError(404, "Not found: /api/" + p);
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static void need(String method, String wanted) {
        if (!method.equals(wanted)) {
            throw new Util.ApiError(405, "Method \"" + method + "\" not allowed.");
        }
    }

    private static <T> T existing(T found, String what, String id) {
        if (found == null) {
            throw new Util.ApiError(404, "No " + what + " with id " + id + ".");
        }
        return found;
    }

    private static <T> T known(T found, String what, String id) {
        if (found == null) {
            throw Util.bad("Unknown " + what + ": " + id);
        }
        return found;
    }

    private String media(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) {
            return name;
        }
        return server.mediaUrl(name);
    }

    // ---- auth and users ----

    private static String token(String authorization) {
        if (authorization == null) {
            return null;
        }
        String t = authorization.trim();
        if (t.startsWith("Token ")) {
            t = t.substring(6).trim();
        }
        return t.startsWith("mobile:") ? t.substring(7) : t;
    }

    private User authenticate(String authorization) {
        String t = token(authorization);
        if (t == null || t.isEmpty()) {
            throw new Util.ApiError(401, "Authentication credentials were not provided.");
        }
        User u = store.user(store.tokens.get(t));
        if (u == null) {
            throw new Util.ApiError(401, "Invalid token.");
        }
        return u;
    }

    private Map<String, Object> login(Request r) {
        String name = r.b("username");
        for (String k : new String[] {"user_name", "userName", "phone"}) {
            name = name == null ? r.b(k) : name;
        }
        String domain = r.b("domain");
        String password = r.b("password");
        if (name == null || name.isEmpty() || password == null) {
            throw Util.bad("Username and password are required.");
        }
        if (domain != null && !domain.isEmpty() && !domain.equalsIgnoreCase(store.domain)) {
            throw Util.bad("Unknown domain \"" + domain + "\".");
        }
        User u = null;
        for (User c : store.users) {
            if (c.username.equals(name) || name.equals(c.phone)) {
                u = c;
            }
        }
        if (u == null || !password.equals(u.password)) {
            throw Util.bad("Unable to log in with provided credentials.");
        }
        String token = StubServer.newToken();
        store.tokens.put(token, u.id);
        long now = Util.now();
        return obj("token", token, "expiry", Util.fmt(now + 30L * 86400000L), "device_token", null,
                "device_type", "mobile", "platform", "android", "last_seen", Util.fmt(now),
                "last_seen_ip", "127.0.0.1", "user", userShort(u));
    }

    private Map<String, Object> resetPassword(Request r) {
        String old = r.b("old_password"), neu = r.b("new_password");
        if (old == null || !old.equals(r.user.password)) {
            throw Util.bad("The old password is wrong.");
        }
        if (neu == null || neu.isEmpty()) {
            throw Util.bad("The new password must not be empty.");
        }
        r.user.password = neu;
        return obj("detail", "Password changed.");
    }

    private Map<String, Object> userBase(User u) {
        return obj("id", u.id, "username", u.username, "name", u.name, "phone", u.phone, "email", u.email,
                "is_superuser", u.is_superuser, "is_staff", u.is_staff, "active", true, "domain", u.domain,
                "data_joined", Util.fmt(store.loadedAt - 200L * 86400000L), "last_login", null,
                "photo", media("user-" + u.id + ".png"));
    }

    private boolean isManager(User u) {
        Org o = store.org(u.organization);
        return "MANAGER".equals(u.role) || (o != null && !"SHOP".equals(o.category));
    }

    /** User with organisation ids (lists, login). */
    private Map<String, Object> userShort(User u) {
        Map<String, Object> m = userBase(u);
        m.put("organization", u.organization);
        m.put("admin_organization", isManager(u) ? u.organization : null);
        m.put("assignment_set", assignments(u));
        m.put("permission_list", permissions(u));
        return m;
    }

    /** User with organisation objects (/me). */
    private Map<String, Object> userFull(User u) {
        Map<String, Object> m = userBase(u);
        Org o = store.org(u.organization);
        m.put("organization", o == null ? null : orgNode(o));
        m.put("admin_organization", o != null && isManager(u) ? orgNode(o) : null);
        m.put("assignment_set", assignments(u));
        m.put("permission_list", permissions(u));
        return m;
    }

    private List<Object> assignments(User u) {
        List<Object> out = new ArrayList<Object>();
        if (u.organization != null) {
            out.add(obj("id", "as-" + u.id, "user", u.id, "organization", u.organization, "role", u.role));
        }
        return out;
    }

    private List<Object> permissions(User u) {
        List<Object> out = new ArrayList<Object>();
        if (u.organization != null) {
            List<String> perms = new ArrayList<String>();
            perms.add("view_visit");
            perms.add("add_report");
            perms.add("add_reply");
            if (isManager(u)) {
                perms.add("change_report");
                perms.add("change_reply");
            }
            out.add(obj("organization", u.organization, "permissions", perms));
        }
        return out;
    }

    /** Users of the organisation or of an organisation above it (who may handle its reports). */
    private Map<String, Object> users(Request r) {
        String org = r.q("organization");
        Set<String> up = org == null ? null : store.upscope(org);
        List<Object> out = new ArrayList<Object>();
        for (User u : store.users) {
            if (up == null || up.contains(u.organization)) {
                out.add(userShort(u));
            }
        }
        return server.page(r, out);
    }

    // ---- organisations, zones, cameras, gateways ----

    private List<Object> tree(Request r) {
        List<Object> roots = new ArrayList<Object>();
        Org own = store.org(r.user.organization);
        if (own != null) {
            roots.add(orgNode(own));
        } else if (r.user.is_superuser) {
            for (Org o : store.orgs) {
                if (o.parent == null) {
                    roots.add(orgNode(o));
                }
            }
        }
        return roots;
    }

    /** An organisation with config, zones (as zone_set and zoneSet), cameras and children, expanded. */
    private Map<String, Object> orgNode(Org o) {
        List<Object> zones = new ArrayList<Object>();
        for (Zone z : store.zones) {
            if (o.id.equals(z.organization)) {
                zones.add(zone(z));
            }
        }
        List<Object> children = new ArrayList<Object>();
        for (Org c : store.childrenOf(o.id)) {
            children.add(orgNode(c));
        }
        return obj("id", o.id, "tree_id", store.rootOf(o), "category", o.category, "parent", o.parent,
                "level", store.level(o), "code", o.code, "name", o.name, "notes", o.notes, "config", o.config,
                "lat", o.lat, "lng", o.lng, "province", o.province, "city", o.city, "district", o.district,
                "active", true, "zone_set", zones, "zoneSet", zones, "children", children, "attributes", null);
    }

    private Map<String, Object> zone(Zone z) {
        List<Object> cams = new ArrayList<Object>();
        for (Camera c : store.cameras) {
            if (z.id.equals(c.zone)) {
                cams.add(camera(c));
            }
        }
        return obj("id", z.id, "name", z.name, "organization", z.organization, "description", z.description,
                "photo", media("zone-" + z.id + ".png"), "camera_set", cams);
    }

    private Map<String, Object> camera(Camera c) {
        List<Object> areas = new ArrayList<Object>();
        for (Store.Area a : c.areas) {
            areas.add(obj("name", a.name, "center", new double[] {a.x / 100, a.y / 100}, "radius", a.r / 100));
        }
        String created = Util.fmt(store.loadedAt - 90L * 86400000L);
        return obj("id", c.id, "snapshot", media("cam-" + c.id + ".png"), "snapshot_time", Util.fmt(store.loadedAt),
                "label", c.label, "gateway", c.gateway, "area_usage", c.areas.isEmpty() ? null : "heatmap",
                "areas", StubServer.GSON.toJson(areas), "function", c.function, "url", null,
                "created_time", created, "updated_time", created, "fps", "15");
    }

    private Map<String, Object> banners(Request r) {
        String org = r.q("organization_upscope");
        Set<String> up = org == null ? null : store.upscope(org);
        List<Store.Banner> list = new ArrayList<Store.Banner>();
        for (Store.Banner b : store.banners) {
            if ((up == null || up.contains(b.organization)) && (r.q("organization") == null
                    || r.q("organization").equals(b.organization))) {
                list.add(b);
            }
        }
        StubServer.order(list, null, "sorted");
        List<Object> out = new ArrayList<Object>();
        for (Store.Banner b : list) {
            out.add(obj("id", b.id, "path", media("banner-" + b.id + ".png"), "sorted", b.sorted,
                    "organization", b.organization, "created_time", Util.fmt(store.loadedAt - 30L * 86400000L),
                    "created_id", null));
        }
        return server.page(r, out);
    }

    private Map<String, Object> zones(Request r) {
        String org = r.q("organization");
        Set<String> scope = org == null ? null : store.scope(org);
        List<Object> out = new ArrayList<Object>();
        for (Zone z : store.zones) {
            if (scope == null || scope.contains(z.organization)) {
                out.add(zone(z));
            }
        }
        return server.page(r, out);
    }

    private Map<String, Object> cameras(Request r) {
        String org = r.q("gateway__organization");
        String orgScope = r.q("gateway__organization_scope");
        Set<String> scope = orgScope == null ? null : store.scope(orgScope);
        String function = r.q("function");
        List<Object> out = new ArrayList<Object>();
        for (Camera c : store.cameras) {
            String co = store.orgOfCamera(c);
            if ((org == null || org.equals(co)) && (scope == null || scope.contains(co))
                    && (function == null || function.equals(c.function))) {
                out.add(camera(c));
            }
        }
        return server.page(r, out);
    }

    private Map<String, Object> gateways(Request r) {
        String org = r.q("organization");
        List<String> types = r.q("type__in") == null ? null : Util.splitList(r.q("type__in"));
        String online = r.q("online"), search = r.q("search");
        List<Object> out = new ArrayList<Object>();
        for (Gateway g : store.gateways) {
            if ((org == null || org.equals(g.organization)) && (types == null || types.contains(g.type))
                    && (online == null || online.isEmpty() || Boolean.parseBoolean(online) == g.online)
                    && (search == null || (g.name + " " + g.gateway_id).toLowerCase().contains(search.toLowerCase()))) {
                String created = Util.fmt(store.loadedAt - 120L * 86400000L);
                out.add(obj("id", g.id, "attributes", "{}", "gateway_id", g.gateway_id, "fingerprint", g.fingerprint,
                        "type", g.type, "organization", g.organization, "name", g.name, "device_model", g.device_model,
                        "notes", "", "created_time", created, "created_from", "seed", "authorized", true,
                        "reported_release", "1.0.0", "last_seen", Util.fmt(store.loadedAt), "last_seen_ip", "10.0.0.2",
                        "online", g.online, "settings", "{}"));
            }
        }
        return server.page(r, out);
    }

    private Map<String, Object> notifications(Request r) {
        List<Store.Notification> list = new ArrayList<Store.Notification>();
        for (Store.Notification n : store.notifications) {
            if (n.user == null || n.user.equals(r.user.id)) {
                list.add(n);
            }
        }
        StubServer.order(list, null, "-time");
        List<Object> out = new ArrayList<Object>();
        for (Store.Notification n : list) {
            out.add(obj("id", n.id, "title", n.title, "text", n.text, "photo", media(n.photo), "time", Util.fmt(n.time)));
        }
        return server.page(r, out);
    }

    // ---- visits, customers, heat maps ----

    private Map<String, Object> customer(Customer c) {
        return obj("id", c.id, "name", c.name, "membership_level", c.membership_level, "gender", c.gender,
                "birthday", c.birthday, "notes", c.notes);
    }

    private static boolean truthy(String s) {
        return "true".equalsIgnoreCase(s) || "1".equals(s) || "True".equals(s);
    }

    private Map<String, Object> visits(Request r) {
        String org = r.q("organization");
        Set<String> scope = org == null ? null : store.scope(org);
        long after = r.q("time_after") == null || r.q("time_after").isEmpty() ? Long.MIN_VALUE : Util.parseTime(r.q("time_after"));
        long before = r.q("time_before") == null || r.q("time_before").isEmpty() ? Long.MAX_VALUE : Util.parseTime(r.q("time_before"));
        List<String> cams = Util.splitList(r.q("creator_sensor_name__in"));
        List<String> levels = Util.splitList(r.q("customer__membership_level__in"));
        if (levels.contains("DEFAULT")) {
            levels.clear(); // "all" in the app
        }
        if (levels.contains("0")) {
            levels.add("NONE");
        }
        List<String> genders = Util.splitList(r.q("customer__gender__in"));
        if (r.q("customer__gender") != null && !r.q("customer__gender").isEmpty()) {
            genders.add(r.q("customer__gender"));
        }
        String returning = r.q("returning"), certain = r.q("certain"), customer = r.q("customer");
        List<Visit> list = new ArrayList<Visit>();
        for (Visit v : store.visits) {
            if ((scope == null || scope.contains(v.organization)) && v.time >= after && v.time <= before
                    && (cams.isEmpty() || cams.contains(v.camera))
                    && (levels.isEmpty() || levels.contains(store.level(v)))
                    && (genders.isEmpty() || (v.customer != null && genders.contains(store.gender(v))))
                    && (returning == null || returning.isEmpty() || truthy(returning) == v.returning)
                    && (certain == null || certain.isEmpty() || truthy(certain) == (v.customer != null))
                    && (customer == null || customer.isEmpty() || customer.equals(v.customer))) {
                list.add(v);
            }
        }
        StubServer.order(list, r.q("ordering"), "-time");
        if (truthy(r.q("count_only"))) {
            return obj("count", list.size(), "next", null, "previous", null, "results", new ArrayList<Object>());
        }
        boolean expand = r.q("expand") != null && Util.splitList(r.q("expand")).contains("customer");
        Map<String, Object> page = server.page(r, list);
        List<Object> out = new ArrayList<Object>();
        for (Object o : (List<?>) page.get("results")) {
            Visit v = (Visit) o;
            Customer c = store.customer(v.customer);
            Camera cam = store.cameraByLabel(v.camera);
            out.add(obj("id", v.id, "certain", c != null, "photo", media("photo-" + v.id + ".png"), "time", Util.fmt(v.time),
                    "returning", v.returning, "face", v.face, "headshot", media(v.face + ".png"),
                    "creator_id", cam == null ? null : cam.id, "creator_type", "camera", "creator_sensor_name", v.camera,
                    "organization", v.organization,
                    "attributes", StubServer.GSON.toJson(obj("age", v.age, "gender", v.gender)),
                    "customer", c == null ? null : expand ? customer(c) : c.id, "count_only", false));
        }
        page.put("results", out);
        return page;
    }

    private void patchCustomer(Customer c, Request r) {
        if (r.body.has("birthday") && r.b("birthday") != null && !r.b("birthday").isEmpty()) {
            try {
                LocalDate.parse(r.b("birthday"));
            } catch (DateTimeParseException e) {
                throw Util.bad("birthday must be yyyy-MM-dd.");
            }
        }
        if (r.body.has("name")) {
            c.name = r.b("name");
        }
        if (r.body.has("gender")) {
            c.gender = r.b("gender");
        }
        if (r.body.has("birthday")) {
            c.birthday = r.b("birthday");
        }
        if (r.body.has("membership_level")) {
            c.membership_level = r.b("membership_level");
        }
        if (r.body.has("notes")) {
            c.notes = r.b("notes");
        }
    }

    private long timeParam(Request r, String key, long fallback) {
        String v = r.q(key);
        return v == null || v.isEmpty() ? fallback : Util.parseTime(v);
    }

    private Map<String, Object> heatmapCombine(Request r) {
        String org = r.q("organization");
        String label = r.q("creator_sensor_name");
        List<Camera> cams = new ArrayList<Camera>();
        for (Camera c : store.cameras) {
            if ("leash".equals(c.function) && (org == null || org.equals(store.orgOfCamera(c)))
                    && (label == null || label.isEmpty() || Util.splitList(label).contains(c.label))) {
                cams.add(c);
            }
        }
        String id = label == null ? "all" : label;
        return heatmap("hm-" + id, cams, org, label, r);
    }

    private Map<String, Object> heatmapZone(Request r) {
        String zid = r.q("zone");
        if (zid == null) {
            throw Util.bad("zone is required");
        }
        Zone z = existing(store.zone(zid), "zone", zid);
        List<Camera> cams = new ArrayList<Camera>();
        for (Camera c : store.cameras) {
            if ("leash".equals(c.function) && z.id.equals(c.zone)) {
                cams.add(c);
            }
        }
        return heatmap("hm-zone-" + z.id, cams, z.organization, null, r);
    }

    /**
     * 101 x 101 grid (rows[y][x], y and x in hundredths of the picture), a blob around each area
     * centre weighted by the seconds spent there by the tracks in the range, scaled to 0..255.
     */
    private Map<String, Object> heatmap(String id, List<Camera> cams, String org, String label, Request r) {
        long after = timeParam(r, "time_after", Long.MIN_VALUE), before = timeParam(r, "time_before", Long.MAX_VALUE);
        double[][] grid = new double[101][101];
        int points = 0;
        for (Camera c : cams) {
            for (Store.Area a : c.areas) {
                long seconds = 0;
                for (Store.Track t : store.tracks) {
                    if (t.camera.equals(c.label) && t.area.equals(a.name) && t.time >= after && t.time <= before) {
                        seconds += t.duration;
                        points++;
                    }
                }
                double sigma = Math.max(3, a.r / 2);
                for (int y = 0; y <= 100; y++) {
                    for (int x = 0; x <= 100; x++) {
                        double d2 = (x - a.x) * (x - a.x) + (y - a.y) * (y - a.y);
                        grid[y][x] += seconds * Math.exp(-d2 / (2 * sigma * sigma));
                    }
                }
            }
        }
        double max = 0;
        for (double[] row : grid) {
            for (double v : row) {
                max = Math.max(max, v);
            }
        }
        String text = "[]";
        if (max > 0) {
            StringBuilder sb = new StringBuilder("[");
            for (int y = 0; y <= 100; y++) {
                sb.append(y == 0 ? "[" : ",[");
                for (int x = 0; x <= 100; x++) {
                    sb.append(x == 0 ? "" : ",").append(Math.round(grid[y][x] * 255 / max));
                }
                sb.append(']');
            }
            text = sb.append(']').toString();
        }
        return obj("id", id, "heatmap", text, "time", Util.fmt(after == Long.MIN_VALUE ? store.loadedAt : after),
                "total_points", String.valueOf(points), "creator_id", cams.size() == 1 ? cams.get(0).id : null,
                "creator_type", "camera", "creator_sensor_name", label, "organization", org);
    }

    // ---- inspection ----

    private List<Object> templates(Request r) {
        String org = r.q("organization");
        Set<String> up = org == null ? null : store.upscope(org);
        List<Object> out = new ArrayList<Object>();
        for (Template t : store.templates) {
            if (up == null || up.contains(t.organization)) {
                List<Object> cats = new ArrayList<Object>();
                for (Store.Category c : t.categories) {
                    List<Object> sets = new ArrayList<Object>();
                    for (Store.GradingSet g : c.grading_set) {
                        sets.add(obj("id", g.id, "title", g.title, "gradings", g.gradings));
                    }
                    cats.add(obj("id", c.id, "title", c.title, "organization", t.organization, "grading_set", sets));
                }
                out.add(obj("id", t.id, "title", t.title, "description", t.description, "organization", t.organization,
                        "created_time", Util.fmt(store.loadedAt - 60L * 86400000L), "categories", cats));
            }
        }
        return out;
    }

    private List<Object> picsOf(String report, String reply) {
        List<Object> out = new ArrayList<Object>();
        for (Pic p : store.pics) {
            if ((report != null && report.equals(p.report)) || (reply != null && reply.equals(p.reply))) {
                out.add(pic(p));
            }
        }
        return out;
    }

    private Map<String, Object> pic(Pic p) {
        return obj("id", p.id, "organization", p.organization, "pic", media(p.name), "report", p.report, "reply", p.reply);
    }

    /** A report with template, handler and pics expanded (template categories as ids). */
    private Map<String, Object> report(Report rep) {
        Template t = store.template(rep.template);
        Object template = null;
        if (t != null) {
            List<String> cats = new ArrayList<String>();
            for (Store.Category c : t.categories) {
                cats.add(c.id);
            }
            template = obj("id", t.id, "title", t.title, "description", t.description, "organization", t.organization,
                    "created_time", Util.fmt(store.loadedAt - 60L * 86400000L), "categories", cats);
        }
        User h = store.user(rep.handler);
        return obj("id", rep.id, "template", template, "problem", rep.problem, "handler", h == null ? null : userShort(h),
                "grades", rep.grades, "score", rep.score, "status", rep.status, "organization", rep.organization,
                "creator", rep.creator, "pics", picsOf(rep.id, null), "created_time", Util.fmt(rep.created));
    }

    private Map<String, Object> reports(Request r) {
        String org = r.q("organization"), handler = r.q("handler"), status = r.q("status"), template = r.q("template");
        long after = timeParam(r, "created_time_after", Long.MIN_VALUE), before = timeParam(r, "created_time_before", Long.MAX_VALUE);
        List<Report> list = new ArrayList<Report>();
        for (Report rep : store.reports) {
            if ((org == null || org.equals(rep.organization)) && (handler == null || handler.equals(rep.handler))
                    && (status == null || status.equals(rep.status)) && (template == null || template.equals(rep.template))
                    && rep.created >= after && rep.created <= before) {
                list.add(rep);
            }
        }
        StubServer.order(list, r.q("ordering"), "-created_time");
        Map<String, Object> page = server.page(r, list);
        List<Object> out = new ArrayList<Object>();
        for (Object o : (List<?>) page.get("results")) {
            out.add(report((Report) o));
        }
        page.put("results", out);
        return page;
    }

    private Report createReport(Request r) {
        Report rep = new Report();
        rep.template = known(store.template(r.b("template")), "template", r.b("template")).id;
        rep.organization = known(store.org(r.b("organization")), "organization", r.b("organization")).id;
        String handler = r.b("handler");
        rep.handler = handler == null || handler.isEmpty() ? null : known(store.user(handler), "handler", handler).id;
        rep.problem = r.b("problem") == null ? "" : r.b("problem");
        rep.grades = r.b("grades") == null ? "[]" : r.b("grades");
        rep.score = Util.toInt(r.b("score"), 0);
        rep.status = "NEW";
        rep.creator = r.user.id;
        rep.created = Util.now();
        rep.id = store.newId("r");
        store.reports.add(rep);
        return rep;
    }

    private void patchReport(Report rep, Request r) {
        if (r.body.has("template")) {
            rep.template = known(store.template(r.b("template")), "template", r.b("template")).id;
        }
        if (r.body.has("handler")) {
            String h = r.b("handler");
            rep.handler = h == null || h.isEmpty() ? null : known(store.user(h), "handler", h).id;
        }
        if (r.body.has("status")) {
            rep.status = r.b("status");
        }
        if (r.body.has("problem")) {
            rep.problem = r.b("problem");
        }
        if (r.body.has("grades")) {
            rep.grades = r.b("grades");
        }
        if (r.body.has("score")) {
            rep.score = Util.toInt(r.b("score"), rep.score);
        }
    }

    private Map<String, Object> reply(Store.Reply rep) {
        return obj("id", rep.id, "report", rep.report, "note", rep.note, "status", rep.status, "creator", rep.creator,
                "pics", picsOf(null, rep.id), "created_time", Util.fmt(rep.created));
    }

    private Map<String, Object> replies(Request r) {
        String report = r.q("report"), status = r.q("status"), org = r.q("report__organization");
        List<Store.Reply> list = new ArrayList<Store.Reply>();
        for (Store.Reply rep : store.replies) {
            Report parent = store.report(rep.report);
            if ((report == null || report.equals(rep.report)) && (status == null || status.equals(rep.status))
                    && (org == null || (parent != null && org.equals(parent.organization)))) {
                list.add(rep);
            }
        }
        StubServer.order(list, r.q("ordering"), "-created_time");
        Map<String, Object> page = server.page(r, list);
        List<Object> out = new ArrayList<Object>();
        for (Object o : (List<?>) page.get("results")) {
            out.add(reply((Store.Reply) o));
        }
        page.put("results", out);
        return page;
    }

    /** A new rectification; its report now waits for approval. */
    private Store.Reply createReply(Request r) {
        Report parent = known(store.report(r.b("report")), "report", r.b("report"));
        Store.Reply rep = new Store.Reply();
        rep.id = store.newId("rp");
        rep.report = parent.id;
        rep.note = r.b("note") == null ? "" : r.b("note");
        rep.status = "NEW";
        rep.creator = r.user.id;
        rep.created = Util.now();
        store.replies.add(rep);
        if (!"COMPLETE".equals(parent.status)) {
            parent.status = "PENDING_APPROVAL";
        }
        return rep;
    }

    /** Changes what the body names; a rejected reply sends its waiting report back to NEW. */
    private void patchReply(Store.Reply rep, Request r) {
        if (r.body.has("note")) {
            rep.note = r.b("note");
        }
        if (r.body.has("status")) {
            rep.status = r.b("status");
            Report parent = store.report(rep.report);
            if ("REJECTED".equals(rep.status) && parent != null && "PENDING_APPROVAL".equals(parent.status)) {
                parent.status = "NEW";
            }
        }
    }

    private Pic createPic(Request r) {
        String data = r.b("pic");
        if (data == null || data.isEmpty()) {
            throw Util.bad("pic is required.");
        }
        String report = r.b("report"), reply = r.b("reply");
        if ((report == null || report.isEmpty()) && (reply == null || reply.isEmpty())) {
            throw Util.bad("report or reply is required.");
        }
        Pic p = new Pic();
        String org = r.b("organization");
        if (report != null && !report.isEmpty()) {
            p.report = known(store.report(report), "report", report).id;
            org = org == null ? store.report(report).organization : org;
        }
        if (reply != null && !reply.isEmpty()) {
            Store.Reply rep = known(store.reply(reply), "reply", reply);
            p.reply = rep.id;
            Report parent = store.report(rep.report);
            org = org == null && parent != null ? parent.organization : org;
        }
        p.organization = org;
        p.id = store.newId("p");
        p.name = server.storeUpload(p.id, data);
        store.pics.add(p);
        return p;
    }
}
