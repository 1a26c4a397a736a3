// Stand-in for the Logan logging library (not served): writes each day's lines to a file named by
// the millisecond value of that day's local midnight under <dir> (the app passes
// getExternalFilesDir(null)/logan_v1), lists the files by day, and uploads a day's file.
package com.dianping.logan;

import cn.dorvebex.cdm.dm.net.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public final class Logan {
    private static File dir;
    private static final StringBuilder pending = new StringBuilder();

    private Logan() {
    }

    public static void init(File logDir) {
        dir = logDir;
        dir.mkdirs();
    }

    private static File dir() {
        if (dir == null) {
            throw new RuntimeException("Logan is not initialised");
        }
        return dir;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(millis);
    }

    private static File fileOf(String date) {
        try {
            return new File(dir(), String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public static synchronized void w(String log, int type) {
        dir();
        // Lines stay in memory until f(), as plain UTF-8 text; Logan itself caches each line at
        // once and stores it compressed and encrypted.
        pending.append(System.currentTimeMillis()).append('\t').append(type).append('\t').append(log).append('\n');
    }

    public static synchronized void f() {
        File file = fileOf(day(System.currentTimeMillis()));
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(pending.toString().getBytes(StandardCharsets.UTF_8));
            pending.setLength(0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Map<String, Long> getAllFilesInfo() {
        Map<String, Long> files = new HashMap<>();
        File[] list = dir().listFiles();
        if (list != null) {
            for (File file : list) {
                try {
                    files.put(day(Long.parseLong(file.getName())), file.length());
                } catch (NumberFormatException ignored) {
                    // not a day's log
                }
            }
        }
        return files;
    }

    /** Uploads the day's file to url with the headers, on a worker thread, and reports the answer. */
    public static void s(String url, String date, Map<String, String> headers, SendLogCallback callback) {
        File file = fileOf(date);
        new Thread(() -> {
            int code = -1;
            byte[] body = null;
            try {
                // The url goes through Hosts.resolve before the request, which Logan itself does
                // not do.
                HttpURLConnection connection = (HttpURLConnection) new URL(Hosts.resolve(url)).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    if (file.exists()) {
                        out.write(Files.readAllBytes(file.toPath()));
                    }
                }
                code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                }
                body = bytes.toByteArray();
            } catch (IOException e) {
                body = null;
            }
            callback.onLogSendCompleted(code, body);
        }).start();
    }
}
