/*
 * Checks that SizeFormatter scales byte counts by 1024 per unit, picks the matching unit, and
 * shows fewer decimals as the scaled number grows.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SizeFormatterTest {

    @Test
    public void sizesStepBy1024WithPrecisionShrinkingAsTheNumberGrows() {
        assertEquals("1.5", SizeFormatter.formatSize(1536));
        // 5,000,000 / 1024 / 1024 is about 4.768, which two decimals round to 4.77; 150,000,000
        // scales to about 143.05, which is shown with no decimals.
        assertEquals("4.77", SizeFormatter.formatSize(5_000_000));
        assertEquals("143", SizeFormatter.formatSize(150_000_000));
        assertEquals("MB", SizeFormatter.getSizeUnit(5_000_000));
        assertEquals("KB", SizeFormatter.getSizeUnit(500));
        assertEquals("2 GB", SizeFormatter.formatSizeWithUnit(2.0 * 1024 * 1024 * 1024));
    }
}
