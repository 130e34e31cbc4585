/*
 * Shows the battery charging history: counts of healthy, normal and overcharged charges, details
 * of the last charge, a three-page pager of per-day charge fragments, and a pie chart of how the
 * counts split. onCreate reads the launch extras, opens the history store, binds and styles views,
 * and sets up the pager and chart, in that order. onResume then reads the store into the count
 * fields and the text views before drawing the pie, which reuses those counts. When launched with
 * the phone locked, loading the native ad waits until a user-present broadcast arrives.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.managerbat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityChargingSetting;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.NativeAdView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.ChargeLabels;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.rey.material.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

/**
 * Listens for both pie slice taps, to show the tapped slice's share in the centre, and pager page
 * changes, to update the date label.
 */
public class ActivityBatteryUsage extends AppCompatActivity implements OnChartValueSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Supplies three fragments to the chart pager; the date labels in onPageSelected assume the
     * same page order.
     */
    class HistoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        HistoryPagerAdapter(FragmentManager fragmentManager) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager tell its fragments about visibility
            // through setUserVisibleHint rather than limiting their lifecycle.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        /**
         * Returns 3, which matches the three pages that getItem can return.
         */
        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Page 0 is the healthy fragment, 1 the normal one and 2 the overcharge one; any other
         * index falls through to the overcharge fragment.
         */
        @Override
        public Fragment getItem(int index) {
            switch (index) {
                case 0:
                    return HealthyChargeFragment.newInstance();

                case 1:
                    return NormalChargeFragment.newInstance();

                case 2:
                default:
                    return OverchargeFragment.newInstance();
            }
        }
    }

    /**
     * Registered only while the activity was started with the phone locked; it marks the phone as
     * unlocked and tries to load the ad once the user unlocks.
     */
    public class UserPresentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;
            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                isPhoneUnlocked = true;
                // initNativeAd returns early if an ad view is already held, so repeated unlock
                // broadcasts do not load a second ad.
                initNativeAd();

            }
        }
    }

    /**
     * Opens the system battery usage screen. resolveActivity is checked first, so on a device with
     * no handler for the action nothing happens; any exception is printed rather than thrown.
     */
    public static void openPowerUsageSummary(Context context) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Cached by bindHistoryData and read by bindChargePieChart and the slice callbacks, so those
     * need a bind to have run first.
     */
    private int healthyCount = 0;
    private int normalCount = 0;
    private int overCount = 0;
    /**
     * Defaults to true, so with no extra the ad loads straight away and no receiver is registered.
     */
    private boolean isPhoneUnlocked = true;

    /**
     * Read from the launch extras before bindViews, which uses it to decide whether to show the
     * settings button.
     */
    private boolean showSettingButton = false;

    /**
     * readIntentExtras must come before bindViews, and bindViews before styleTexts, setupPager and
     * setupChart, because those use the flag and view fields it sets.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_usage);
        readIntentExtras();
        // Created here so it exists before onResume, the first place it is read; onDestroy closes
        // it.
        historyStore = new SuperCleanerDbHelper(getApplicationContext());
        bindViews();
        styleTexts();
        setupWindowStyle();
        setupPager();
        setupChart();
        if (isPhoneUnlocked)
            initNativeAd();
    }


    /**
     * Unregisters the unlock receiver if one was registered, then closes the store and nulls the
     * field so it is closed only once.
     */
    public void onDestroy() {
        super.onDestroy();
        if (userPresentReceiver != null) {
            unregisterReceiver(userPresentReceiver);
        }
        if (historyStore != null) {
            historyStore.closeDatabase();
            historyStore = null;
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Rebinding on every resume means values changed elsewhere, such as after returning from the
     * settings screen, are shown. The history must be bound first because the pie uses the counts
     * it loads; if a read throws, both steps are skipped and the views keep their earlier text.
     */
    protected void onResume() {
        super.onResume();

        try {
            bindHistoryData();
            bindChargePieChart();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the exit animation to the normal back handling; the back button in the action bar also
     * goes through here.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }


    /**
     * Tapping away from a slice restores the centre text to the total number of charges and hides
     * the colour swatch.
     */
    @Override
    public void onNothingSelected() {
        chartCountView.setText(String.format(Locale.getDefault(), "%d", healthyCount + normalCount + overCount));
        chartColorImage.setVisibility(View.GONE);
    }

    /**
     * Shows the tapped slice's share of the charge count in the centre, with a swatch of its
     * colour.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        if (e == null)
            return;

        int total = healthyCount + normalCount + overCount;

        // These use the real counts, not the clamped slice sizes from bindChargePieChart, so a
        // slice drawn at 2% can read as 0% or 1% here.
        float normalPercent = (float) normalCount * 100f / (float) total;
        float overPercent = (float) overCount * 100f / (float) total;


        chartColorImage.setVisibility(View.VISIBLE);


        // The slice x values were set in bindChargePieChart: 0 is normal, 1 is healthy and 2 is
        // overcharged.
        switch ((int) e.getX()) {
            case 0: {
                chartCountView.setText(String.format(Locale.getDefault(), "%d%%", (int) normalPercent));
                chartColorImage.setImageResource(R.drawable.shape_status_normal);
                break;
            }
            case 1: {
                // Healthy is the remainder after the truncated normal and over shares, the same as
                // in bindChargePieChart, so the three labels add to 100. For counts 5 healthy, 3
                // normal and 2 over: 100 - 20 - 30 = 50.
                chartCountView.setText(String.format(Locale.getDefault(), "%d%%", 100 - (int) overPercent - (int) normalPercent));
                chartColorImage.setImageResource(R.drawable.shape_status_healthy);
                break;
            }
            case 2: {
                chartCountView.setText(String.format(Locale.getDefault(), "%d%%", (int) overPercent));
                chartColorImage.setImageResource(R.drawable.shape_status_over);
                break;

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Pages run from oldest to newest, so page 2, the one the pager opens on, is labelled today.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0: {
                dateView.setText(ChargeLabels.getDayBeforeYesterday());
                break;
            }
            case 1: {
                dateView.setText(ChargeLabels.getYesterday());
                break;
            }
            case 2: {
                dateView.setText(ChargeLabels.getToday());
                break;
            }
        }

    }

    private TextView chartCountView;
    private ImageView chartColorImage;
    private SuperCleanerDbHelper historyStore;
    private TextView healthyCountView;
    private TextView normalCountView;
    private TextView overCountView;
    private TextView chargeModeView;
    private TextView lastChargeStatusView;
    private TextView lastChargeTimeView;
    private TextView chargeQuantityView;
    private TextView chargeDurationView;
    private TextView fullChargeTimeView;
    private TextView overchargeTimeView;
    private TextView dateView;
    private ViewPager chartPager;
    private CircleIndicator pageIndicator;
    private PieChart pieChart;
    private NativeAdView nativeAdView;
    private UserPresentReceiver userPresentReceiver;

    /**
     * If ads are disabled, nativeAdView stays null, so a later unlock broadcast checks the gate
     * again. Load failures are only logged, and the field may then hold a view whose load threw.
     */
    private void initNativeAd() {
        if (nativeAdView != null)
            return;
        if (AdChecker.AdGate.isAdEnabled(this)) {
            try {
                nativeAdView = (NativeAdView) findViewById(R.id.card_native_ad);
                nativeAdView.loadAd(logTag, true, true);

            } catch (Exception e) {
                Log.i(logTag, "Exception = " + e.getMessage());
            }
        }
    }

    /**
     * Loads every history value from the store and writes it into the views, and sets the three
     * count fields that the chart code relies on.
     */
    private void bindHistoryData() {
        healthyCount = historyStore.getStaticInt("KEY_HISTORY_HEALTHY_COUNT");
        normalCount = historyStore.getStaticInt("KEY_HISTORY_NORMAL_COUNT");
        overCount = historyStore.getStaticInt("KEY_HISTORY_OVER_COUNT");

        healthyCountView.setText(String.format(Locale.getDefault(), "%d", healthyCount));
        normalCountView.setText(String.format(Locale.getDefault(), "%d", normalCount));
        overCountView.setText(String.format(Locale.getDefault(), "%d", overCount));

        // Codes 0, 1 and 2 map to healthy, normal and overcharged; any other stored value shows
        // the no-record text.
        int lastChargeStatus = historyStore.getStaticInt("KEY_HISTORY_LAST_CHARGING_STATUS");
        switch (lastChargeStatus) {
            case 0:
                lastChargeStatusView.setText(R.string.charge_record_healthy);
                break;

            case 1:
                lastChargeStatusView.setText(R.string.charge_record_normal);
                break;

            case 2:
                lastChargeStatusView.setText(R.string.charge_record_overcharged);
                break;

            default:
                lastChargeStatusView.setText(R.string.no_charger_record);
                break;
        }

        long lastChargeTimeMs = historyStore.getStaticLong("KEY_HISTORY_LAST_CHARGING_TIME");
        // The stored 0 (or a negative value) means no charge has been recorded. Otherwise the time
        // elapsed since that charge is shown.
        if (lastChargeTimeMs <= 0)
            lastChargeTimeView.setText(R.string.no_charger_record);
        else
            lastChargeTimeView.setText(SystemUtils.formatDuration((System.currentTimeMillis() - lastChargeTimeMs)));

        // The literal "N/A", compared without regard to case, stands for no recorded mode; any
        // other string is shown as it is.
        String lastChargeMode = historyStore.getStaticString("KEY_HISTORY_LAST_CHARGING_MODE");
        if (lastChargeMode.equalsIgnoreCase("N/A"))
            chargeModeView.setText(R.string.no_charger_record);
        else
            chargeModeView.setText(lastChargeMode);

        // A negative start level means no charge was recorded. The formatted string is built
        // before the check, but it is only shown when the start level is 0 or more.
        int chargeQuantityStart = historyStore.getStaticInt("KEY_HISTORY_LEVEL_START_CHARGE");
        int chargeQuantityEnd = historyStore.getStaticInt("KEY_HISTORY_LEVEL_END_CHARGE");
        // The from_to resource receives the start level and then the end level as two integer
        // arguments.
        String chargeQuantityStr = String.format(Locale.getDefault(), getString(R.string.from_to), chargeQuantityStart, chargeQuantityEnd);
        if (chargeQuantityStart < 0)
            chargeQuantityView.setText(R.string.no_charger_record);
        else
            chargeQuantityView.setText(chargeQuantityStr);

        // The three durations are passed to formatDuration without any check for a missing record.
        long chargeTimeDuration = historyStore.getStaticLong("KEY_HISTORY_DURATION");
        chargeDurationView.setText(SystemUtils.formatDuration(chargeTimeDuration));

        long fullChargeTimeDuration = historyStore.getStaticLong("KEY_HISTORY_DURATION_FULL_CHARGE");
        fullChargeTimeView.setText(SystemUtils.formatDuration(fullChargeTimeDuration));

        long overchargeTimeDuration = historyStore.getStaticLong("KEY_HISTORY_TIME_OVERCHARGED");
        overchargeTimeView.setText(SystemUtils.formatDuration(overchargeTimeDuration));

    }

    /**
     * Draws the pie from the cached counts and sets the centre text to their total. For 5 healthy,
     * 3 normal and 2 over, the slices are normal 30, healthy 50 and over 20.
     */
    private void bindChargePieChart() {
        int total = healthyCount + normalCount + overCount;
        chartCountView.setText(String.format(Locale.getDefault(), "%d", total));

        float normalPercent = (float) normalCount * 100f / (float) total;
        float overPercent = (float) overCount * 100f / (float) total;
        // Healthy takes whatever the truncated normal and over shares leave, so before clamping
        // the three whole numbers add to exactly 100.
        float healthyPercent = 100f - (float) ((int) overPercent) - (float) ((int) normalPercent);
        // every slice gets at least 2% so it stays visible
        if (((int) healthyPercent) < 2)
            healthyPercent = 2f;

        if (((int) normalPercent) < 2)
            normalPercent = 2f;

        if (((int) overPercent) < 2)
            overPercent = 2f;

        // Entry order, x values and colour order must stay aligned: normal at 0, healthy at 1 and
        // over at 2. onValueSelected depends on these x values. After clamping the values can sum
        // past 100; for 98, 1 and 1 they become 98, 2 and 2, and the chart sizes each slice by its
        // share of that sum.
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        PieEntry entry = new PieEntry((int) normalPercent);
        entry.setX(0);
        pieEntries.add(entry);
        entry = new PieEntry((int) healthyPercent);
        entry.setX(1);
        pieEntries.add(entry);
        entry = new PieEntry((int) overPercent);
        entry.setX(2);
        pieEntries.add(entry);
        // The empty label matters little here because setupChart turns the legend off.
        PieDataSet chargePieDataSet = new PieDataSet(pieEntries, "");
        chargePieDataSet.setSliceSpace(3f);
        chargePieDataSet.setSelectionShift(5f);
        ArrayList<Integer> pieColors = new ArrayList<>();
        pieColors.add(getResources().getColor(R.color.color_battery_charge_normal));
        pieColors.add(getResources().getColor(R.color.color_battery_charge_healthy));
        pieColors.add(getResources().getColor(R.color.color_battery_charge_over));
        chargePieDataSet.setColors(pieColors);
        chargePieDataSet.setDrawValues(false);
        PieData pieData = new PieData(chargePieDataSet);
        pieChart.setData(pieData);
        // Clears any earlier highlight so that redrawing on resume does not leave a stale slice
        // selected, although the centre text has already been reset to the total.
        pieChart.highlightValues(null);
        pieChart.animateY(1500, Easing.EaseInOutQuad);
        pieChart.invalidate();
    }

    private void setupWindowStyle() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
    }

    /**
     * The pager opens on page 2, matching the today label that bindViews sets. An offscreen limit
     * of 2 keeps all three pages alive, and the indicator must be attached after the adapter is
     * set.
     */
    private void setupPager() {
        HistoryPagerAdapter pagerAdapter = new HistoryPagerAdapter(getSupportFragmentManager());
        chartPager.setAdapter(pagerAdapter);
        chartPager.setCurrentItem(2);
        chartPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(chartPager);
        chartPager.addOnPageChangeListener(this);
    }

    /**
     * When the activity is started locked, the unlock receiver is registered here; onDestroy
     * unregisters it whenever the field is non-null.
     */
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isPhoneUnlocked = bundle.getBoolean("EXTRA_IS_PHONE_UNLOCKED", true);
            showSettingButton = bundle.getBoolean("EXTRA_SHOW_BUTTON_SETTING", false);

        }
        if (!isPhoneUnlocked) {
            userPresentReceiver = new UserPresentReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(userPresentReceiver, filter);
        }

    }

    /**
     * One-time chart appearance: a white centre hole at 70% radius, no labels, values, legend or
     * rotation, and tap highlighting that reports to this activity's slice callbacks.
     */
    public void setupChart() {
        // Percent mode makes the chart work from each entry's share of the sum, which is why
        // clamped values above 100 in total still fill the circle.
        this.pieChart.setUsePercentValues(true);
        this.pieChart.getDescription().setEnabled(false);
        this.pieChart.setExtraOffsets(0f, 0f, 0f, 0f);
        this.pieChart.setDragDecelerationFrictionCoef(0.95F);
        this.pieChart.setDrawHoleEnabled(true);
        this.pieChart.setHoleColor(Color.WHITE);
        this.pieChart.setTransparentCircleColor(Color.WHITE);
        this.pieChart.setTransparentCircleAlpha(110);
        this.pieChart.setHoleRadius(70.0F);
        this.pieChart.setTransparentCircleRadius(70.0F);
        this.pieChart.setDrawCenterText(false);
        this.pieChart.setDrawEntryLabels(false);
        this.pieChart.setRotationAngle(0f);
        this.pieChart.setRotationEnabled(false);
        this.pieChart.setHighlightPerTapEnabled(true);
        this.pieChart.setOnChartValueSelectedListener(this);
        Legend legend = this.pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);
    }

    /**
     * Uses chartCountView, so it must run after bindViews; the other views are looked up directly
     * by id.
     */
    public void styleTexts() {
        TextStyler textStyler = new TextStyler(getApplicationContext());
        textStyler.setRegular(this.chartCountView);
        textStyler.setRegular(findViewById(R.id.title_actionbar));
        textStyler.setBold(findViewById(R.id.last_charge));
        textStyler.setBold(findViewById(R.id.last_3_days_charge));
        textStyler.setBold(findViewById(R.id.tv_more));
        textStyler.setRegular(findViewById(R.id.label_last_charge_status));
        textStyler.setRegular(findViewById(R.id.last_charge_status));
        textStyler.setRegular(findViewById(R.id.label_last_charge));
        textStyler.setRegular(findViewById(R.id.value_last_charge));
        textStyler.setRegular(findViewById(R.id.label_mode));
        textStyler.setRegular(findViewById(R.id.value_mode));
        textStyler.setRegular(findViewById(R.id.label_quantity));
        textStyler.setRegular(findViewById(R.id.value_quantity));
        textStyler.setRegular(findViewById(R.id.label_duration));
        textStyler.setRegular(findViewById(R.id.value_duration));
        textStyler.setRegular(findViewById(R.id.label_full_charging_time));
        textStyler.setRegular(findViewById(R.id.value_full_charging_time));
        textStyler.setRegular(findViewById(R.id.label_overcharged_charging_time));
        textStyler.setRegular(findViewById(R.id.value_overcharged_charging_time));
        textStyler.setRegular(findViewById(R.id.battery_usage));
        textStyler.setRegular(findViewById(R.id.date));
        textStyler.setRegular(findViewById(R.id.label_info_healthy));
        textStyler.setRegular(findViewById(R.id.label_info_full));
        textStyler.setRegular(findViewById(R.id.label_info_over));
        textStyler.setBold(findViewById(R.id.value_info_healthy));
        textStyler.setBold(findViewById(R.id.value_info_normal));
        textStyler.setBold(findViewById(R.id.value_info_over));
    }

    /**
     * Shared by the back and more buttons, picking the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back: {
                    onBackPressed();
                    break;
                }
                case R.id.btn_more: {
                    openPowerUsageSummary(ActivityBatteryUsage.this);
                    break;
                }
            }
        }
    };

    /**
     * Caches the view references that later methods use and wires the buttons. The date label
     * starts at today to match the pager's starting page.
     */
    public void bindViews() {
        this.pieChart = (PieChart) findViewById(R.id.chart_battery_charge_count);
        this.chartCountView = (TextView) findViewById(R.id.tv_chart_battery_charge_count);
        this.chartColorImage = (ImageView) findViewById(R.id.img_chart_item_color);
        FrameLayout moreButton = (FrameLayout) findViewById(R.id.btn_more);
        RelativeLayout backButton = (RelativeLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this.clickListener);
        moreButton.setOnClickListener(this.clickListener);
        this.chartPager = (ViewPager) findViewById(R.id.chart);
        this.pageIndicator = (CircleIndicator) findViewById(R.id.indicator);
        this.healthyCountView = (TextView) findViewById(R.id.value_info_healthy);
        this.normalCountView = (TextView) findViewById(R.id.value_info_normal);
        this.overCountView = (TextView) findViewById(R.id.value_info_over);
        this.lastChargeStatusView = (TextView) findViewById(R.id.last_charge_status);
        this.lastChargeTimeView = (TextView) findViewById(R.id.value_last_charge);
        this.chargeModeView = (TextView) findViewById(R.id.value_mode);
        this.chargeDurationView = (TextView) findViewById(R.id.value_duration);
        this.chargeQuantityView = (TextView) findViewById(R.id.value_quantity);
        this.fullChargeTimeView = (TextView) findViewById(R.id.value_full_charging_time);
        this.overchargeTimeView = (TextView) findViewById(R.id.value_overcharged_charging_time);
        this.dateView = (TextView) findViewById(R.id.date);
        this.dateView.setText(ChargeLabels.getToday());

        // Opens the charging settings with highlight extra 1 and an enter animation. The button is
        // only made visible here when the launch extra asked for it; otherwise it keeps the
        // layout's visibility.
        android.widget.FrameLayout btnSetting = (android.widget.FrameLayout) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityChargingSetting.class);
                intent.putExtra("EXTRA_SETTING_HIGHLIGHT", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);

            }
        });
        if (showSettingButton) {
            btnSetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed to the ad loader and used as the log tag for ad load failures.
     */
    private String logTag = "SC_ActivityBatteryUsage";
}
