/*
 * Runs the settings screen: one shared click listener routes each row tap to a stored flag change,
 * a dialog, another screen or an outside intent, and two switch listeners save the auto-kill and
 * toolbar-notification flags. Flags are read and written through preferenceStore, which onCreate
 * opens and onDestroy closes, so every handler depends on it being set. onCreate builds helpers,
 * binds views, styles text and wires listeners in that order, because the later steps use fields
 * that bindViews fills in. onResume re-reads the stored flags, language and upgrade visibility
 * each time the screen returns, so changes made on child screens show up here.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.l;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityChargingSetting;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.AdChecker;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.timo.BillingManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.rey.material.widget.RelativeLayout;

import java.util.Locale;

/**
 * ActivitySetting - Màn hình cài đặt của ứng dụng.
 */
public class ActivitySetting extends AppCompatActivity implements BillingManager.BillingListener {

    /**
     * Shows the upgrade and rate-app dialogs; it is given this activity as its context in
     * onCreate.
     */
    private DialogManager settingActions;
    /**
     * Created in onCreate and closed then set to null in onDestroy; it backs the temperature,
     * auto-kill, toolbar and language settings read and written here.
     */
    private SuperCleanerDbHelper preferenceStore;

    // ── Views ──
    private SwitchButton autoKillSwitch, toolbarNotifySwitch;
    /**
     * Labels inside the Celsius and Fahrenheit chips, recoloured by updateTemperatureUnit to mark
     * the selected unit.
     */
    private TextView celsiusText, fahrenheitText;
    /**
     * Tappable chip containers for the two units; their backgrounds swap between the blue rounded
     * shape and the default button state.
     */
    private FrameLayout celsiusView, fahrenheitView;
    /**
     * Held as a field, unlike the other rows, because onResume and hideUpgradeButton change its
     * visibility after binding.
     */
    private RelativeLayout upgradeButton;
    /**
     * Constructed in onCreate with this activity as both the host and the listener, so billing
     * results come back through onBillingUpdate and hideUpgradeButton.
     */
    private BillingManager billingManager;

