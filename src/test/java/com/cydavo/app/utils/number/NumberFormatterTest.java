/*
 * Pins the exact text NumberFormatter gives for amounts, percentages, prices, share volumes and
 * currency. The unit cases show the thresholds. An amount takes 亿, 千万, 百万 or 万 with two decimals
 * once it reaches that unit, and otherwise prints plainly.
 */
package com.cydavo.app.utils.number;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test
    public void amountsTakeTheLargestUnitTheyReach() {
        // 123456789 / 100000000 = 1.23456789, shown as 1.23.
        assertEquals("1.23亿", NumberFormatter.formatAmount(123456789));
        assertEquals("3.50千万", NumberFormatter.formatAmount(35000000));
        assertEquals("2.50百万", NumberFormatter.formatAmount(2500000));
        assertEquals("2.50万", NumberFormatter.formatAmount(25000));
        assertEquals("1234.50", NumberFormatter.formatAmount(1234.5));
        // The true flag drops the fraction, so 1234.5 becomes 1235.
        assertEquals("1235", NumberFormatter.formatAmountUnit(1234.5, true));
        // Negative amounts never reach a unit.
        assertEquals("-25000.00", NumberFormatter.formatAmount(-25000));
        // Long amounts keep their fraction: 150000000 is 1.5亿, not 1亿.
        assertEquals("1.50亿", NumberFormatter.formatLongAmount(150000000L));
        // The Wan form only ever divides by 10000: 35000000 gives 3500.00万, and values below 10000
        // stay plain integers.
        assertEquals("3500.00万", NumberFormatter.formatLongAmountWan(35000000L));
        assertEquals("9999", NumberFormatter.formatLongAmountWan(9999L));
        // The number and its unit come back apart, with an empty unit when none applies.
        assertArrayEquals(new String[] { "2.50", "万" }, NumberFormatter.splitAmount(25000L));
        assertArrayEquals(new String[] { "12", "" }, NumberFormatter.splitAmount(12L));
        assertEquals("1.23万", NumberFormatter.formatAmountShort(12345));
    }

    @Test
    public void percentsCarryTheirSignAndHideInvalidValues() {
        assertEquals("12.35%", NumberFormatter.formatPercent(12.345));
        // NaN and infinity show as zero with the requested digit count.
        assertEquals("0.00%", NumberFormatter.formatPercentDigits(Double.NaN, 2));
        assertEquals("0.0%", NumberFormatter.formatPercentDigits(Double.POSITIVE_INFINITY, 1));
        assertEquals("+1.23%", NumberFormatter.formatSignedPercent(1.234, 2));
        assertEquals("0.00%", NumberFormatter.formatSignedPercent(0, 2));
        assertEquals("-1.50%", NumberFormatter.formatSignedPercent(-1.5, 2));
        // The ratio forms multiply by 100: 0.1234 gives 12.34% and 0.052 gives +5.2%.
        assertEquals("12.34%", NumberFormatter.formatRatioPercent(0.1234, 2));
        assertEquals("+5.2%", NumberFormatter.formatSignedRatioPercent(0.052, 1));
    }

    @Test
    public void pricesAndVolumesFollowTheMarket() {
        // Prices below one need three decimals.
        assertEquals("0.346", NumberFormatter.formatNumberPrecision(0.3456, true));
        assertEquals("12.35", NumberFormatter.formatNumberPrecision(12.3456, false));
        // A-shares count in lots (手), Hong Kong and US shares in shares (股).
        assertEquals("3500.00万手", NumberFormatter.formatSharesLong(35000000L, 0));
        assertEquals("1.20亿股", NumberFormatter.formatSharesLong(120000000L, 2));
        assertEquals("", NumberFormatter.formatSharesLong(100L, 3));
        assertEquals("100股", NumberFormatter.formatShares("100", 1));
        assertEquals("3500.00万手", NumberFormatter.formatVolume(35000000L, 0));
    }

    @Test
    public void currenciesFollowTheRegion() {
        // The middle argument picks the symbol: 0 gives ¥, 1 HK$ and 2 $. Code 5 gives no symbol,
        // and formatCurrencyFlag's true shows three decimals.
        assertEquals("¥ 12.50", NumberFormatter.formatCurrencyDigits(12.5, 0, 2));
        assertEquals("HK$ 1.000", NumberFormatter.formatCurrencyFlag(1, 1, true));
        assertEquals("$ 3", NumberFormatter.formatWithRegion("3", 2));
        assertEquals("7", NumberFormatter.formatCurrency("7", 5));
        // The sign goes before the currency symbol.
        assertEquals("-¥ 3.50", NumberFormatter.formatSignedCurrency(-3.5, 0, 2));
        assertEquals("+HK$ 2.00", NumberFormatter.formatSignedCurrency(2, 1, 2));
        // Zero gets no sign.
        assertEquals("$ 0.00", NumberFormatter.formatSignedCurrency(0, 2, 2));
    }
}
