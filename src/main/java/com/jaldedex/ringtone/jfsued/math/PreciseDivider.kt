/*
 * Divides two doubles through BigDecimals built from their string forms, rounding half-up to scale
 * places: 1.0 / 3.0 at scale 2 gives 0.33, and a negative scale throws.
 */
package com.jaldedex.ringtone.jfsued.math

import java.math.BigDecimal

object PreciseDivider {
    @Throws(IllegalAccessException::class)
    fun divide(v1: Double, v2: Double, scale: Int): Double {
        if (scale < 0) {
            throw IllegalAccessException("精确度不能小于0")
        }
        val b1 = BigDecimal(v1.toString())
        val b2 = BigDecimal(v2.toString())
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
    }
}
