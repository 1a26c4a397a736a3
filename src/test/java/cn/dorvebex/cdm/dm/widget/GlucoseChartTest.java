/*
 * Renders a glucose line chart off-screen under Robolectric's native graphics and checks the
 * result by sampling pixels and by simulating a tap. setUp configures a CustomLineChart through
 * LineChartUtil, pins both axes, feeds seven readings whose line climbs above HIGH and comes back,
 * installs PreciseSegmentedRenderer with the two colours, records selections in the selected
 * field, and lays the view out at 900 by 500. draw paints into a bitmap of the same size. pixel
 * maps chart values to view positions, and lineColourNear searches around such a position for a
 * line colour. Both helpers rely on setUp having measured and laid out the view first.
 */
package cn.dorvebex.cdm.dm.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.ChartDataBean;
import cn.dorvebex.cdm.dm.util.LineChartUtil;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The home chart as HomeDataActivity builds it: LineChartUtil + PreciseSegmentedRenderer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlucoseChartTest {
    /**
     * Limits of the target range in the readings' units; note that setChartData takes them as HIGH
     * then LOW, while the renderer's constructor takes LOW then HIGH.
     */
    private static final float LOW = 3.9f;
    private static final float HIGH = 10f;

    private Context context;
    private CustomLineChart chart;
    private int inColor;
    private int outColor;
    /**
     * Last entry reported by the selection listener; it stays null until a tap selects something
     * and returns to null on onNothingSelected.
     */
    private Entry selected;

    /** Shows the tapped point's value, as the home page's popup does. */
    static class ValueMarker extends MarkerView {
        /**
         * Kept as a field so the tap test can read back the text the marker showed.
         */
        final TextView content;

        ValueMarker(Context context) {
            super(context, R.layout.chart_marker_view);
            content = findViewById(R.id.tvContent);
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // Locale.US fixes the decimal point, so the string compared in the test does not
            // depend on the device locale; %.1f prints 15f as 15.0.
            content.setText(String.format(Locale.US, "血糖：%.1f", e.getY()));
            // The superclass call comes after setText so the marker is measured and laid out with
            // the new text.
            super.refreshContent(e, highlight);
        }
    }

    /**
     * Every reading gets perType 2; only timeX and glucose differ between points.
     */
    private static ChartDataBean bean(float hour, float glucose) {
        ChartDataBean bean = new ChartDataBean();
        bean.setTimeX(hour);
        bean.setGlucose(glucose);
        bean.setPerType(2);
        return bean;
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        chart = new CustomLineChart(context);
        LineChartUtil.initChartConfig(chart, context);
        // Pinning x to 0..6 and both y axes to 0..16 keeps the value-to-pixel mapping independent
        // of the data, which the fixed sample positions in the tests depend on.
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setAxisMaximum(6f);
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(16f);
        chart.getAxisRight().setAxisMinimum(0f);
        chart.getAxisRight().setAxisMaximum(16f);

        List<ChartDataBean> beans = new ArrayList<>();
        // Pairs of hour and glucose. Falling from (3.5, 15) to (4.5, 6) the line drops 9 per hour,
        // so it re-enters the range at 3.5 + 5/9 ≈ 4.06.
        float[][] points = {{0.5f, 6f}, {1.5f, 7f}, {2.5f, 14f}, {3.5f, 15f}, {4.5f, 6f}, {5f, 5f}, {5.5f, 5.5f}};
        for (float[] p : points) beans.add(bean(p[0], p[1]));
        // The entries from getChartData go in together with their count and the limits; the
        // returned set is the one both the renderer and the chart use.
        LineDataSet dataSet = LineChartUtil.setChartData(context, LineChartUtil.getChartData(context, beans),
                beans.size(), HIGH, LOW);
        inColor = ContextCompat.getColor(context, R.color.color25C);
        outColor = ContextCompat.getColor(context, R.color.colorFA5);
        // The renderer is set before preprocessData and setData, so the data the chart holds has
        // already been through it when drawing starts.
        PreciseSegmentedRenderer renderer = new PreciseSegmentedRenderer(chart, LOW, HIGH, inColor, outColor);
        chart.setRenderer(renderer);
        renderer.preprocessData(dataSet);
        chart.setData(new LineData(dataSet));
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                selected = e;
            }

            @Override
            public void onNothingSelected() {
                selected = null;
            }
        });
        // EXACTLY specs force a 900 by 500 size that matches draw's bitmap; layout at the origin
        // then makes view coordinates equal bitmap coordinates.
        chart.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 900, 500);
    }

    private Bitmap draw() {
        // ARGB_8888 keeps a full alpha channel, which lineColourNear compares against 200.
        Bitmap bitmap = Bitmap.createBitmap(900, 500, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    private float[] pixel(float x, float y) {
        // Both y axes share the 0..16 range, so using the left transformer gives the same y as the
        // right one would.
        MPPointD p = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(x, y);
        return new float[]{(float) p.x, (float) p.y};
    }

    /**
     * Sum of absolute red, green and blue differences, from 0 for equal colours up to 765; alpha
     * is ignored here.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** Whether, within 3 px of the point, a pixel is closer to {@code expected} than to {@code other}. */
    private static boolean lineColourNear(Bitmap b, float[] at, int expected, int other) {
        // Scans a 7 by 7 square around the rounded position, so a line drawn slightly off the
        // computed point still counts; positions must stay at least 3 px inside the bitmap, since
        // getPixel rejects coordinates outside it.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                int c = b.getPixel(Math.round(at[0]) + dx, Math.round(at[1]) + dy);
                // A pixel matches only if it is nearly opaque, within 60 of the expected colour
                // and strictly nearer to it than to the other, so faint anti-aliased edges and
                // pixels of unrelated colours are ignored.
                if (Color.alpha(c) > 200 && distance(c, expected) < 60 && distance(c, expected) < distance(c, other)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void drawsInRangeAndOutOfRangeStretchesInTheirColours() {
        // With equal colours, the strict comparison in lineColourNear could never succeed.
        assertNotEquals(inColor, outColor);
        Bitmap bitmap = draw();
        // 6 -> 7 stays in range, 14 -> 15 lies above it, and 7 -> 14 leaves it at 10 (x = 1.93)
        assertTrue(lineColourNear(bitmap, pixel(1f, 6.5f), inColor, outColor));
        assertTrue(lineColourNear(bitmap, pixel(3f, 14.5f), outColor, inColor));
        // Both samples lie on the 7 -> 14 segment, which rises 7 per hour from x 1.5: at 1.7 it is
        // 7 + 7 × 0.2 = 8.4, still inside the range, and at 2.2 it is 7 + 7 × 0.7 = 11.9, already
        // above it.
        assertTrue(lineColourNear(bitmap, pixel(1.7f, 8.4f), inColor, outColor));
        assertTrue(lineColourNear(bitmap, pixel(2.2f, 11.9f), outColor, inColor));
    }

    @Test
    public void tappingAPointSelectsItAndDrawsTheMarkerWithItsValue() {
        ValueMarker marker = new ValueMarker(context);
        chart.setMarker(marker);
        Bitmap before = draw();
        // The highest reading, above the range.
        float[] p = pixel(3.5f, 15f);
        // the tap lands a little beside the point; the nearest entry is chosen
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0] + 6, p[1] + 4, 0));
        // A down and an up 50 ms apart at the same spot make a single tap, which the chart turns
        // into a highlight of the nearest entry and reports to the listener.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, p[0] + 6, p[1] + 4, 0));

        assertEquals(15f, selected.getY(), 0f);
        // The cast works because each entry carries its source ChartDataBean as data.
        assertEquals(15f, ((ChartDataBean) selected.getData()).getGlucose(), 0f);
        Bitmap after = draw();
        // The text is read only after the second draw, because the chart calls refreshContent
        // while drawing the highlighted marker.
        assertEquals("血糖：15.0", marker.content.getText().toString());
        // the marker is drawn from the point down and to the right
        int changed = 0;
        // The bounds stop at the marker's measured size or at the bitmap edge, whichever comes
        // first, so getPixel stays inside the bitmap; dx and dy start at 1 to skip the point
        // itself.
        for (int dx = 1; dx < Math.min(marker.getWidth(), 900 - Math.round(p[0])); dx++) {
            for (int dy = 1; dy < Math.min(marker.getHeight(), 500 - Math.round(p[1])); dy++) {
                int x = Math.round(p[0]) + dx;
                int y = Math.round(p[1]) + dy;
                if (before.getPixel(x, y) != after.getPixel(x, y)) changed++;
            }
        }
        assertTrue("marker pixels drawn: " + changed, changed > 50);
    }
}
