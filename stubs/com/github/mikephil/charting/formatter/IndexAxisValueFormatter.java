// Stand-in for MPAndroidChart's IndexAxisValueFormatter: turns an axis value into its label (the app overrides it).
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {
    public String getFormattedValue(float value) {
        // Truncates to the number's own text, unlike the library, which gives the label at the
        // rounded index.
        return String.valueOf((int) value);
    }
}
