// Stand-in for the PDF report of a device's usage period that portal.example serves: a one-page
// PDF written here, with the period's figures, a line per day and the glucose curve, all from the
// stored readings.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Report {
    private Report() {
    }

    static byte[] pdf(Store.User u, int periodId) {
        Store.Period p = null;
        for (Store.Period x : u.periods) {
            if (x.id == periodId) {
                p = x;
            }
        }
        List<Store.Reading> list = p == null ? new ArrayList<>() : p.readings(u);
        Store.Stats s = Store.stats(list, u.min, u.max);
        List<String> lines = new ArrayList<>();
        lines.add("Glucose report");
        lines.add("Device: " + (p == null ? "-" : p.sn));
        lines.add("Period: " + (p == null ? "-" : Store.format(p.bindTime, "yyyy-MM-dd HH:mm") + " - "
                + (p.unbindTime > 0 ? Store.format(p.unbindTime, "yyyy-MM-dd HH:mm") : "now")));
        lines.add("Readings: " + s.count);
        lines.add("Average: " + s.average + " mmol/L");
        lines.add("Time in range (" + u.min + "-" + u.max + " mmol/L): " + s.inRange + " %");
        lines.add("Estimated HbA1c: " + s.eA1c + " %    GRI: " + s.gri);
        lines.add("");
        Map<String, List<Store.Reading>> days = new LinkedHashMap<>();
        for (Store.Reading r : list) {
            days.computeIfAbsent(Store.format(r.time, "yyyy-MM-dd"), k -> new ArrayList<>()).add(r);
        }
        for (Map.Entry<String, List<Store.Reading>> day : days.entrySet()) {
            Store.Stats d = Store.stats(day.getValue(), u.min, u.max);
            lines.add(String.format(Locale.ROOT, "%s   readings %d   average %.1f   min %.1f   max %.1f   in range %.1f %%",
                    day.getKey(), d.count, d.average, d.min, d.max, d.inRange));
            if (lines.size() >= 30) {
                break;
            }
        }
        StringBuilder c = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String line : lines) {
            c.append('(').append(text(line)).append(") Tj T*\n");
        }
        c.append("ET\n");
        // curve: 0..25 mmol/L over the period, in a box 495 x 200 at the bottom of the page
        c.append("0.5 w 50 60 495 200 re S\n");
        if (list.size() > 1) {
            long t0 = list.get(0).time;
            double span = Math.max(1, list.get(list.size() - 1).time - t0);
            int step = Math.max(1, list.size() / 600);
            for (int i = 0; i < list.size(); i += step) {
                Store.Reading r = list.get(i);
                double x = 50 + 495 * (r.time - t0) / span;
                double y = 60 + 200 * Math.min(25.0, r.mmol()) / 25.0;
                c.append(String.format(Locale.ROOT, "%.1f %.1f %s\n", x, y, i == 0 ? "m" : "l"));
            }
            c.append("S\n");
        }
        return document(c.toString());
    }

    private static String text(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') {
                b.append('\\');
            }
            b.append(ch < 128 ? ch : '?');
        }
        return b.toString();
    }

    private static byte[] document(String content) {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
