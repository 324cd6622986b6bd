package com.melsania.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on prices: each operand goes through its decimal text, so 0.1 + 0.2
 * gives 0.3 rather than 0.30000000000000004.
 */
public class DoubleCountUtils {

    public static Double add(Double v1, Double v2) {
        return decimal(v1).add(decimal(v2)).doubleValue();
    }

    public static Double sub(Double v1, Double v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public static Double sub(Double v1, Integer v2) {
        return decimal(v1).subtract(decimal(v2)).doubleValue();
    }

    public static Double multiply(Double v1, Double v2) {
        return decimal(v1).multiply(decimal(v2)).doubleValue();
    }

    /**
     * An amount for display, rounded half up to two decimals: 2.005 gives 2.01, 5.0 stays 5.0.
     */
    public static Double refreshDouble(Double v) {
        return decimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static BigDecimal decimal(Number v) {
        return new BigDecimal(String.valueOf(v));
    }
}
