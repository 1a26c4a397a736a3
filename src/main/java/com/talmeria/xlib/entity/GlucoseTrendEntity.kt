/*
 * Holds one set of glucose trend statistics: single summary values plus five optional per-day
 * percentile series. The equality, hashing and text methods are written out by hand because a data
 * class's generated members treat DoubleArray properties by reference, so two entities holding
 * equal series would compare unequal. Here the arrays are compared, hashed and printed by their
 * contents. equals and hashCode visit the same eleven fields in the same order, so objects that
 * are equal also hash alike.
 */
package com.talmeria.xlib.entity

data class GlucoseTrendEntity(
    /** 糖化血红蛋白值 */
    var hba1c: Double = 0.0,
    /** 平均血糖 */
    var mbg: Double = 0.0,
    /** 低血糖时间 */
    var lpt: Double = 0.0,
    /** 血糖达标时间 */
    var mpt: Double = 0.0,
    /** 高血糖时间 */
    var hpt: Double = 0.0,
    /** 累计10%以下比率 */
    var dailyPrctile10: DoubleArray? = null,
    /** 累计25%以下比率 */
    var dailyPrctile25: DoubleArray? = null,
    /** 累计50%以下比率 */
    var dailyPrctile50: DoubleArray? = null,
    /** 累计75%以下比率 */
    var dailyPrctile75: DoubleArray? = null,
    /** 累计90%以下比率 */
    var dailyPrctile90: DoubleArray? = null,
    /** 低血糖风险指数LBGI */
    var lbgi: Double = 0.0
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GlucoseTrendEntity) return false

        // Scalar fields are checked first, and the first mismatch returns false without looking at
        // the remaining fields.
        if (hba1c != other.hba1c) return false
        if (mbg != other.mbg) return false
        if (lpt != other.lpt) return false
        if (mpt != other.mpt) return false
        if (hpt != other.hpt) return false
        // The same pattern is repeated for each series. Two nulls count as equal, and one null
        // against a non-null array is unequal. Two arrays are equal only with the same length and
        // element-by-element equal values.
        if (dailyPrctile10 != null) {
            if (other.dailyPrctile10 == null) return false
            if (!dailyPrctile10.contentEquals(other.dailyPrctile10)) return false
        } else if (other.dailyPrctile10 != null) return false
        if (dailyPrctile25 != null) {
            if (other.dailyPrctile25 == null) return false
            if (!dailyPrctile25.contentEquals(other.dailyPrctile25)) return false
        } else if (other.dailyPrctile25 != null) return false
        if (dailyPrctile50 != null) {
            if (other.dailyPrctile50 == null) return false
            if (!dailyPrctile50.contentEquals(other.dailyPrctile50)) return false
        } else if (other.dailyPrctile50 != null) return false
        if (dailyPrctile75 != null) {
            if (other.dailyPrctile75 == null) return false
            if (!dailyPrctile75.contentEquals(other.dailyPrctile75)) return false
        } else if (other.dailyPrctile75 != null) return false
        if (dailyPrctile90 != null) {
            if (other.dailyPrctile90 == null) return false
            if (!dailyPrctile90.contentEquals(other.dailyPrctile90)) return false
        } else if (other.dailyPrctile90 != null) return false
        if (lbgi != other.lbgi) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with the multiplier 31. A null series adds 0 while an empty
        // array's content hash is 1, which keeps null and empty apart, just as equals does.
        var result = hba1c.hashCode()
        result = 31 * result + mbg.hashCode()
        result = 31 * result + lpt.hashCode()
        result = 31 * result + mpt.hashCode()
        result = 31 * result + hpt.hashCode()
        result = 31 * result + (dailyPrctile10?.contentHashCode() ?: 0)
        result = 31 * result + (dailyPrctile25?.contentHashCode() ?: 0)
        result = 31 * result + (dailyPrctile50?.contentHashCode() ?: 0)
        result = 31 * result + (dailyPrctile75?.contentHashCode() ?: 0)
        result = 31 * result + (dailyPrctile90?.contentHashCode() ?: 0)
        result = 31 * result + lbgi.hashCode()
        return result
    }

    /**
     * Prints one field per line. A null series prints as the text null.
     */
    override fun toString(): String {
        return "hba1c=$hba1c\n" +
                "mbg=$mbg\n" +
                "lpt=$lpt\n" +
                "mpt=$mpt\n" +
                "hpt=$hpt\n" +
                "dailyPrctile10=${dailyPrctile10?.contentToString()}\n" +
                "dailyPrctile25=${dailyPrctile25?.contentToString()}\n" +
                "dailyPrctile50=${dailyPrctile50?.contentToString()}\n" +
                "dailyPrctile75=${dailyPrctile75?.contentToString()}\n" +
                "dailyPrctile90=${dailyPrctile90?.contentToString()}\n" +
                "lbgi=$lbgi"
    }
}