    /**
     * One listener is attached to every row in bindViews and picks its action by view id; an id
     * not listed here falls to default and does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.btn_s_vip_upgrade:
                    // Opens the upgrade dialog through DialogManager rather than starting billing
                    // directly from this screen.
                    settingActions.showSvipUpgradeDialog();
                    break;
                case R.id.btn_setting_language:
                    startActivity(new Intent(ActivitySetting.this.getApplicationContext(), ActivityLanguage.class));
                    // Each forward navigation plays the enter animation for the new screen and
                    // leaves this one still, which onBackPressed mirrors with the exit animation.
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.btn_setting_temperature:
                    // Toggle between Celsius and Fahrenheit
                    if (preferenceStore.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS")) {
                        preferenceStore.updateStaticValueBoolean("COLUMN_TEMP_UNIT_CELSIUS", false);
                    } else {
                        preferenceStore.updateStaticValueBoolean("COLUMN_TEMP_UNIT_CELSIUS", true);
                    }
                    updateTemperatureUnit();
                    break;
                case R.id.btn_setting_fast_charge:
                    // Built on the application context, so FLAG_ACTIVITY_NEW_TASK is added for the
                    // start from a non-activity context.
                    Intent intent = new Intent(ActivitySetting.this.getApplicationContext(), ActivityChargingSetting.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.btn_setting_auto_kill:
                    // Tapping the row, not the switch, flips the flag and moves the switch with
                    // setCheckedNoEvent, so the switch listener in bindSwitchListeners does not
                    // run and save the value a second time.
                    if (preferenceStore.getStaticBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF")) {
                        preferenceStore.updateStaticValueBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF", false);
                        autoKillSwitch.setCheckedNoEvent(false);
                    } else {
                        preferenceStore.updateStaticValueBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF", true);
                        autoKillSwitch.setCheckedNoEvent(true);
                    }
                    break;
                case R.id.btn_setting_apps_ignore:
                    Intent intentIgnoreApps = new Intent(ActivitySetting.this.getApplicationContext(), ActivityIgnoreApp.class);
                    startActivity(intentIgnoreApps);
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.btn_setting_toolbar_notification:
                    // The row tap always sets the flag to true instead of toggling it; the switch
                    // is not touched here and picks up the new value in syncSwitchStates when this
                    // screen resumes.
                    preferenceStore.updateStaticValueBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR", true);
                    Intent vIntent = new Intent();
                    vIntent.setAction("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE");
                    // Mode 0 is the same extra the switch sends when it is turned on, so a row tap
                    // acts like enabling the toolbar.
                    vIntent.putExtra("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE_MODE", 0);
                    sendBroadcast(vIntent);
                    startActivity(new Intent(ActivitySetting.this.getApplicationContext(), ActivityNotificationToolbar.class));
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.btn_setting_rate_us:
                    // The false argument and the preference store are passed through to
                    // DialogManager, which decides how the rate dialog behaves.
                    settingActions.showRateAppDialog(false, preferenceStore);
                    break;
                case R.id.btn_setting_more_best_apps:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.btn_setting_share:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "I love this app");
                    // The shared text is the store page link built from this app's own package
                    // name, so it stays correct if the package changes.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + ActivitySetting.this.getPackageName());
                    startActivity(shareIntent);
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.btn_setting_feedback:
                    // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the
                    // subject comes from a string resource, so it follows the current locale.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                    emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, ActivitySetting.this.getString(R.string.feed_back_string));
                    startActivity(emailIntent);
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.btn_privacy_policy:
                    Intent privacyIntent = new Intent(ActivitySetting.this.getApplicationContext(), ActivityPolicyView.class);
                    startActivity(privacyIntent);
                    overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                    break;
                case R.id.view_temperature_unit_c:
                    // Unlike the row tap, the chip taps set an explicit unit, so tapping the
                    // already selected chip leaves the flag as it is and only repaints.
                    ActivitySetting.this.preferenceStore.updateStaticValueBoolean("COLUMN_TEMP_UNIT_CELSIUS", true);
                    ActivitySetting.this.updateTemperatureUnit();
                    break;
                case R.id.view_temperature_unit_f:
                    ActivitySetting.this.preferenceStore.updateStaticValueBoolean("COLUMN_TEMP_UNIT_CELSIUS", false);
                    ActivitySetting.this.updateTemperatureUnit();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports RESULT_OK to the caller. It is set before super.onBackPressed finishes the
     * activity, so the result is delivered.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Any exception in setup is printed and swallowed, leaving the screen with whatever steps
        // finished before the failure.
        try {
            this.settingActions = new DialogManager(this);
            // The application context is used so the store does not hold a reference to this
            // activity.
            this.preferenceStore = new SuperCleanerDbHelper(getApplicationContext());
            this.billingManager = new BillingManager(this, this, false);
            bindViews();
            applyTextFonts();
            applyStatusBarColor();
            // Listeners are attached before syncSwitchStates, which is safe only because that
            // method sets the switches with setCheckedNoEvent and so fires no save or broadcast.
            bindSwitchListeners();
            syncSwitchStates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Closing here and setting the field to null keeps a second onDestroy from closing the
        // store twice.
        if (this.preferenceStore != null) {
            this.preferenceStore.closeDatabase();
            this.preferenceStore = null;
        }
        super.onDestroy();
        // Only asks the runtime to collect garbage; the VM may ignore the request.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyStatusBarColor();
        // Re-reads the flags each time the screen returns, for example after the toolbar or
        // charging screens changed them.
        syncSwitchStates();
        // Reapplies the saved language on each resume, so a choice made on the language screen
        // takes effect when the user comes back.
        applySavedLanguage();
        if (this.upgradeButton != null) {
            // The null check covers an onCreate that failed before bindViews.
            this.upgradeButton.setVisibility(AdChecker.AdGate.shouldShowUpgrade(this) ? View.VISIBLE : View.GONE);
        }
    }

    public void applyTextFonts() {
        // Labels get the regular face, while the upgrade-now call to action and the two unit
        // labels get the bold face.
        TextStyler textStyler = new TextStyler(this);
        textStyler.setRegular((TextView) findViewById(R.id.title_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_s_vip_upgrade_title));
        textStyler.setRegular((TextView) findViewById(R.id.tv_s_vip_upgrade_content));
        textStyler.setBold((TextView) findViewById(R.id.tv_upgrade_now));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_language_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_language));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_temperature));
        textStyler.setBold((TextView) findViewById(R.id.tv_temperature_unit_f));
        textStyler.setBold((TextView) findViewById(R.id.tv_temperature_unit_c));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_apps_ignore));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_apps_ignore_content));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_fast_charge));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_auto_kill));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_auto_kill_content));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_enable_toolbar_notification));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_enable_toolbar_notification_content));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_rate_us));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_rate_us_content));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_more_best_apps));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_more_best_apps_content));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_share));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_feedback));
        textStyler.setRegular((TextView) findViewById(R.id.tv_setting_privacy_policy));
    }

    public void applyLanguage(String lang) {
        Locale locale;
        String[] language;
        // The default language is read before the check so it can replace the "N/A" marker,
        // compared ignoring case.
        String prevLanguage = this.preferenceStore.getStaticString("COLUMN_SETTING_LANGUAGE_DEFAULT");
        if (lang.equalsIgnoreCase("N/A")) {
            lang = prevLanguage;
        }
        // A value with a space is split into language and country, so "pt BR" becomes new
        // Locale("pt", "BR"), while "en" gives new Locale("en") with no country.
        language = lang.split(" ");
        if (language.length > 1) {
            locale = new Locale(language[0], language[1]);
        } else {
            locale = new Locale(language[0]);
        }
        // Sets both the JVM default locale and the base context resources, so getString calls made
        // after this point resolve in the chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Existing views keep their old text after a configuration change, so each label below is
        // set again from its resource id to show the new language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        ((TextView) findViewById(R.id.title_name)).setText(R.string.settings);
        ((TextView) findViewById(R.id.tv_s_vip_upgrade_title)).setText(R.string.s_vip_upgrade);
        ((TextView) findViewById(R.id.tv_upgrade_now)).setText(R.string.upgrade_now);
        ((TextView) findViewById(R.id.tv_setting_fast_charge)).setText(R.string.charging);
        ((TextView) findViewById(R.id.tv_setting_auto_kill)).setText(R.string.auto_kill_apps);
        ((TextView) findViewById(R.id.tv_setting_auto_kill_content)).setText(R.string.clean_unused_background_apps);
        ((TextView) findViewById(R.id.tv_setting_apps_ignore)).setText(R.string.app_ignore_list);
        ((TextView) findViewById(R.id.tv_setting_apps_ignore_content)).setText(R.string.app_ignore_list_content);
        ((TextView) findViewById(R.id.tv_setting_enable_toolbar_notification)).setText(R.string.notification_toolbar_toggle);
        ((TextView) findViewById(R.id.tv_setting_enable_toolbar_notification_content)).setText(R.string.display_the_toolbar_in_notification);
        ((TextView) findViewById(R.id.tv_setting_temperature)).setText(R.string.temperature_unit);
        ((TextView) findViewById(R.id.tv_setting_language_name)).setText(R.string.language);
        ((TextView) findViewById(R.id.tv_setting_language)).setText(R.string.language_name);
        ((TextView) findViewById(R.id.tv_setting_rate_us)).setText(R.string.rate_us_at_google_play);
        ((TextView) findViewById(R.id.tv_setting_rate_us_content)).setText(R.string.please_rate_us_five_star);
        ((TextView) findViewById(R.id.tv_setting_share)).setText(R.string.share_to_a_friend);
        ((TextView) findViewById(R.id.tv_setting_more_best_apps)).setText(R.string.more_apps);
        ((TextView) findViewById(R.id.tv_setting_more_best_apps_content)).setText(R.string.find_more_app_in_categories);
        ((TextView) findViewById(R.id.tv_setting_feedback)).setText(R.string.feedback);
        ((TextView) findViewById(R.id.tv_setting_privacy_policy)).setText(R.string.privacy_policy);
        ((TextView) findViewById(R.id.tv_s_vip_upgrade_content)).setText(getString(R.string.s_vip_upgrade_sub_1) + " & " + getString(R.string.s_vip_upgrade_sub_2));
    }

    /**
     * Reads the selected language key and hands it to applyLanguage, which falls back to the
     * default key when the value is "N/A".
     */
    public void applySavedLanguage() {
        applyLanguage(this.preferenceStore.getStaticString("COLUMN_SETTING_LANGUAGE"));
    }

