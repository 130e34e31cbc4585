/*
 * Shows one day's battery level as a line chart, read from the before-yesterday battery history
 * table. onCreateView inflates the layout, stores the context, opens the database helper and
 * configures the chart's axes. onResume then reads the history, sorts it, splits it into a dashed
 * series and a solid series and hands them to the chart. Both steps share the context,
 * dataProvider and chart fields, so loading relies on onCreateView having run first, which the
 * fragment lifecycle gives for a fragment with a view.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model.AppPowerItem;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;

public class HealthyChargeFragment extends Fragment {
    private Context context;
    /**
     * Opened in onCreateView and read again on every onResume.
     */
    private SuperCleanerDbHelper dataProvider;
    private LineChart chart;

    /**
     * Configures a static chart that ignores touch, with x running over the hours of a day and y
     * over battery percent, and with only the left axis shown. It must run after context is set,
     * since the axis colours are read through it.
     */
    private void initChart(View view) {
        chart = view.findViewById(R.id.before_yesterday_chart);
        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(false);
        chart.setNoDataText(getString(R.string.no_chart_data_available));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // X values are hours with a fraction, and the fraction becomes minutes: 13.5 gives
                // hour 13, min 30 and the label "13:30", while 9.25 gives "09:15".
                int hour = (int) value;
                int min = (int) ((value - hour) * 60);

                return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min);
            }
        });
        // The extra tenth of an hour on each side keeps points at 0 and 24 off the chart edges.
        xAxis.setAxisMinimum(-0.1f);
        xAxis.setAxisMaximum(24.1f);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.axis_line_color));
        xAxis.setTextColor(context.getResources().getColor(R.color.color_text_chart));

        YAxis left = chart.getAxisLeft();
        left.setDrawZeroLine(false);
        left.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The zero label is left blank, and other values are cut to whole numbers, so 50.0
                // reads "50%".
                if (value == 0) {
                    return "";
                }
                return (int) value + "%";
            }
        });
        // The range of -5 to 105 leaves a margin around 0% and 100%, so points at those levels sit
        // inside the plot.
        left.setAxisMaximum(105f);
        left.setAxisMinimum(-5f);
        left.enableGridDashedLine(10f, 10f, 0f);
        left.setTextColor(context.getResources().getColor(R.color.color_text_chart));
        left.setGridColor(context.getResources().getColor(R.color.color_text_chart));
        left.setAxisLineColor(context.getResources().getColor(R.color.axis_line_color));

        YAxis right = chart.getAxisRight();
        right.setEnabled(false);
    }

    /**
     * Returns a fragment with an empty argument bundle, and nothing in this class reads the
     * arguments.
     */
    static HealthyChargeFragment newInstance() {
        Bundle args = new Bundle();

        HealthyChargeFragment fragment = new HealthyChargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the history, builds up to two data sets and gives them to the chart with a one-second
     * ease-in animation on y. Any exception is printed and swallowed, which leaves the chart as it
     * was.
     */
    private void loadChartData() {
        try {
            ArrayList<AppPowerItem> appPowerItems = dataProvider.getBatteryHistory(BatteryInfo.TABLE_BEFORE_YESTERDAY);

            //Sort data
            Collections.sort(appPowerItems, new SystemUtils.HourComparator());

            // An empty table returns before setData, so the chart keeps its earlier data, or its
            // no-data text on the first load.
            if (appPowerItems.size() == 0) {
                return;
            }

            //Create data set.
            LineData data = new LineData();

            ArrayList<Entry> dashedEntries = new ArrayList<>();
            ArrayList<Entry> solidEntries = new ArrayList<>();

            // A dashed item adds itself and the next item as one dashed segment; a dashed item
            // that is last in the sorted list has no next item and draws nothing. Consecutive
            // dashed items repeat their shared points: items at hours 1, 2 and 3 with the first
            // two dashed give entries 1, 2, 2, 3.
            for (int i = 0; i < appPowerItems.size(); i++) {
                if (appPowerItems.get(i).chargeState == BatteryInfo.STATE_DASHED && i + 1 < appPowerItems.size()) {
                    dashedEntries.add(new Entry(appPowerItems.get(i).hour, appPowerItems.get(i).percent));
                    dashedEntries.add(new Entry(appPowerItems.get(i + 1).hour, appPowerItems.get(i + 1).percent));
                }
                // Every item not in the dashed state becomes one solid point at its hour and
                // percent.
                if (appPowerItems.get(i).chargeState != BatteryInfo.STATE_DASHED) {
                    solidEntries.add(new Entry(appPowerItems.get(i).hour, appPowerItems.get(i).percent));
                }
            }

            LineDataSet set1;
            // A thin dashed line without point circles draws the segments that start at dashed
            // items.
            set1 = new LineDataSet(dashedEntries, "");
            set1.setColor(BatteryInfo.accentColor);
            set1.enableDashedLine(10, 10, 0);
            set1.setDrawCircles(false);
            set1.setLineWidth(1f);
            set1.setDrawValues(false);

            LineDataSet set2;
            // A thicker solid line with small filled circles marks each non-dashed reading.
            set2 = new LineDataSet(solidEntries, "");
            set2.setMode(LineDataSet.Mode.LINEAR);
            set2.setColor(BatteryInfo.accentColor);
            set2.setCircleColor(BatteryInfo.accentColor);
            set2.setDrawCircles(true);
            set2.setDrawCircleHole(false);
            set2.setLineWidth(3f);
            set2.setCircleRadius(1.4f);
            set2.setFormLineWidth(3f);
            set2.setDrawValues(false);
            set2.setDrawValues(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // Use normal line charts if device API level is lower than 18.
                set2.setDrawFilled(true);
                set1.setDrawFilled(true);

                //set the drawable
                Drawable drawable = ContextCompat.getDrawable(context, BatteryInfo.accentGradient);
                set1.setFillDrawable(drawable);
                set2.setFillDrawable(drawable);
            } else {
                set2.setDrawFilled(false);
                set1.setDrawFilled(false);
            }

            // Empty sets are left out, so the chart gets only series that have points. If the
            // whole history is a single dashed item, the data ends up with no sets at all.
            if (dashedEntries.size() > 0) {
                data.addDataSet(set1);
            }

            if (solidEntries.size() > 0) {
                data.addDataSet(set2);
            }
            //Set data and animation
            chart.setData(data);
            chart.animateY(1000, Easing.EaseInCirc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //Load chart
        loadChartData();
        // This runs even when loadChartData returned early or failed, redrawing whatever the chart
        // already holds.
        chart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_usage_before_yesterday, container, false);

        //Get context
        context = getContext();

        //Init data
        dataProvider = new SuperCleanerDbHelper(context);

        //Init chart
        initChart(view);

        return view;
    }
}
