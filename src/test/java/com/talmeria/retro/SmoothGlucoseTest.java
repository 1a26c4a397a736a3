/*
 * Checks SmoothGlucose, whose static init sets parameters that every instance shares; restore puts
 * back 18 and 5 after the test has used 6 and 1. In the first append, 1 and 2 each average with
 * their valid neighbours to 1.5. In the second, the held-back 4 averages with the new 6 to 5.
 */
package com.talmeria.retro;

import static org.junit.Assert.assertArrayEquals;

import org.junit.After;
import org.junit.Test;

public class SmoothGlucoseTest {

    @After
    public void restore() {
        SmoothGlucose.init(18, 5);
    }

    @Test
    public void smoothsCentredKeepsInvalidAndCorrectsTheNewest() {
        SmoothGlucose.init(6, 1);
        SmoothGlucose smooth = new SmoothGlucose();

        // three-point window; the invalid reading stays invalid and is left out of its neighbours
        assertArrayEquals(new float[]{1.5f, 1.5f, Float.NaN, 4f},
                smooth.append(new float[]{1f, 2f, Float.NaN, 4f}, Float.NaN), 1e-6f);
        // the reading 4 gets its right-hand neighbour and is returned corrected before the new one
        assertArrayEquals(new float[]{5f, 5f}, smooth.append(new float[]{6f}, Float.NaN), 1e-6f);
    }
}