    public void bindViews() {
        // The back button is the only row wired without keeping a local reference.
        findViewById(R.id.btn_back).setOnClickListener(this.clickListener);
        this.upgradeButton = (RelativeLayout) findViewById(R.id.btn_s_vip_upgrade);
        RelativeLayout settingLanguageBtn = (RelativeLayout) findViewById(R.id.btn_setting_language);
        RelativeLayout settingTempUnitBtn = (RelativeLayout) findViewById(R.id.btn_setting_temperature);
        RelativeLayout settingFastChargeBtn = (RelativeLayout) findViewById(R.id.btn_setting_fast_charge);
        RelativeLayout settingAppsIgnoreBtn = (RelativeLayout) findViewById(R.id.btn_setting_apps_ignore);
        RelativeLayout settingAutoKillBtn = (RelativeLayout) findViewById(R.id.btn_setting_auto_kill);
        RelativeLayout settingToolbarNotificationBtn = (RelativeLayout) findViewById(R.id.btn_setting_toolbar_notification);
        RelativeLayout settingRateUsBtn = (RelativeLayout) findViewById(R.id.btn_setting_rate_us);
        RelativeLayout settingMoreBestAppsBtn = (RelativeLayout) findViewById(R.id.btn_setting_more_best_apps);
        RelativeLayout settingShareBtn = (RelativeLayout) findViewById(R.id.btn_setting_share);
        RelativeLayout settingFeedbackBtn = (RelativeLayout) findViewById(R.id.btn_setting_feedback);
        RelativeLayout settingPrivacyPolicyBtn = (RelativeLayout) findViewById(R.id.btn_privacy_policy);
        // Every row shares clickListener; a view left out here stays inert even if it has a case
        // in the listener.
        this.upgradeButton.setOnClickListener(this.clickListener);
        settingLanguageBtn.setOnClickListener(this.clickListener);
        settingTempUnitBtn.setOnClickListener(this.clickListener);
        settingFastChargeBtn.setOnClickListener(this.clickListener);
        settingAppsIgnoreBtn.setOnClickListener(this.clickListener);
        settingAutoKillBtn.setOnClickListener(this.clickListener);
        settingToolbarNotificationBtn.setOnClickListener(this.clickListener);
        settingRateUsBtn.setOnClickListener(this.clickListener);
        settingMoreBestAppsBtn.setOnClickListener(this.clickListener);
        settingShareBtn.setOnClickListener(this.clickListener);
        settingFeedbackBtn.setOnClickListener(this.clickListener);
        settingPrivacyPolicyBtn.setOnClickListener(this.clickListener);
        // The switches and unit views are kept as fields because syncSwitchStates,
        // updateTemperatureUnit and the listeners use them after binding.
        this.autoKillSwitch = (SwitchButton) findViewById(R.id.sw_setting_auto_kill);
        this.toolbarNotifySwitch = (SwitchButton) findViewById(R.id.sw_setting_enable_toolbar_notification);
        this.celsiusText = (TextView) findViewById(R.id.tv_temperature_unit_c);
        this.fahrenheitText = (TextView) findViewById(R.id.tv_temperature_unit_f);
        this.celsiusView = (FrameLayout) findViewById(R.id.view_temperature_unit_c);
        this.fahrenheitView = (FrameLayout) findViewById(R.id.view_temperature_unit_f);
        // Only the unit chips are wired here; the unit labels inside them stay passive and are
        // just recoloured.
        this.celsiusView.setOnClickListener(this.clickListener);
        this.fahrenheitView.setOnClickListener(this.clickListener);
    }

