package cn.dorvebex.cdm.dm.net;

/**
 * The one hosts setting: the system property {@code dm.hosts} (for example {@code http://127.0.0.1:8123})
 * points every host of the code under {@code .example} at that server; unset, URLs stay as written.
 */
public final class Hosts {
    private Hosts() {
    }

    public static String resolve(String url) {
        String base = System.getProperty("dm.hosts");
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String host = url.substring(scheme + 3, end);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        if (!host.endsWith(".example")) {
            return url;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url.substring(end);
    }
}
