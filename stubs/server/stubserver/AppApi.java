// Stand-in for the app's REST API on api.example (/api/app/..., /api/app/data/...,
// /api/glucose/zenlator2/...): answers in the shapes of the app's beans (code 0 = success), from
// what the app sent before. Field names are those the app's net.ApiManager writes.
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.DAY;
import static stubserver.Store.HOUR;
import static stubserver.Store.map;

final class AppApi {
    private final Store store;

    AppApi(Store store) {
        this.store = store;
    }

    static Map<String, Object> ok(Object data) {
        return map("code", 0, "success", true, "msg", "成功", "data", data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return map("code", code, "success", false, "msg", msg);
    }

    Object handle(StubServer.Req r) {
        String call = r.path.substring(r.path.lastIndexOf('/') + 1);
        switch (call) {
            case "getTokenState":
                return ok(map("tokenIsValid", r.user != null));
            case "loadAppKey":
                return ok(store.appKey);
            case "bizLog":
            case "logUpload":
                store.logs.add(map("kind", call, "user", r.user == null ? null : r.user.code, "level", r.str("level"),
                        "content", r.str("content"), "time", r.num("time", System.currentTimeMillis())));
                return ok(null);
            default:
                break;
        }
        Store.User u = r.user;
        if (u == null) {
            return fail(401, "登录已失效，请重新登录");
        }
        long now = System.currentTimeMillis();
        switch (call) {
            case "logout":
                store.tokens.remove(r.token);
                return ok(null);
            case "unregister":
                store.revokeAll(u);
                store.unbind(u, "注销账号");
                store.users.remove(u.code);
                return ok(null);
            case "updateBgAlarm": {
                String v = r.str("bgAlarm");
                if (!"0".equals(v) && !"1".equals(v)) {
                    return fail(1, "参数错误");
                }
                u.alarm = "1".equals(v);
                return ok(null);
            }
            case "jpushRegister":
                if (r.str("registrationId") == null || r.str("registrationId").isEmpty()) {
                    return fail(1, "缺少推送注册号");
                }
                u.pushId = r.str("registrationId");
                return ok(null);
            case "getPayInfo":
            case "getCharge": {
                Map<String, Object> order = store.orders.get(r.str("businessType") + "/" + r.str("businessPk"));
                if (order == null) {
                    return fail(1, "暂不支持支付");
                }
                long left = Math.max(0, ((Long) order.get("deadline") - now) / 1000);
                if (call.equals("getPayInfo")) {
                    Map<String, Object> info = new LinkedHashMap<>(order);
                    info.remove("deadline");
                    info.put("remainingTime", left);
                    return ok(info);
                }
                String channel = r.str("channel");
                if (left == 0 || !("alipay".equals(channel) || "wx".equals(channel))) {
                    return fail(1, left == 0 ? "订单已超时取消" : "不支持的支付方式");
                }
                return ok(map("object", "charge", "id", "ch_" + store.nextId++, "channel", channel, "order_no", r.str("businessPk"),
                        "amount", order.get("amount"), "paid", false));
            }
            case "pair":
                return pair(u, r);
            case "unpair":
            case "unpairOther":
                if (u.bound == null) {
                    return fail(1, "当前没有绑定的设备");
                }
                store.unbind(u, r.flag("replace") ? "更换设备" : "解配");
                return ok(null);
            case "cgmStatusChange":
                return status(u, r);
            case "historiesChange":
            case "historiesChangeBetween":
                return histories(u, r, call.equals("historiesChangeBetween"));
            case "sensorInfo":
                return sensorInfo(u, r);
            case "loadLastDataTime": {
                List<Store.Reading> list = store.readings(u, sn(u, r), 0, Long.MAX_VALUE);
                return ok(list.isEmpty() ? "" : Store.format(list.get(list.size() - 1).time, "yyyy-MM-dd HH:mm:ss"));
            }
            case "loadDeletionData": {
                String sn = sn(u, r);
                return ok(sn == null ? new ArrayList<>() : store.gaps(u, sn));
            }
            case "getHistoryList":
                return historyList(u, r);
            case "downPDF":
                return downPdf(u, (int) r.num("id", -1));
            case "saveCalibrat":
                u.calibrations.add(map("deviceSn", u.bound == null ? "" : u.bound.sn, "glucose", r.str("glucose"),
                        "time", r.num("time", now), "ok", "1".equals(r.str("success")), "message", r.str("message"),
                        "source", r.str("source")));
                return ok(null);
            case "getCalibratList": {
                List<Object> list = new ArrayList<>();
                for (int i = u.calibrations.size() - 1; i >= 0; i--) {
                    Map<String, Object> c = u.calibrations.get(i);
                    if (Boolean.TRUE.equals(c.get("ok"))) {
                        list.add(map("deviceSn", c.get("deviceSn"), "glucose", c.get("glucose"), "time", c.get("time")));
                    }
                }
                return ok(list);
            }
            case "getCurrentBg":
                return currentBg(u, r.num("hourRange", 24), now);
            case "getHistoryOneDay":
                return oneDay(u, r.str("date"));
            case "getBgOverview":
                return overview(u, r.str("month"));
            case "getAbnormalEventCount": {
                List<Map<String, Object>> events = Store.events(store.readings(u, null, now - DAY, now), u.min, u.max);
                Map<String, Object> last = events.isEmpty() ? null : events.get(events.size() - 1);
                return ok(map("count", events.size(), "lastTime", last == null ? 0 : last.get("perStartTime"),
                        "lastName", last == null ? "" : last.get("perName")));
            }
            case "getNewNotice": {
                boolean unread = false;
                for (Object[] n : u.notices) {
                    unread |= (Long) n[0] > u.noticesSeen;
                }
                return ok(map("hasNotices", unread));
            }
            default:
                return fail(404, "未知接口 " + r.path);
        }
    }

    /** The device number the call names, else the one bound now. */
    private static String sn(Store.User u, StubServer.Req r) {
        String sn = r.str("deviceSn");
        return sn != null && !sn.isEmpty() ? sn : u.bound == null ? null : u.bound.sn;
    }

    private Object pair(Store.User u, StubServer.Req r) {
        String sn = r.str("deviceSn");
        if (sn == null || sn.isEmpty()) {
            return fail(1, "缺少设备序列号");
        }
        String owner = store.snOwner.get(sn);
        if (owner != null && !owner.equals(u.code)) {
            return fail(2, "该设备已被其他账号绑定");
        }
        if (!r.flag("force")) {
            u.pairAttempts.add(map("deviceSn", sn, "state", r.num("state", 0), "time", System.currentTimeMillis()));
            return ok(null);
        }
        if (u.bound != null && u.bound.sn.equals(sn)) {
            return ok(null);
        }
        store.unbind(u, "更换设备");
        Store.Period p = new Store.Period();
        p.id = store.nextId++;
        p.sn = sn;
        p.cgmType = "zenlator2";
        p.bindTime = System.currentTimeMillis();
        u.periods.add(p);
        u.bound = p;
        store.snOwner.put(sn, u.code);
        u.notice("设备 " + sn + " 绑定成功");
        return ok(null);
    }

    private Object status(Store.User u, StubServer.Req r) {
        if (u.bound == null || !u.bound.sn.equals(r.str("deviceSn"))) {
            return fail(1, "设备未绑定");
        }
        String state = r.str("state");
        if (state != null && state.contains("EXPIRATION") && (u.state == null || !u.state.contains("EXPIRATION"))) {
            u.notice("传感器 " + u.bound.sn + " 已到期");
        }
        u.state = state;
        long mg = Math.round(Double.parseDouble(r.str("glucose") == null ? "0" : r.str("glucose")));
        double v = mg / 18.0;
        boolean warn = u.alarm && mg > 0 && (v > u.max || v < u.min);
        return ok(map("warn", warn));
    }

    private Object histories(Store.User u, StubServer.Req r, boolean gap) {
        int pk = (int) r.num("deletionPk", -1);
        if (gap && !store.knownGap(u, pk)) {
            return fail(1, "缺失数据不存在");
        }
        List<Store.Reading> list = new ArrayList<>();
        JsonElement items = r.in.get("list");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                Store.Reading x = StubServer.GSON.fromJson(e, Store.Reading.class);
                if (x.deviceSn == null) {
                    x.deviceSn = u.bound == null ? null : u.bound.sn;
                }
                if (x.deviceSn == null || x.time <= 0 || x.glucose <= 0) {
                    return fail(1, "数据不完整");
                }
                list.add(x);
            }
        }
        int added = store.addReadings(u, list);
        if (gap) {
            u.settledGaps.add(pk);
            return ok(null);
        }
        return added > 0 ? ok(null) : fail(103, "数据已存在");
    }

    private Object sensorInfo(Store.User u, StubServer.Req r) {
        Store.Period p = u.bound;
        if (p == null || !p.sn.equals(r.str("deviceSn"))) {
            return fail(1, "设备未绑定");
        }
        p.sensorId = r.str("sensorId");
        p.sensorStart = r.num("sensorStartTime", 0);
        p.lifeDays = (int) r.num("lifeDays", 0) > 0 ? (int) r.num("lifeDays", 0) : p.lifeDays;
        p.model = r.str("model");
        p.version = r.str("version");
        return ok(null);
    }

    private Object historyList(Store.User u, StubServer.Req r) {
        int page = (int) Math.max(1, r.num("page", 1));
        int size = (int) Math.max(1, r.num("size", 10));
        String token = r.token;
        List<Object> items = new ArrayList<>();
        for (int i = u.periods.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            Store.Period p = u.periods.get(i);
            Store.Stats s = Store.stats(p.readings(u), u.min, u.max);
            items.add(map("id", p.id, "deviceSn", p.sn, "deviceType", p.cgmType,
                    "startTime", p.bindTime, "startTimeStr", Store.format(p.bindTime, "yyyy.MM.dd HH:mm"),
                    "endTime", p.unbindTime, "endTimeStr", p.unbindTime > 0 ? Store.format(p.unbindTime, "yyyy.MM.dd HH:mm") : "至今",
                    "hasDown", s.count > 0, "pdfUrl", p.pdf,
                    "average", map("target", 8.6, "value", s.average, "isStandard", s.count > 0 && s.average < 8.6),
                    "eHbA1c", map("target", 7.0, "value", s.eA1c, "isStandard", s.count > 0 && s.eA1c < 7.0),
                    "tir", map("numParcent", s.inRange, "target", 70, "isStandard", s.inRange > 70)));
        }
        return ok(map("state", !u.periods.isEmpty(), "detail", "patient/report/detail?token=" + token,
                "authBindUrl", "patient/authBind/index?token=" + token, "hisList", items));
    }

    private Object downPdf(Store.User u, int id) {
        for (Store.Period p : u.periods) {
            if (p.id == id) {
                if (p.readings(u).isEmpty()) {
                    return fail(1, "该时段没有血糖数据");
                }
                if (p.pdf == null) {
                    String file = "report-" + p.id + "-" + Long.toHexString(Double.doubleToLongBits(Math.random())) + ".pdf";
                    store.reports.put(file, new String[]{u.code, String.valueOf(p.id)});
                    p.pdf = "report/pdf/" + file;
                }
                return ok(p.pdf);
            }
        }
        return fail(1, "记录不存在");
    }

    private Map<String, Object> standard(Store.User u) {
        return map("glucoseRangeMax", u.max, "glucoseRangeMin", u.min);
    }

    private static List<Object> glucoseList(Store.User u, List<Store.Reading> list) {
        List<Object> out = new ArrayList<>();
        for (Store.Reading x : list) {
            out.add(glucose(u, x));
        }
        return out;
    }

    private static Map<String, Object> glucose(Store.User u, Store.Reading x) {
        return map("deviceSn", x.deviceSn, "origin", 0, "patientCode", u.code, "deviceTime", x.time,
                "deviceTimeStr", Store.format(x.time, "yyyy-MM-dd HH:mm:ss"), "glucose", x.mmol());
    }

    private Object currentBg(Store.User u, long hours, long now) {
        List<Store.Reading> list = store.readings(u, null, now - hours * HOUR, now);
        Store.Reading latest = u.readings.isEmpty() ? null : u.readings.lastEntry().getValue();
        Store.Period p = u.bound;
        Map<String, Object> bind;
        Map<String, Object> period = null;
        if (p == null) {
            bind = map("status", -2, "patientCode", u.code);
        } else {
            bind = map("cgmType", p.cgmType, "deviceSn", p.sn, "sensorId", p.sensorId, "patientCode", u.code,
                    "status", statusCode(u.state, p, now), "startTime", p.start(), "bindTime", p.bindTime, "endTime", p.expiry());
            period = map("cgmType", p.cgmType, "deviceSn", p.sn, "remainHour", (int) Math.max(0, (p.expiry() - now) / HOUR),
                    "startTime", p.start(), "endTime", p.expiry(), "updateTime", latest == null ? 0 : latest.time);
        }
        return ok(map("hourRange", hours, "target", "目标范围 " + u.min + "-" + u.max + " mmol/L",
                "glucoseStandard", standard(u), "glucose", latest == null ? null : glucose(u, latest),
                "glucoseList", glucoseList(u, list), "eventList", Store.events(list, u.min, u.max),
                "bind", bind, "period", period));
    }

    /** Binding status the app shows: 0 in use, 1 stabilising, 2 fault, 3 replace, 4 abnormal, 5 warm-up, 6 expired. */
    private static int statusCode(String state, Store.Period p, long now) {
        if (now >= p.expiry() || (state != null && state.contains("EXPIRATION"))) {
            return 6;
        }
        if (state == null || state.contains("NORMAL")) {
            return 0;
        }
        return state.contains("WARMUP") ? 5 : state.contains("STABLING") ? 1 : state.contains("MALFUNCTION") ? 2
                : state.contains("REPLACE") ? 3 : state.contains("DATA_NOT_VALID") ? 4 : 7;
    }

    private long dayStart(String yyyyMMdd) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(yyyyMMdd.substring(0, 4)), Integer.parseInt(yyyyMMdd.substring(4, 6)) - 1,
                Integer.parseInt(yyyyMMdd.substring(6, 8)));
        return c.getTimeInMillis();
    }

    private Map<String, Object> gri(Store.User u, long start) {
        Store.Stats s = Store.stats(store.readings(u, null, start, start + DAY - 1), u.min, u.max);
        return map("date", Store.format(start, "yyyyMMdd"), "gri", s.gri, "level", s.count == 0 ? 0 : Store.griLevel(s.gri));
    }

    private Object oneDay(Store.User u, String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return fail(1, "日期格式错误");
        }
        long start = dayStart(date);
        List<Store.Reading> list = store.readings(u, null, start, start + DAY - 1);
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(start);
        before.add(Calendar.DAY_OF_MONTH, -1);
        return ok(map("glucoseStandard", standard(u), "glucoseList", glucoseList(u, list), "gri", gri(u, start),
                "yesterdayGri", gri(u, before.getTimeInMillis()), "eventList", Store.events(list, u.min, u.max)));
    }

    private Object overview(Store.User u, String month) {
        if (month == null || !month.matches("\\d{6}")) {
            return fail(1, "月份格式错误");
        }
        List<Object> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(month + "01"));
        int m = c.get(Calendar.MONTH);
        for (; c.get(Calendar.MONTH) == m; c.add(Calendar.DAY_OF_MONTH, 1)) {
            Map<String, Object> day = gri(u, c.getTimeInMillis());
            if (((Number) day.get("level")).intValue() > 0) {
                days.add(day);
            }
        }
        return ok(days);
    }
}
