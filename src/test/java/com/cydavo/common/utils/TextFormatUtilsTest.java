/*
 * Pins TextFormatUtils' outputs with fixed examples. Each test method covers one family: adaptive
 * prices with the 万 and 亿 scalings, percents, currency strings, volumes split into number and
 * unit, and the checks on typed price input.
 */
package com.cydavo.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextFormatUtilsTest {

    @Test
    public void pricesGetThreeDecimalsBelowOne() {
        // Values below one in size keep three decimals, and negatives do too (-0.5 gives -0.500),
        // while 12.3456 drops to two decimals.
        assertEquals("0.123", TextFormatUtils.formatAdaptive(0.1234));
        assertEquals("-0.500", TextFormatUtils.formatAdaptive(-0.5));
        assertEquals("12.35", TextFormatUtils.formatAdaptive(12.3456));
        assertEquals("+0.123", TextFormatUtils.formatSignedAdaptive(0.1234));
        // 123456 / 10000 = 12.3456, which rounds to two places and takes the 万 unit: 12.35万.
        assertEquals("12.35万", TextFormatUtils.formatWithWan(123456));
        // 123456789 / 100000000 = 1.23456789, so two places give 1.23亿.
        assertEquals("1.23亿", TextFormatUtils.formatWithYi(123456789));
    }

    @Test
    public void percentsFromFractionsAndFromPercents() {
        // A fraction is multiplied by 100; a raw value is already in percent.
        assertEquals("+5.23%", TextFormatUtils.formatSignedPercent(0.0523));
        assertEquals("-5.23%", TextFormatUtils.formatSignedPercentRaw(-5.23));
        // Zero takes no sign, whereas positive values get a plus.
        assertEquals("0.00%", TextFormatUtils.formatSignedPercentRaw(0));
        assertEquals("+1.50%", TextFormatUtils.formatPercentChange(1.5));
        // 0.52 × 100 = 52, printed with neither decimals nor a sign.
        assertEquals("52%", TextFormatUtils.formatPercentNoDecimals(0.52));
    }

    @Test
    public void currenciesPutTheSignBeforeTheSymbol() {
        // Currency code 0 gives ¥ and code 1 gives HK$, and the sign goes before the symbol; the
        // precise form keeps three decimals for 0.125.
        assertEquals("-¥ 3.50", TextFormatUtils.formatSignedCurrency(-3.5f, 0));
        assertEquals("+HK$ 0.125", TextFormatUtils.formatSignedCurrencyPrecise(0.125f, 1));
        // Zero gets neither a sign nor decimals.
        assertEquals("¥ 0", TextFormatUtils.formatSignedCurrency(0f, 0));
        // With code 9 no symbol is printed, only the number to two decimals.
        assertEquals("12.00", TextFormatUtils.formatCurrency(12f, 9));
    }

    @Test
    public void volumesSplitIntoNumberAndUnit() {
        // The sign stays on the number part, and 123456789 / 100000000 gives 1.23 with 亿.
        assertArrayEquals(new String[] { "-1.23", "亿" }, TextFormatUtils.splitAmountUnit(-123456789L));
        assertArrayEquals(new String[] { "12.35", "万" }, TextFormatUtils.splitAmountUnit(123456L));
        // An amount below 10000 stays whole and gets an empty unit.
        assertArrayEquals(new String[] { "9999", "" }, TextFormatUtils.splitAmountUnit(9999L));
    }

    @Test
    public void priceInputsAreCheckedBeforeTrading() {
        assertTrue(TextFormatUtils.isDecimalNumber("0.5"));
        // Leading zeros pass, but a dot at either end or a minus sign fails.
        assertTrue(TextFormatUtils.isDecimalNumber("007"));
        assertFalse(TextFormatUtils.isDecimalNumber("12."));
        assertFalse(TextFormatUtils.isDecimalNumber(".5"));
        assertFalse(TextFormatUtils.isDecimalNumber("-1"));
        assertTrue(TextFormatUtils.isPercentage("12.5%"));
        assertFalse(TextFormatUtils.isPercentage("12.5"));
        // More decimals than allowed: "1.234" has more than two, "1.23" does not.
        assertTrue(TextFormatUtils.isDecimalWithMinPlaces("1.234", 2));
        assertFalse(TextFormatUtils.isDecimalWithMinPlaces("1.23", 2));
        // A leading plus is accepted, but zero does not count as positive.
        assertTrue(TextFormatUtils.isPositiveInteger("+15"));
        assertFalse(TextFormatUtils.isPositiveInteger("0"));
        // The string form adds a plus to non-negative input, keeps a minus as it is, and keeps a
        // trailing percent sign.
        assertEquals("+12", TextFormatUtils.formatSignedAdaptive("12"));
        assertEquals("-12", TextFormatUtils.formatSignedAdaptive("-12"));
        assertEquals("+12.5%", TextFormatUtils.formatSignedAdaptive("12.5%"));
    }
}
