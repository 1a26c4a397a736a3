/*
 * Divides value1 by value2 using BigDecimals built from Float.toString, rounding half up to scale
 * decimals; for example, 10 and 3 with scale 2 give 3.33.
 */
package cn.dorvebex.cdm.dm.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUnitUtil {

    public static float getNum(Float value1, Float value2, int scale) {

        BigDecimal d1 = new BigDecimal(Float.toString(value1));
        BigDecimal d2 = new BigDecimal(Float.toString(value2));

        // 两个BigDecimal相除，保留scale位小数，第三个参数是舍入方式
        BigDecimal bigDecimal = d1.divide(d2, scale, RoundingMode.HALF_UP);
        return bigDecimal.floatValue();
    }
}