    public void refreshPurchases() {
        // Asks BillingManager to query purchases again; results come back through the listener
        // callbacks of this activity.
        this.billingManager.queryPurchases();
    }

    @Override
    public void onBillingUpdate(l purchase) {
        // Passes the purchase object straight to BillingManager, which handles it; this activity
        // keeps no purchase state of its own.
        this.billingManager.handlePurchase(purchase);
    }

    /**
     * Called from billing when the upgrade no longer applies. GONE also frees the space the row
     * used.
     */
    @Override
    public void hideUpgradeButton() {
        this.upgradeButton.setVisibility(View.GONE);
    }

    public void updateTemperatureUnit() {
        // The flag alone decides the look: the selected unit gets white text and the blue rounded
        // background, and the other gets the sub-item text colour and the default button state.
        boolean isCelsius = this.preferenceStore.getStaticBoolean("COLUMN_TEMP_UNIT_CELSIUS");
        if (isCelsius) {
            this.celsiusText.setTextColor(getResources().getColor(R.color.color_white));
            this.fahrenheitText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
            this.celsiusView.setBackgroundResource(R.drawable.shape_bg_button_round_blue);
            this.fahrenheitView.setBackgroundResource(R.drawable.bg_button_state);
        } else {
            this.celsiusText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
            this.fahrenheitText.setTextColor(getResources().getColor(R.color.color_white));
            this.celsiusView.setBackgroundResource(R.drawable.bg_button_state);
            this.fahrenheitView.setBackgroundResource(R.drawable.shape_bg_button_round_blue);
        }
        // invalidate asks both chips to redraw after their backgrounds change.
        this.fahrenheitView.invalidate();
        this.celsiusView.invalidate();
        // Broadcasts mode 0 on every call, including each resume through syncSwitchStates, so
        // listeners for this action are told about the unit even when it did not change.
        Intent vIntent = new Intent();
        vIntent.setAction("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE");
        vIntent.putExtra("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE_MODE", 0);
        sendBroadcast(vIntent);
    }

