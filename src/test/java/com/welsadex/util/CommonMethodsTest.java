/*
 * Unit tests of CommonMethods' rounding, price, discount and distance helpers, each checked with
 * fixed inputs and exact expected values, including a run under a comma-decimal default locale.
 */
package com.welsadex.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The number rules behind fares and distances (Log calls need the Android host).
 */
@RunWith(RobolectricTestRunner.class)
public class CommonMethodsTest {

    @Test
    public void roundsToTwoDecimalsAndGivesZeroForNonPositive() {
        // Values round to two places, and a result that is not positive becomes 0: 0.004 rounds to
        // 0.00, so it yields 0.0 just as -1.5 does.
        assertEquals(3.14, CommonMethods.roundTwoDecimals(3.14159), 0);
        assertEquals(5.0, CommonMethods.roundTwoDecimals(5.0), 0);
        assertEquals(2.5, CommonMethods.roundTwoDecimals(2.5), 0);
        assertEquals(0.0, CommonMethods.roundTwoDecimals(-1.5), 0);
        assertEquals(0.0, CommonMethods.roundTwoDecimals(0.004), 0);
    }

    @Test
    public void formatsPricesWithTwoDigitsOrNone() {
        // A price shows two decimals unless it is whole, in which case it shows none: 12.5 gives
        // "12.50", 12.0 gives "12", and 3.456 rounds to "3.46"; zero or less gives "0.0".
        assertEquals("12.50", CommonMethods.formatPrice(12.5));
        assertEquals("12", CommonMethods.formatPrice(12.0));
        assertEquals("3.46", CommonMethods.formatPrice(3.456));
        assertEquals("0.25", CommonMethods.formatPrice(0.25));
        assertEquals("0.26", CommonMethods.formatPrice(0.256));
        assertEquals("0.0", CommonMethods.formatPrice(0));
        assertEquals("0.0", CommonMethods.formatPrice(-2));
    }

    @Test
    public void commaDecimalLocaleStillGivesPointDecimals() {
        // The German default format writes decimals with a comma, so these expectations require a
        // point regardless of the default locale.
        Locale.setDefault(Locale.GERMANY);
        assertEquals(3.14, CommonMethods.roundTwoDecimals(3.14159), 0);
        assertEquals("12.50", CommonMethods.formatPrice(12.5));
        assertEquals("8.99", CommonMethods.applyDiscount(9.99, 10));
    }

    @Test
    public void appliesPercentDiscount() {
        // Percent off, always with two decimals: 200 less 15% is 170.00, and 9.99 less 10% is
        // 8.991, shown as 8.99.
        assertEquals("170.00", CommonMethods.applyDiscount(200, 15));
        assertEquals("8.99", CommonMethods.applyDiscount(9.99, 10));
        assertEquals("50.00", CommonMethods.applyDiscount(50, 0));
    }

    @Test
    public void convertsDistances() {
        // 3218.688 m / 1609.344 = 2 mi, and text that does not parse gives 0. 10000 m is 6.2137
        // mi, rounded to 6.21. toMinutes(179) gives 2, not 3, so the fraction of 179 / 60 ≈ 2.98
        // is dropped.
        assertEquals(2.0, CommonMethods.metersToMiles("3218.688"), 1e-9);
        assertEquals(0.0, CommonMethods.metersToMiles("far"), 0);
        assertEquals(1.0, CommonMethods.toMiles(1609.344), 0);
        assertEquals(6.21, CommonMethods.toMiles(10000), 0);
        assertEquals(2, CommonMethods.toMinutes(179));
    }
}
