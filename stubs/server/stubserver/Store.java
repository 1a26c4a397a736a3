// Stand-in for the storage behind the app's servers (api.example and the SDK's cgm-api.example):
// accounts, tokens, device bindings, readings, calibrations, notices and uploads, kept in memory,
// with the figures the answers are computed from (averages, time in range, GRI, gaps, events).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class Store {
    static final long MINUTE = 60_000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;

    /** The CGM SDK key handed to every install by loadAppKey. */
    final String appKey = UUID.randomUUID().toString().replace("-", "");
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> snOwner = new HashMap<>();
    /** PDF file name -> {user code, period id}; the download carries no token. */
    final Map<String, String[]> reports = new HashMap<>();
    final List<Map<String, Object>> logs = new ArrayList<>();
    final List<Map<String, Object>> loganUploads = new ArrayList<>();
    /** SDK uploads: CGM records by their cgmRecordId, and blood glucose, calibration, sensor rows. */
    final Map<String, Map<String, Object>> sdkRecords = new LinkedHashMap<>();
    final List<Map<String, Object>> sdkRows = new ArrayList<>();
    /** Orders by "businessType/businessPk" (StubServer.putOrder). */
    final Map<String, Map<String, Object>> orders = new HashMap<>();
    int nextId = 1;

    static final class User {
        final String code;
        final int id;
        final String phone;
        boolean alarm = true;
        double min = 3.9;
        double max = 10.0;
        String pushId;
        final TreeMap<Long, Reading> readings = new TreeMap<>();
        final List<Period> periods = new ArrayList<>();
        Period bound;
        /** Last state the app reported for the bound sensor (the SDK's state name). */
        String state;
        final List<Map<String, Object>> calibrations = new ArrayList<>();
        final List<Map<String, Object>> pairAttempts = new ArrayList<>();
        final List<Object[]> notices = new ArrayList<>();
        long noticesSeen;
        final Map<String, Integer> gapIds = new HashMap<>();
        final Set<Integer> settledGaps = new HashSet<>();

        User(String code, int id, String phone) {
            this.code = code;
            this.id = id;
            this.phone = phone;
        }

        void notice(String text) {
            notices.add(new Object[]{System.currentTimeMillis(), text});
        }
    }

    static final class Reading {
        String deviceSn;
        String sensorId;
        int timeOffset;
        long time;
        /** mg/dL */
        int glucose;
        boolean valid;

        double mmol() {
            return round1(glucose / 18.0);
        }
    }

    /** One use of a device by a user, from pairing to unpairing (unbindTime 0 while in use). */
    static final class Period {
        int id;
        String sn;
        String cgmType;
        long bindTime;
        long unbindTime;
        String sensorId;
        long sensorStart;
        int lifeDays = 15;
        String model;
        String version;
        String pdf;

        long start() {
            return sensorStart > 0 ? Math.min(sensorStart, bindTime) : bindTime;
        }

        /** The device's readings from its sensor start, or from the end of an earlier use of it. */
        List<Reading> readings(User user) {
            long from = sensorStart > 0 ? start() : 0;
            for (Period q : user.periods) {
                if (q != this && q.sn.equals(sn) && q.unbindTime > 0 && q.unbindTime <= bindTime) {
                    from = Math.max(from, q.unbindTime);
                }
            }
            List<Reading> list = new ArrayList<>();
            for (Reading r : user.readings.subMap(from, true, end(), true).values()) {
                if (sn.equals(r.deviceSn)) {
                    list.add(r);
                }
            }
            return list;
        }

        long end() {
            return unbindTime > 0 ? unbindTime : Long.MAX_VALUE;
        }

        long expiry() {
            return (sensorStart > 0 ? sensorStart : bindTime) + lifeDays * DAY;
        }
    }

    /** Signs in the account of this phone number (made on first use); returns a new token. */
    String signIn(String phone) {
        User user = null;
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                user = u;
            }
        }
        if (user == null) {
            int id = nextId++;
            user = new User("U" + id, id, phone);
            users.put(user.code, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.code);
        return token;
    }

    User userOf(String token) {
        String code = token == null ? null : tokens.get(token);
        return code == null ? null : users.get(code);
    }

    void revokeAll(User user) {
        tokens.values().removeIf(code -> code.equals(user.code));
    }

    /** Ends the current use of a device, freeing its number for other accounts. */
    void unbind(User user, String why) {
        Period p = user.bound;
        if (p == null) {
            return;
        }
        p.unbindTime = System.currentTimeMillis();
        snOwner.remove(p.sn);
        user.bound = null;
        user.state = null;
        user.notice("设备 " + p.sn + " 已解除绑定（" + why + "）");
    }

    List<Reading> readings(User user, String sn, long from, long to) {
        List<Reading> list = new ArrayList<>();
        for (Reading r : user.readings.subMap(from, true, to, true).values()) {
            if (sn == null || sn.equals(r.deviceSn)) {
                list.add(r);
            }
        }
        return list;
    }

    /** Adds readings; returns how many were not stored before. */
    int addReadings(User user, List<Reading> list) {
        int added = 0;
        for (Reading r : list) {
            if (user.readings.put(r.time, r) == null) {
                added++;
            }
        }
        return added;
    }

    /**
     * Spans between two stored readings of the device with at least one minute missing. A gap keeps
     * its id while its first reading stays the same; once the app answered for it, it is not asked
     * for again.
     */
    List<Map<String, Object>> gaps(User user, String sn) {
        List<Map<String, Object>> list = new ArrayList<>();
        Reading prev = null;
        for (Reading r : user.readings.values()) {
            if (!sn.equals(r.deviceSn)) {
                continue;
            }
            if (prev != null && r.time - prev.time > MINUTE + MINUTE / 2) {
                String key = sn + "@" + prev.time;
                Integer pk = user.gapIds.get(key);
                if (pk == null) {
                    pk = nextId++;
                    user.gapIds.put(key, pk);
                }
                if (!user.settledGaps.contains(pk)) {
                    list.add(map("deletionPk", pk, "startTime", prev.time + 1000, "endTime", r.time - 1000));
                }
            }
            prev = r;
        }
        return list;
    }

    boolean knownGap(User user, int pk) {
        return user.gapIds.containsValue(pk);
    }

    /** Glucose figures of a set of readings against the user's target range. */
    static final class Stats {
        int count;
        double average;
        double inRange;
        double min;
        double max;
        double gri = -1.0;
        double eA1c;
    }

    static Stats stats(List<Reading> list, double low, double high) {
        Stats s = new Stats();
        s.count = list.size();
        if (list.isEmpty()) {
            return s;
        }
        double sumMg = 0;
        int in = 0, veryLow = 0, lowN = 0, highN = 0, veryHigh = 0;
        s.min = Double.MAX_VALUE;
        for (Reading r : list) {
            sumMg += r.glucose;
            double v = r.glucose / 18.0;
            if (v >= low && v <= high) {
                in++;
            }
            s.min = Math.min(s.min, r.mmol());
            s.max = Math.max(s.max, r.mmol());
            if (r.glucose < 54) {
                veryLow++;
            } else if (r.glucose < 70) {
                lowN++;
            } else if (r.glucose > 250) {
                veryHigh++;
            } else if (r.glucose > 180) {
                highN++;
            }
        }
        double n = list.size();
        double avgMg = sumMg / n;
        s.average = round1(avgMg / 18.0);
        s.inRange = round1(in * 100.0 / n);
        // Glycemia Risk Index from the shares (in %) of very low, low, very high and high readings
        double gri = 3.0 * veryLow * 100 / n + 2.4 * lowN * 100 / n + 1.6 * veryHigh * 100 / n + 0.8 * highN * 100 / n;
        s.gri = round1(Math.min(100.0, gri));
        // estimated HbA1c (%) from the mean glucose in mg/dL
        s.eA1c = round1((avgMg + 46.7) / 28.7);
        return s;
    }

    static int griLevel(double gri) {
        return gri <= 20 ? 1 : gri <= 40 ? 2 : 3;
    }

    /**
     * Runs of at least 15 minutes of readings on the same side of the target range, with no more
     * than 5 minutes between two readings.
     */
    static List<Map<String, Object>> events(List<Reading> list, double low, double high) {
        List<Map<String, Object>> events = new ArrayList<>();
        List<Reading> run = new ArrayList<>();
        int side = 0;
        for (int i = 0; i <= list.size(); i++) {
            Reading r = i < list.size() ? list.get(i) : null;
            int s = r == null ? 0 : r.glucose / 18.0 > high ? 1 : r.glucose / 18.0 < low ? -1 : 0;
            boolean joins = r != null && s != 0 && s == side && r.time - run.get(run.size() - 1).time <= 5 * MINUTE;
            if (joins) {
                run.add(r);
                continue;
            }
            if (!run.isEmpty() && run.get(run.size() - 1).time - run.get(0).time >= 15 * MINUTE) {
                events.add(event(run, side));
            }
            run = new ArrayList<>();
            side = s;
            if (s != 0) {
                run.add(r);
            }
        }
        return events;
    }

    private static Map<String, Object> event(List<Reading> run, int side) {
        Reading first = run.get(0);
        Reading last = run.get(run.size() - 1);
        double min = Double.MAX_VALUE, max = 0;
        for (Reading r : run) {
            min = Math.min(min, r.mmol());
            max = Math.max(max, r.mmol());
        }
        String name = side > 0 ? "高血糖" : "低血糖";
        int level = side > 0 ? (max > 16.7 ? 3 : max > 13.9 ? 2 : 1) : (min < 3.0 ? 3 : 2);
        String duration = (last.time - first.time) / MINUTE + "分钟";
        Map<String, Object> detail = map("eventCode", side > 0 ? "HIGH" : "LOW", "repeatFlag", 0, "eventName", name,
                "eventStartGlucose", first.mmol(), "eventStartTime", first.time, "eventEndGlucose", last.mmol(),
                "eventEndTime", last.time, "eventMin", min, "eventMax", max, "level", level,
                "notice", name + "持续" + duration, "duration", duration);
        return map("perType", 4, "perName", name, "perStartTime", first.time, "perEndTime", last.time,
                "perDuration", duration, "perBg", first.mmol(), "perBgMax", side > 0 ? max : min,
                "reportLink", "https://portal.example/patient/event/report?start=" + first.time,
                "jsonObject", detail);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
