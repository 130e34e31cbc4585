/*
 * Shows yesterday's battery-level history as a line chart that cannot be touched. onCreateView
 * inflates the layout, opens a SuperCleanerDbHelper and styles the chart once through initChart.
 * Each onResume then reloads the rows from the yesterday table and splits them into a dashed set
 * and a solid set. It draws both in the accent colour over an x axis of 0 to 24 hours labelled as
 * HH:MM and a y axis of battery percent.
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
import com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat.model.AppPowerItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatteryInfo;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;

public class NormalChargeFragment extends Fragment {

    private LineChart yesterdayChart;
    private SuperCleanerDbHelper usageRepository;
    private Context context;

    /**
     * Stores the context and creates the helper before initChart runs, because initChart reads
     * colours from that context and loadChartData later queries the helper.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_battery_usage_yesterday, viewGroup, false);
        context = getContext();
        usageRepository = new SuperCleanerDbHelper(context);
        initChart(view);
        return view;
    }

    /**
     * Only configures axes, formatters and colours; no data is set here, so the chart shows the
     * no-data string until loadChartData supplies entries.
     */
    private void initChart(View view) {

        yesterdayChart = view.findViewById(R.id.yesterday_chart);
        yesterdayChart.setDescription(null);

        Legend legend = yesterdayChart.getLegend();
        legend.setEnabled(false);
        yesterdayChart.setDrawGridBackground(false);
        yesterdayChart.setTouchEnabled(false);
        yesterdayChart.setNoDataText(getString(R.string.no_chart_data_available));

        XAxis xAxis = yesterdayChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The x value is a fractional hour, so the whole part gives the hour and the
                // remainder times 60 gives the minutes; 9.5 gives "09:30" and 13.25 gives "13:15",
                // with the minutes truncated rather than rounded.
                int hour = (int) value;
                int minute = (int) ((value - hour) * 60);
                return (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            }
        });
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(24);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.axis_line_color));
        xAxis.setTextColor(context.getResources().getColor(R.color.color_text_chart));

        YAxis left = yesterdayChart.getAxisLeft();
        left.setDrawZeroLine(false);
        left.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                int percent = (int) value;
                String result = percent + "%";
                // A label at zero is left blank, while every other value is truncated to a whole
                // percent, so 50.7 becomes "50%".
                if (value == 0) result = "";
                return result;
            }
        });
        // The range of -5 to 105 leaves a margin beyond 0 and 100 so that points at those levels
        // are not drawn on the chart's edges.
        left.setAxisMaximum(105);
        left.setAxisMinimum(-5);
        left.enableGridDashedLine(10f, 10f, 0f);
        left.setTextColor(context.getResources().getColor(R.color.color_text_chart));
        left.setGridColor(context.getResources().getColor(R.color.color_text_chart));
        left.setAxisLineColor(context.getResources().getColor(R.color.axis_line_color));
        YAxis right = yesterdayChart.getAxisRight();
        right.setEnabled(false);
    }

    /**
     * Returns a fragment with an empty argument bundle; the fragment reads no arguments.
     */
    static NormalChargeFragment newInstance() {
        Bundle args = new Bundle();
        NormalChargeFragment fragment = new NormalChargeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any exception from the query or the chart setup is caught and printed, so a failed load
     * leaves the chart as it was.
     */
    private void loadChartData() {
        try {
            ArrayList<AppPowerItem> listAppPower = usageRepository.getBatteryHistory(BatteryInfo.TABLE_YESTERDAY);
            // The pairing loop below links each STATE_DASHED point to the next item in this sorted
            // order, so changing the sort changes which points the dashed segments join.
            Collections.sort(listAppPower, new SystemUtils.HourComparator());
            // An empty history returns before setData, so the chart keeps its current contents or
            // the no-data text.
            if (listAppPower.size() == 0) return;
            LineData data = new LineData();
            ArrayList<Entry> dashedEntries = new ArrayList<>();
            ArrayList<Entry> solidEntries = new ArrayList<>();
            // Example: with sorted items A (dashed), B (solid) and C (dashed, last), dashedEntries
            // becomes [A, B], solidEntries becomes [B], and C is plotted in neither set.
            for (int i = 0; i < listAppPower.size(); i++) {
                // such a point is drawn as a dashed segment up to the following point; a last one
                // has none and draws nothing
                if (listAppPower.get(i).chargeState == BatteryInfo.STATE_DASHED && i + 1 < listAppPower.size()) {
                    // Both points of each pair are added, so consecutive dashed items repeat the
                    // shared point, as in [A, B, B, C].
                    dashedEntries.add(new Entry(listAppPower.get(i).hour, listAppPower.get(i).percent));
                    dashedEntries.add(new Entry(listAppPower.get(i + 1).hour, listAppPower.get(i + 1).percent));
                }

                // STATE_DASHED points appear only in the dashed set, never in the solid set.
                if (listAppPower.get(i).chargeState == BatteryInfo.STATE_DASHED) continue;
                solidEntries.add(new Entry(listAppPower.get(i).hour, listAppPower.get(i).percent));
            }

            // This dashed, circle-less set is built from dashedEntries, the STATE_DASHED pairs.
            LineDataSet dashedDataSet = new LineDataSet(dashedEntries, "");
            dashedDataSet.setColor(BatteryInfo.accentColor);
            dashedDataSet.enableDashedLine(10f, 10f, 0f);
            dashedDataSet.setDrawCircles(false);
            dashedDataSet.setLineWidth(1f);
            dashedDataSet.setDrawValues(false);


            // This solid set with circles is built from solidEntries, the non-STATE_DASHED
            // points.
            LineDataSet solidDataSet = new LineDataSet(solidEntries, "");
            solidDataSet.setMode(LineDataSet.Mode.LINEAR);
            solidDataSet.setColor(BatteryInfo.accentColor);
            solidDataSet.setCircleColor(BatteryInfo.accentColor);
            solidDataSet.setDrawCircles(true);
            solidDataSet.setDrawCircleHole(false);
            solidDataSet.setLineWidth(3);
            solidDataSet.setCircleRadius(1.4f);
            solidDataSet.setFormLineWidth(3f);
            solidDataSet.setDrawValues(false);
            // The fill drawable is applied only on API 18 and above; older devices draw the lines
            // with no fill. Both sets share the same gradient drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                solidDataSet.setDrawFilled(true);
                dashedDataSet.setDrawFilled(true);
                Drawable drawable = ContextCompat.getDrawable(context, BatteryInfo.accentGradient);
                dashedDataSet.setFillDrawable(drawable);
                solidDataSet.setFillDrawable(drawable);
            } else {
                solidDataSet.setDrawFilled(false);
                dashedDataSet.setDrawFilled(false);
            }

            // An empty set is left out of the LineData. The dashed set is added before the solid
            // one when both exist.
            if (dashedEntries.size() > 0)
                data.addDataSet(dashedDataSet);
            if (solidEntries.size() > 0)
                data.addDataSet(solidDataSet);
            yesterdayChart.setData(data);
            // Animates the y values upward over 1000 ms, which also triggers a redraw of the new
            // data.
            yesterdayChart.animateY(1000, Easing.EaseInCirc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Data is reloaded every time onResume runs, which relies on initChart having already set
        // yesterdayChart.
        super.onResume();
        loadChartData();
        // Forces a redraw even when loadChartData returned early or failed and so did not animate.
        yesterdayChart.invalidate();
    }
}