    public void applyStatusBarColor() {
        // Run in onCreate and again in onResume, so the status bar colour and the back icon tint
        // are reapplied when the screen comes back.
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar), getResources().getColor(R.color.color_main_bg));
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // In night mode the navigation bar takes the main background colour, so it matches the
            // screen behind it.
            getWindow().setNavigationBarColor(getResources().getColor(R.color.color_main_bg));
        }
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
    }

    private void bindSwitchListeners() {
        // Saves the new state on every change that fires an event; changes made with
        // setCheckedNoEvent skip this listener.
        this.autoKillSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ActivitySetting.this.preferenceStore.updateStaticValueBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF", isChecked);
            }
        });
        this.toolbarNotifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The flag is saved before the broadcast, so a receiver that reads the store sees
                // the new value.
                ActivitySetting.this.preferenceStore.updateStaticValueBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR", isChecked);
                // Turning on sends mode 0 and opens the toolbar screen, while turning off sends
                // mode 1 and stays on this screen.
                if (isChecked) {
                    Intent vIntent = new Intent();
                    vIntent.setAction("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE");
                    vIntent.putExtra("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE_MODE", 0);
                    ActivitySetting.this.sendBroadcast(vIntent);
                    Intent intentToolbar = new Intent(ActivitySetting.this.getApplicationContext(), ActivityNotificationToolbar.class);
                    ActivitySetting.this.startActivity(intentToolbar);
                    ActivitySetting.this.overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                } else {
                    Intent vIntent2 = new Intent();
                    vIntent2.setAction("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE");
                    vIntent2.putExtra("SUPER_CLEANER_TOOLBAR_NOTIFICATION_UPDATE_MODE", 1);
                    ActivitySetting.this.sendBroadcast(vIntent2);
                }
            }
        });
    }

    /**
     * Copies both stored flags onto the switches without firing their listeners, then refreshes
     * the temperature chips, which also sends the mode 0 broadcast.
     */
    public void syncSwitchStates() {
        if (this.preferenceStore.getStaticBoolean("COLUMN_AUTO_KILL_WHEN_SCREEN_OFF")) {
            this.autoKillSwitch.setCheckedNoEvent(true);
        } else {
            this.autoKillSwitch.setCheckedNoEvent(false);
        }
        if (this.preferenceStore.getStaticBoolean("COLUMN_ENABLE_NOTIFY_TOOLBAR")) {
            this.toolbarNotifySwitch.setCheckedNoEvent(true);
        } else {
            this.toolbarNotifySwitch.setCheckedNoEvent(false);
        }
        updateTemperatureUnit();
    }
}
