// Stand-in for the web pages of the app's hosts (cdm.example, portal.example, app.example): one
// plain HTML page per path, filled from the stored account where the page is about it. The login
// page signs an account in by phone number and hands its token to the app through the JS bridge
// (nativeAuth.setNativeToken).
package stubserver;

import java.util.List;

final class Pages {
    private Pages() {
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The page of this path, or null when the hosts have none. */
    static String page(Store store, StubServer.Req r) {
        String p = r.path;
        Store.User u = r.user;
        if (p.equals("/patient/login")) {
            return "POST".equals(r.method) ? signedIn(store, r.str("phone")) : html("登录",
                    "<form method=\"post\" action=\"/patient/login\"><input name=\"phone\" type=\"tel\" placeholder=\"手机号\">"
                            + "<button type=\"submit\">登录</button></form>");
        }
        if (!p.startsWith("/patient")) {
            return null;
        }
        if (p.startsWith("/patient/agreement/")) {
            return html(p.endsWith("/privacy") ? "隐私政策" : "用户协议", "<p>" + esc(p.substring(p.lastIndexOf('/') + 1)) + "</p>");
        }
        if (u == null) {
            return html("请先登录", "<p><a href=\"/patient/login\">登录</a></p>");
        }
        StringBuilder b = new StringBuilder("<p>用户 " + esc(u.code) + "</p>");
        if (p.equals("/patient/information/notices")) {
            for (int i = u.notices.size() - 1; i >= 0; i--) {
                Object[] n = u.notices.get(i);
                b.append("<p>").append(Store.format((Long) n[0], "yyyy-MM-dd HH:mm")).append(" ").append(esc((String) n[1])).append("</p>");
            }
            u.noticesSeen = System.currentTimeMillis();
            return html("消息通知", b.toString());
        }
        if (p.equals("/patient/report/detail")) {
            for (Store.Period period : u.periods) {
                if (String.valueOf(period.id).equals(r.str("periodId"))) {
                    List<Store.Reading> list = period.readings(u);
                    Store.Stats s = Store.stats(list, u.min, u.max);
                    b.append("<p>设备 ").append(esc(period.sn)).append("</p><p>读数 ").append(s.count)
                            .append("</p><p>平均血糖 ").append(s.average).append(" mmol/L</p><p>目标范围内 ").append(s.inRange)
                            .append("%</p><p>GRI ").append(s.gri).append("</p><p>预估糖化 ").append(s.eA1c).append("%</p>");
                    return html("佩戴报告", b.toString());
                }
            }
            return html("佩戴报告", b.append("<p>没有这段佩戴记录</p>").toString());
        }
        if (p.equals("/patient/bgTarget/edit")) {
            b.append("<p>目标范围 ").append(u.min).append(" - ").append(u.max).append(" mmol/L</p>");
        }
        if (p.equals("/patient/personal") || p.equals("/patient/authBind/index")) {
            b.append("<p>绑定设备 ").append(u.bound == null ? "无" : esc(u.bound.sn)).append("</p><p>血糖提醒 ")
                    .append(u.alarm ? "开" : "关").append("</p>");
        }
        return html(p.substring(p.lastIndexOf('/') + 1), b.toString());
    }

    private static String signedIn(Store store, String phone) {
        if (phone == null || !phone.matches("\\d{5,15}")) {
            return html("登录", "<p>请输入手机号</p><p><a href=\"/patient/login\">返回</a></p>");
        }
        String token = store.signIn(phone);
        Store.User u = store.userOf(token);
        String data = StubServer.GSON.toJson(Store.map("token", token, "userCode", u.code, "userId", String.valueOf(u.id),
                "deviceSn", u.bound == null ? "" : u.bound.sn, "deviceType", u.bound == null ? "" : u.bound.cgmType,
                "cgmState", 0, "isComplete", 1));
        return html("登录成功", "<p>用户 " + esc(u.code) + "</p><script>prompt('QuickHybridJSBridge://nativeAuth:0/setNativeToken?' + "
                + "JSON.stringify(" + data + "));</script>");
    }
}
