// Stand-in for the app's backend REST server (a test/dev stand-in, not the real backend).
// analytics/query/<url_key>/run/: answers {columns, rows} computed from the stored visits,
// tracks and sales for the org, time range, interval and groups asked.
package stubserver;

import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Analytics {
    private final Store store;
    private final Map<String, List<String>> q;
    private final Set<String> orgs;     // org asked and everything under it
    private final long from, to;
    private final List<String> sensors; // camera labels, empty = all
    private final boolean includeStaff;
    private final ZoneOffset zone;

    Analytics(Store store, Map<String, List<String>> q) {
        this.store = store;
        this.q = q;
        String org = first("org");
        if (org == null || org.isEmpty()) {
            throw Util.bad("org is required");
        }
        if (store.org(org) == null) {
            throw new Util.ApiError(404, "Unknown organization: " + org);
        }
        orgs = store.scope(org);
        from = first("time_from") == null ? Long.MIN_VALUE : Util.parseTime(first("time_from"));
        to = first("time_to") == null ? Long.MAX_VALUE : Util.parseTime(first("time_to"));
        sensors = new ArrayList<String>();
        if (q.containsKey("creator_sensor_name")) {
            for (String v : q.get("creator_sensor_name")) {
                for (String s : Util.splitList(v)) {
                    if (!sensors.contains(s)) {
                        sensors.add(s);
                    }
                }
            }
        }
        includeStaff = "true".equalsIgnoreCase(first("include_staff"));
        zone = Util.parseOffset(first("tz"), Util.ZONE);
    }

    private String first(String key) {
        List<String> v = q.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static Map<String, Object> run(Store store, String key, Map<String, List<String>> q) {
        Analytics a = new Analytics(store, q);
        if (key.equals("visits_group_by_mysql")) {
            return a.visitsGroupBy();
        } else if (key.equals("visit_instore_duration_mysql")) {
            return a.instoreDuration();
        } else if (key.equals("track_area_duration_mysql")) {
            return a.trackAreaDuration();
        } else if (key.equals("flow_bucket_mysql")) {
            return a.flowBucket();
        } else if (key.equals("operation_mysql")) {
            return a.operation();
        } else if (key.equals("visits_rank_mysql")) {
            return a.visitsRank();
        }
        throw new Util.ApiError(404, "Unknown query: " + key);
    }

    private List<Store.Visit> visits() {
        List<Store.Visit> out = new ArrayList<Store.Visit>();
        for (Store.Visit v : store.visits) {
            if (orgs.contains(v.organization) && v.time >= from && v.time <= to
                    && (sensors.isEmpty() || sensors.contains(v.camera)) && (includeStaff || !store.isStaff(v))) {
                out.add(v);
            }
        }
        return out;
    }

    /** Start of the bucket holding t, in epoch seconds, buckets aligned to local midnight. */
    private long bucket(long millis, long seconds) {
        long local = millis / 1000 + zone.getTotalSeconds();
        return Math.floorDiv(local, seconds) * seconds - zone.getTotalSeconds();
    }

    /** "1h", "24h", "1d", "30m", "day", "hour", "week" -> seconds. */
    private static long intervalSeconds(String s) {
        if (s.equals("hour")) {
            return 3600;
        } else if (s.equals("day")) {
            return 86400;
        } else if (s.equals("week")) {
            return 7 * 86400;
        }
        try {
            long n = Long.parseLong(s.substring(0, s.length() - 1));
            char unit = s.charAt(s.length() - 1);
            long u = unit == 'm' ? 60 : unit == 'h' ? 3600 : unit == 'd' ? 86400 : unit == 'w' ? 7 * 86400 : -1;
            if (n > 0 && u > 0) {
                return n * u;
            }
        } catch (RuntimeException e) {
            // fall through
        }
        throw Util.bad("Invalid interval: " + s);
    }

    private static Map<String, Object> table(List<String> columns, List<List<Object>> rows) {
        return Util.obj("columns", columns, "rows", rows);
    }

    // ---- visits_group_by_mysql ----

    private Object groupValue(Store.Visit v, String g) {
        if (g.equals("age_group")) {
            Integer age = store.age(v);
            return age == null || age < 0 ? null : (age / 10) * 10;
        } else if (g.equals("gender")) {
            return store.gender(v);
        } else if (g.equals("membership_level")) {
            return store.level(v);
        } else if (g.equals("returning")) {
            return v.returning;
        } else if (g.equals("creator_sensor_name")) {
            return v.camera;
        } else if (g.equals("org") || g.equals("organization")) {
            return v.organization;
        }
        throw Util.bad("Unsupported group_by: " + g);
    }

    private Map<String, Object> visitsGroupBy() {
        List<String> asked = new ArrayList<String>();
        if (q.containsKey("group_by")) {
            for (String v : q.get("group_by")) {
                asked.addAll(Util.splitList(v));
            }
        }
        // fixed order age_group, gender, membership_level, then the others as asked
        List<String> groups = new ArrayList<String>();
        for (String g : Arrays.asList("age_group", "gender", "membership_level")) {
            if (asked.contains(g)) {
                groups.add(g);
            }
        }
        for (String g : asked) {
            if (!groups.contains(g)) {
                groups.add(g);
            }
        }
        String interval = first("interval");
        long step = interval == null || interval.isEmpty() ? 0 : intervalSeconds(interval);
        List<String> columns = new ArrayList<String>();
        if (step > 0) {
            columns.add("time");
        }
        columns.addAll(groups);
        columns.add("count");
        Map<List<Object>, Integer> counts = new HashMap<List<Object>, Integer>();
        for (Store.Visit v : visits()) {
            List<Object> key = new ArrayList<Object>();
            if (step > 0) {
                key.add(bucket(v.time, step));
            }
            boolean skip = false;
            for (String g : groups) {
                Object val = groupValue(v, g);
                skip |= val == null && g.equals("age_group");
                key.add(val);
            }
            if (!skip) {
                Integer c = counts.get(key);
                counts.put(key, c == null ? 1 : c + 1);
            }
        }
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Map.Entry<List<Object>, Integer> e : counts.entrySet()) {
            List<Object> row = new ArrayList<Object>(e.getKey());
            row.add(e.getValue());
            rows.add(row);
        }
        Collections.sort(rows, ROW_ORDER);
        return table(columns, rows);
    }

    /** Rows in ascending order, column by column; numbers numerically, nulls first. */
    private static final Comparator<List<Object>> ROW_ORDER = new Comparator<List<Object>>() {
        public int compare(List<Object> a, List<Object> b) {
            for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
                Object x = a.get(i), y = b.get(i);
                int c;
                if (x == null || y == null) {
                    c = x == null ? (y == null ? 0 : -1) : 1;
                } else if (x instanceof Number && y instanceof Number) {
                    c = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                } else {
                    c = x.toString().compareTo(y.toString());
                }
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }
    };

    // ---- visit_instore_duration_mysql ----

    /** Stay per person and local day = end of the last visit - start of the first; counted per group. */
    private Map<String, Object> instoreDuration() {
        String groupsParam = first("groups");
        List<String> labels = Util.splitList(groupsParam == null ? "5m,10m,30m,60m" : groupsParam);
        List<Long> limits = new ArrayList<Long>();
        for (String l : labels) {
            limits.add(intervalSeconds(l));
        }
        Map<String, long[]> stays = new HashMap<String, long[]>(); // person/day -> first start, last end
        for (Store.Visit v : visits()) {
            String key = v.organization + "/" + v.face + "/" + Util.localDate(v.time);
            long end = v.time + v.duration * 1000L;
            long[] s = stays.get(key);
            if (s == null) {
                stays.put(key, new long[] {v.time, end});
            } else {
                s[0] = Math.min(s[0], v.time);
                s[1] = Math.max(s[1], end);
            }
        }
        String over = ">" + (labels.isEmpty() ? "0m" : labels.get(labels.size() - 1));
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (String l : labels) {
            counts.put(l, 0);
        }
        counts.put(over, 0);
        for (long[] s : stays.values()) {
            long secs = (s[1] - s[0]) / 1000;
            String label = over;
            for (int i = 0; i < limits.size(); i++) {
                if (secs <= limits.get(i)) {
                    label = labels.get(i);
                    break;
                }
            }
            counts.put(label, counts.get(label) + 1);
        }
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            rows.add(Arrays.<Object>asList(first("org"), e.getKey(), e.getValue()));
        }
        return table(Arrays.asList("org", "duration_group", "count"), rows);
    }

    // ---- track_area_duration_mysql ----

    private Map<String, Object> trackAreaDuration() {
        Map<String, long[]> byArea = new TreeMap<String, long[]>(); // area -> count, total seconds
        for (Store.Track t : store.tracks) {
            if (orgs.contains(t.organization) && t.time >= from && t.time <= to
                    && (sensors.isEmpty() || sensors.contains(t.camera))) {
                long[] a = byArea.get(t.area);
                if (a == null) {
                    a = new long[2];
                    byArea.put(t.area, a);
                }
                a[0]++;
                a[1] += t.duration;
            }
        }
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Map.Entry<String, long[]> e : byArea.entrySet()) {
            long[] a = e.getValue();
            rows.add(Arrays.<Object>asList(e.getKey(), (int) a[0], Util.round((double) a[1] / a[0], 2)));
        }
        return table(Arrays.asList("area", "count", "avg_duration"), rows);
    }

    // ---- flow_bucket_mysql ----

    private Map<String, Object> flowBucket() {
        String tb = first("time_bucket");
        long step = intervalSeconds(tb == null || tb.isEmpty() ? "day" : tb);
        Map<Long, Integer> counts = new TreeMap<Long, Integer>();
        for (Store.Visit v : visits()) {
            long b = bucket(v.time, step);
            Integer c = counts.get(b);
            counts.put(b, c == null ? 1 : c + 1);
        }
        String sensor = sensors.isEmpty() ? "all" : join(sensors);
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            rows.add(Arrays.<Object>asList(first("org"), Util.fmtShort(e.getKey() * 1000, zone), sensor, e.getValue()));
        }
        return table(Arrays.asList("org", "time", "sensor", "count"), rows);
    }

    private static String join(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(sb.length() == 0 ? "" : ",").append(s);
        }
        return sb.toString();
    }

    // ---- operation_mysql ----

    /** Sales per local day summed over the shops under org; days that overlap the range. */
    private Map<String, Object> operation() {
        Map<String, double[]> byDay = new TreeMap<String, double[]>(); // date -> orders, amount, visitors
        for (Store.Sale s : store.sales) {
            if (orgs.contains(s.organization) && s.dayStart <= to && s.dayStart + 86400000L - 1 >= from) {
                double[] d = byDay.get(s.date);
                if (d == null) {
                    d = new double[3];
                    byDay.put(s.date, d);
                }
                d[0] += s.orders;
                d[1] += s.amount;
                d[2] += s.visitors;
            }
        }
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Map.Entry<String, double[]> e : byDay.entrySet()) {
            double[] d = e.getValue();
            double perOrder = d[0] == 0 ? 0 : Util.round(d[1] / d[0], 2);
            double conversion = d[2] == 0 ? 0 : Util.round(d[0] / d[2], 4);
            rows.add(Arrays.<Object>asList(e.getKey(), Util.round(d[1], 2), perOrder, conversion, (int) d[0], (int) d[2]));
        }
        return table(Arrays.asList("date", "total_price", "per_order_price", "conversion_rate", "orders", "visitors"), rows);
    }

    // ---- visits_rank_mysql ----

    private Map<String, Object> visitsRank() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Store.Visit v : visits()) {
            Integer c = counts.get(v.organization);
            counts.put(v.organization, c == null ? 1 : c + 1);
        }
        List<List<Object>> rows = new ArrayList<List<Object>>();
        for (Store.Org shop : store.shopsUnder(first("org"))) {
            Integer c = counts.get(shop.id);
            rows.add(Arrays.<Object>asList(shop.id, shop.name, c == null ? 0 : c));
        }
        Collections.sort(rows, new Comparator<List<Object>>() {
            public int compare(List<Object> a, List<Object> b) {
                return ((Integer) b.get(2)).compareTo((Integer) a.get(2));
            }
        });
        return table(Arrays.asList("org_id", "org_name", "count"), rows);
    }
}
