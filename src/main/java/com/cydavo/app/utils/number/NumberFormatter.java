/*
 * Turns numbers into display strings: percents with an optional sign, and numbers with fixed
 * decimals. Large amounts are scaled to Chinese units (亿 = 10^8, 千万 = 10^7, 百万 = 10^6, 万 = 10^4).
 * Share counts get 手 or 股 by market type, and currency symbols are added by type. All methods are
 * static and keep no state. Most build on formatNumber or on one another. String.format uses the
 * default locale, so the decimal separator follows the device setting.
 */
package com.cydavo.app.utils.number;

public class NumberFormatter {

    public static String formatPercent(double value) {
        return formatPercentDigits(value, 2);
    }

    public static String formatPercentDigits(double value, int digits) {
        // NaN and infinities print as zero, e.g. NaN with 2 digits gives "0.00%". "%%" in the
        // pattern emits a literal percent sign.
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            value = 0;
        }

        return String.format("%." + digits + "f%%", value);
    }

    public static String formatSignedPercent(double value, int digits) {
        if (Double.isInfinite(value) || Double.isNaN(value)) {
            value = 0;
        }

        // Only positive values get "+"; negatives carry "-" from the format and zero stays
        // unsigned. Example: 1.234 with 2 digits gives "+1.23%", and -0.5 gives "-0.50%".
        String format = value > 0 ? "+%." + digits + "f%%" : "%." + digits
                + "f%%";
        return String.format(format, value);
    }

    public static String formatRatioPercent(double value, int digits) {
        // Expects a fraction, e.g. 0.0512 with 2 digits becomes 5.12 and prints "5.12%".
        return formatPercentDigits(value * 100, digits);
    }

    public static String formatSignedRatioPercent(double value, int digits) {
        return formatSignedPercent(value * 100, digits);
    }

    public static String formatNumber(double value, int digits) {
        // There is no NaN guard here, so NaN prints as "NaN".
        return String.format("%." + digits + "f", value);
    }

    public static String formatSignedNumber(double value, int digits) {
        String format = value > 0 ? "+%." + digits + "f" : "%." + digits + "f";
        return String.format(format, value);
    }

    public static String formatAmount(double amount) {
        return formatAmountUnit(amount, false);
    }

    public static String formatAmountUnit(double amount, boolean wanAsUnit) {
        String format = "";
        // Units are tried from largest to smallest, and the first quotient of at least 1 wins.
        // Examples: 123456789 gives "1.23亿", 12345678 gives "1.23千万", 2500000 gives "2.50百万".
        double ret = amount / 100000000;
        if (ret >= 1) {
            format = formatNumber(ret, 2) + "亿";
        } else {
            // Rounding happens after the unit is chosen, so 99999999.9 misses 亿 and prints
            // "10.00千万".
            ret = amount / 10000000;
            if (ret >= 1) {
                format = formatNumber(ret, 2) + "千万";
            } else {
                ret = amount / 1000000;
                if (ret >= 1) {
                    format = formatNumber(ret, 2) + "百万";
                } else {
                    ret = amount / 10000;
                    if (ret >= 1) {
                        format = formatNumber(ret, 2) + "万";
                    } else {
                        // Values below 10000 print with 0 decimals when wanAsUnit is set, else 2,
                        // e.g. 9876.5 gives "9877" or "9876.50". Negative amounts never reach a
                        // quotient of 1, so they also land here, e.g. -50000 gives "-50000.00".
                        format = wanAsUnit ? formatNumber(amount, 0)
                                : formatNumber(amount, 2);
                    }
                }
            }
        }
        return format;
    }

    public static String formatLongAmount(long amount) {
        String format = "";
        // Dividing by a double literal keeps the fraction. Long division would turn 150000000 into
        // 1 and print "1.00亿" instead of "1.50亿".
        double ret = amount / 100000000.0;
        if (ret >= 1) {
            format = formatNumber(ret, 2) + "亿";
        } else {
            ret = amount / 10000000.0;
            if (ret >= 1) {
                format = formatNumber(ret, 2) + "千万";
            } else {
                ret = amount / 1000000.0;
                if (ret >= 1) {
                    format = formatNumber(ret, 2) + "百万";
                } else {
                    ret = amount / 10000.0;
                    if (ret >= 1) {
                        format = formatNumber(ret, 2) + "万";
                    } else {
                        // Below 10000, including negatives, the long prints as is with no
                        // decimals, e.g. 9999 gives "9999".
                        format = String.valueOf(amount);
                    }
                }
            }
        }
        return format;
    }

    /** A fractional amount, e.g. a turnover, is cut to whole units first. */
    public static String formatLongAmount(double amount) {
        return formatLongAmount((long) amount);
    }

    public static String formatLongAmountWan(long amount) {
        String format = "";
        // Only 亿 and 万 are used, so 12345678 gives "1234.57万" rather than a 千万 figure.
        double ret = amount / 100000000.0;
        if (ret >= 1) {
            format = formatNumber(ret, 2) + "亿";
        } else {
            ret = amount / 10000.0;
            if (ret >= 1) {
                format = formatNumber(ret, 2) + "万";
            } else {
                format = String.valueOf(amount);
            }
        }
        return format;
    }

    public static String[] splitAmount(long amount) {
        // Returns the number and the unit as separate elements. The unit is "" below 10000, e.g.
        // 250000 gives {"25.00", "万"}.
        String[] ret = new String[2];
        double val = amount / 100000000.0;
        if (val >= 1) {
            ret[0] = formatNumber(val, 2);
            ret[1] = "亿";
        } else {
            val = amount / 10000.0;
            if (val >= 1) {
                ret[0] = formatNumber(val, 2);
                ret[1] = "万";
            } else {
                ret[0] = String.valueOf(amount);
                ret[1] = "";
            }
        }
        return ret;
    }

    public static String formatSharesLong(long amount, int marketType) {
        String format = "";
        // Market type 0 appends 手. Case 1 has no break and falls into case 2, so types 1 and 2
        // both append 股. Any other type returns "".
        switch (marketType) {
            case 0: {
                format = formatLongAmountWan(amount) + "手";
            }
                break;
            case 1: {
            }
            case 2: {
                format = formatLongAmountWan(amount) + "股";
            }
                break;
        }
        return format;
    }

    public static String formatShares(String amount, int marketType) {
        String format = "";
        // Same market mapping as formatSharesLong, but the amount string is used unchanged.
        switch (marketType) {
            case 0: {
                format = amount + "手";
            }
                break;
            case 1: {
            }
            case 2: {
                format = amount + "股";
            }
                break;
        }
        return format;
    }

    public static String formatSharesAmount(long amount, int marketType) {
        String format = "";
        // Same market mapping, with formatLongAmount's finer 千万 and 百万 steps.
        switch (marketType) {
            case 0: {
                format = formatLongAmount(amount) + "手";
            }
                break;
            case 1: {
            }
            case 2: {
                format = formatLongAmount(amount) + "股";
            }
                break;
        }
        return format;
    }

    public static String formatCurrency(String value, int currencyType) {
        // Types 0, 1 and 2 get a symbol plus a space. Other types return value with no prefix.
        switch (currencyType) {
            case 0:
                value = "¥ " + value;
                break;
            case 1:
                value = "HK$ " + value;
                break;
            case 2:
                value = "$ " + value;
                break;
        }

        return value;
    }

    public static String formatCurrencyDigits(double value, int currencyType,
            int digits) {
        return formatCurrency(formatNumber(value, digits), currencyType);
    }

    public static String formatCurrencyFlag(double value, int currencyType,
            boolean wanUnit) {
        // wanUnit selects 3 decimals instead of 2, e.g. 1.5 with type 0 gives "¥ 1.500" or "¥
        // 1.50".
        return formatCurrencyDigits(value, currencyType, wanUnit ? 3 : 2);
    }

    public static String formatSignedCurrency(double value, int currencyType,
            int digits) {
        String prefix = "";

        // The sign goes before the currency symbol, so negatives are formatted from their absolute
        // value. Example: -3.5 with type 2 and 2 digits gives "-$ 3.50", not "$ -3.50".
        if (value > 0) {
            prefix = "+";
            return prefix + formatCurrencyDigits(value, currencyType, digits);
        } else if (value < 0) {
            prefix = "-";
            return prefix
                    + formatCurrencyDigits(-value, currencyType, digits);
        }

        // Zero and NaN reach here unsigned, e.g. 0 with type 0 gives "¥ 0.00".
        return formatCurrencyDigits(value, currencyType, digits);
    }

    public static String formatNumberPrecision(double value,
            boolean chinesePrec) {
        return chinesePrec ? formatNumber(value, 3) : formatNumber(value, 2);
    }

    public static String formatAmountShort(double amount) {
        String format = "";
        // Like formatAmountUnit but without the 千万 and 百万 steps. Values under 10000 print with no
        // decimals, so 9999.6 gives "10000" without the 万 unit.
        double ret = amount / 100000000;
        if (ret >= 1) {
            format = formatNumber(ret, 2) + "亿";
        } else {
            ret = amount / 10000;
            if (ret >= 1) {
                format = formatNumber(ret, 2) + "万";
            } else {
                format = formatNumber(amount, 0);
            }
        }
        return format;
    }

    /** A count with 万 and 亿 units, e.g. 12345 with wanAsUnit gives "1.23万". */
    public static String formatCount(double count, boolean wanAsUnit) {
        return formatAmountUnit(count, wanAsUnit);
    }

    /**
     * This method and the ones after it only forward to the methods above, so they change whenever
     * those do.
     */
    public static String formatDecimal(double value, int digits) {
        return formatNumber(value, digits);
    }

    public static String formatPrice(double value, boolean highPrecision) {
        return formatNumberPrecision(value, highPrecision);
    }

    public static String formatUnit(String amount, int marketType) {
        return formatShares(amount, marketType);
    }

    public static String formatVolume(long volume, int marketType) {
        return formatSharesLong(volume, marketType);
    }

    public static String formatWithRegion(String amount, int region) {
        return formatCurrency(amount, region);
    }

    public static String[] splitVolume(long volume) {
        return splitAmount(volume);
    }
}
