/*
 * Checks CGA's figures on a two-day curve whose values are worked out by hand in the test's doc
 * comment; tolerances are 1e-5 for rounded figures and 1e-9 for exact ones.
 */
package com.zenlator.cgat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class CGATest {

    /**
     * Day 1: 144 slots at 5.0 then 144 at 11.0 mmol/L. Day 2: 144 slots at 3.0, the rest without a
     * reading. By hand: means 8.0, 3.0 and (288·8 + 144·3) / 432 = 6.3333; HbA1c
     * (6.3333 + 2.59) / 1.59 = 5.6122 %; LBGI (144·1.72475 + 144·18.46136 + 144·0) / 432 = 6.72870
     * (risk of 90 and 54 mg/dL; 198 mg/dL has none).
     */
    @Test
    public void figuresOfAKnownCurve() {
        double[] day1 = new double[288];
        Arrays.fill(day1, 0, 144, 5.0);
        Arrays.fill(day1, 144, 288, 11.0);
        double[] day2 = new double[288];
        Arrays.fill(day2, Double.NaN);
        Arrays.fill(day2, 0, 144, 3.0);
        CGA cga = new CGA(new double[][]{day1, day2}, false);

        assertEquals(5.61216, cga.getHBA1C(), 1e-5);
        assertArrayEquals(new double[]{8.0, 3.0, 6.33333}, cga.getPeriodMBG(), 1e-5);
        // Four bounds make three ranges, 0–3.9, 3.9–10 and 10–30; pt has one row per period: day
        // 1, day 2, then both days.
        double[][] pt = cga.getPeriodPT(new double[]{0, 3.9, 10.0, 30});
        assertArrayEquals(new double[]{0, 50, 50}, pt[0], 1e-9);
        assertArrayEquals(new double[]{100, 0, 0}, pt[1], 1e-9);
        // Over both days the 432 readings split 144, 144, 144, a third in each range; day 2's NaN
        // slots are not counted.
        assertArrayEquals(new double[]{100 / 3.0, 100 / 3.0, 100 / 3.0}, pt[2], 1e-9);
        assertEquals(6.72870, cga.getLBGI(), 1e-5);

        double[] p10 = cga.getDailyTrendPrctile(10.0);
        double[] p50 = cga.getDailyTrendPrctile(50.0);
        assertEquals(288, p50.length);
        assertEquals(3.2, p10[0], 1e-9);   // 3.0 and 5.0: 3.0 + 0.1·2.0
        assertEquals(4.0, p50[0], 1e-9);
        // Slot 200 lies past day 2's first 144 slots, so only day 1's 11.0 is left.
        assertEquals(11.0, p50[200], 1e-9); // one reading only
    }
}
