// Stand-in for the glucose statistics library (com.zenlator.cgat, a native library, not served):
// figures of a glucose series given as day rows of 288 five-minute slots (mmol/L, NaN = no
// reading), computed in Java. A period is one day row; the last period is all days together.
package com.zenlator.cgat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CGA {
    private final double[][] days;

    /** mgdl: the rows hold mg/dL rather than mmol/L. */
    public CGA(double[][] days, boolean mgdl) {
        this.days = new double[days.length][];
        for (int d = 0; d < days.length; d++) {
            this.days[d] = new double[days[d].length];
            for (int s = 0; s < days[d].length; s++) {
                this.days[d][s] = mgdl ? days[d][s] / 18.0 : days[d][s];
            }
        }
    }

    /** Estimated HbA1c (%) from the mean glucose: (mean mmol/L + 2.59) / 1.59. */
    public double getHBA1C() {
        return (mean(allValues()) + 2.59) / 1.59;
    }

    /** Mean glucose of each day, then of all days. */
    public double[] getPeriodMBG() {
        List<double[]> periods = periods();
        double[] result = new double[periods.size()];
        for (int p = 0; p < result.length; p++) {
            result[p] = mean(periods.get(p));
        }
        return result;
    }

    /**
     * Share (%) of readings in each band between consecutive limits, for each day and then all
     * days. With limits {0, low, high, 30}: below low, low to high inclusive, above high.
     */
    public double[][] getPeriodPT(double[] limits) {
        List<double[]> periods = periods();
        int bands = limits.length - 1;
        double[][] result = new double[periods.size()][bands];
        for (int p = 0; p < result.length; p++) {
            double[] values = periods.get(p);
            int[] counts = new int[bands];
            for (double v : values) {
                counts[band(v, limits)]++;
            }
            for (int b = 0; b < bands; b++) {
                result[p][b] = values.length == 0 ? Double.NaN : 100.0 * counts[b] / values.length;
            }
        }
        return result;
    }

    /** Low blood glucose index: mean of 10·f² over readings with f < 0, f = 1.509·(ln(mg/dL)^1.084 − 5.381). */
    public double getLBGI() {
        double[] values = allValues();
        if (values.length == 0) {
            return Double.NaN;
        }
        double sum = 0;
        for (double v : values) {
            double f = 1.509 * (Math.pow(Math.log(v * 18.0), 1.084) - 5.381);
            if (f < 0) {
                sum += 10 * f * f;
            }
        }
        return sum / values.length;
    }

    /** For each five-minute slot of the day, the percentile of the days' readings in that slot (linear between ranks). */
    public double[] getDailyTrendPrctile(double percent) {
        int slots = 288;
        double[] result = new double[slots];
        for (int s = 0; s < slots; s++) {
            List<Double> column = new ArrayList<>();
            for (double[] day : days) {
                if (s < day.length && !Double.isNaN(day[s])) {
                    column.add(day[s]);
                }
            }
            result[s] = percentile(column, percent);
        }
        return result;
    }

    private static int band(double v, double[] limits) {
        int bands = limits.length - 1;
        if (v < limits[1]) {
            return 0;
        }
        for (int b = 1; b < bands - 1; b++) {
            if (v <= limits[b + 1]) {
                return b;
            }
        }
        return bands - 1;
    }

    private static double percentile(List<Double> values, double percent) {
        if (values.isEmpty()) {
            return Double.NaN;
        }
        double[] sorted = new double[values.size()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = values.get(i);
        }
        Arrays.sort(sorted);
        double rank = percent / 100.0 * (sorted.length - 1);
        int low = (int) Math.floor(rank);
        int high = (int) Math.ceil(rank);
        return sorted[low] + (sorted[high] - sorted[low]) * (rank - low);
    }

    private List<double[]> periods() {
        List<double[]> periods = new ArrayList<>();
        for (double[] day : days) {
            periods.add(valid(day));
        }
        periods.add(allValues());
        return periods;
    }

    private double[] allValues() {
        List<double[]> rows = new ArrayList<>();
        int n = 0;
        for (double[] day : days) {
            double[] v = valid(day);
            rows.add(v);
            n += v.length;
        }
        double[] all = new double[n];
        int i = 0;
        for (double[] v : rows) {
            System.arraycopy(v, 0, all, i, v.length);
            i += v.length;
        }
        return all;
    }

    private static double[] valid(double[] day) {
        return Arrays.stream(day).filter(v -> !Double.isNaN(v)).toArray();
    }

    private static double mean(double[] values) {
        return values.length == 0 ? Double.NaN : Arrays.stream(values).average().getAsDouble();
    }
}
