/*
 * Settings screen for the app lock feature: it loads saved boolean flags from SuperCleanerDbHelper
 * into five SwitchButtons and writes each change back under the same string keys. Each setting can
 * change two ways, by tapping its row (clickListener) or by dragging the switch itself (listeners
 * attached in initSwitchStates). Both paths save the value and, for the locker service, start or
 * stop AppsLockService and recolor the status text. onCreate must bind views before
 * initSwitchStates, which reads the fields bindViews fills. The fingerprint row is revealed only
 * when the device can use it.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.service.AppsLockService;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.kyleduo.switchbutton.SwitchButton;
import com.rey.material.widget.RelativeLayout;

public class ActivityAppsLockSetting extends AppCompatActivity {
    /**
     * Store of the persisted flags; each key string appears in both the row-click path and the
     * switch-listener path, so renaming a key means changing both.
     */
    private SuperCleanerDbHelper settings;

    /**
     * Kept as a field so checkFingerprintAvailable can make the row visible.
     */
    private RelativeLayout fingerprintLayout;
    private SwitchButton appLockerSwitch, reLockPolicySwitch, vibrateSwitch, antiPeepingSwitch, fingerprintSwitch;
    /**
     * Label under the locker-service title; its text and color are set together in three places
     * that must stay in step.
     */
    private TextView statusText;

    /**
     * Only the service description gets the bold face; the anti-peeping and fingerprint labels are
     * not styled here.
     */
    private void applyFonts() {
        TextStyler styler = new TextStyler(this);
        styler.setRegular((TextView) findViewById(R.id.title_name));
        styler.setRegular((TextView) findViewById(R.id.tv_app_locker_service));
        styler.setBold((TextView) findViewById(R.id.tv_app_locker_service_description));
        styler.setRegular((TextView) findViewById(R.id.tv_edit_password));
        styler.setRegular((TextView) findViewById(R.id.tv_re_lock_policy));
        styler.setRegular((TextView) findViewById(R.id.tv_re_lock_policy_description));
        styler.setRegular((TextView) findViewById(R.id.tv_vibrate));
        styler.setRegular((TextView) findViewById(R.id.tv_vibrate_description));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation; it is called right after super.onBackPressed starts
        // finishing so that it applies to this transition.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_lock_settings);
        settings = new SuperCleanerDbHelper(this);
        // Order matters: bindViews fills the view fields and runs the fingerprint check, and
        // initSwitchStates dereferences statusText and the switches, so it must come after.
        bindViews();
        initStatusBar();
        applyFonts();
        initSwitchStates();

    }

    /**
     * Routes every row tap and the back button to the shared clickListener; the switches get their
     * own listeners later, in initSwitchStates.
     */
    private void bindViews() {
        FrameLayout btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(clickListener);
        RelativeLayout btnAppLockerService = findViewById(R.id.btn_app_locker_service);
        RelativeLayout btnEditPassword = findViewById(R.id.btn_edit_password);
        RelativeLayout btnReLockPolicy = findViewById(R.id.btn_re_lock_policy);
        RelativeLayout btnVibrate = findViewById(R.id.btn_vibrate);
        RelativeLayout btnAntiPeeping = findViewById(R.id.btn_anti_peeping);
        fingerprintLayout = findViewById(R.id.btn_fingerprint_unlock);
        appLockerSwitch = findViewById(R.id.switch_app_locker_service);
        reLockPolicySwitch = findViewById(R.id.switch_re_lock_policy);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        antiPeepingSwitch = findViewById(R.id.switch_anti_peeping);
        fingerprintSwitch = findViewById(R.id.switch_fingerprint_unlock);
        btnAppLockerService.setOnClickListener(clickListener);
        btnEditPassword.setOnClickListener(clickListener);
        btnReLockPolicy.setOnClickListener(clickListener);
        btnVibrate.setOnClickListener(clickListener);
        btnAntiPeeping.setOnClickListener(clickListener);
        fingerprintLayout.setOnClickListener(clickListener);
        statusText = findViewById(R.id.tv_app_locker_service_description);
        // Runs after fingerprintLayout is assigned, because the check changes that view's
        // visibility.
        checkFingerprintAvailable();
    }
    /**
     * Tints the status bar area to the main background color and the back arrow orange.
     */
    private void initStatusBar(){
        SystemUtils.applyStatusBarColor(getWindow(),getApplicationContext(),
                findViewById(R.id.status_bar_background),
                getResources().getColor(R.color.color_main_bg));
        ((ImageView)findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_orange_1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * One handler for all rows, dispatched on view id. Each toggle row flips its switch with
     * setCheckedNoEvent, which changes the state without calling the OnCheckedChangeListener, and
     * then saves the new state itself, so the same key is not written twice.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.btn_anti_peeping:
                    antiPeepingSwitch.setCheckedNoEvent(!antiPeepingSwitch.isChecked());
                    settings.updateStaticValueBoolean("KEY_ANTI_PEEPING", antiPeepingSwitch.isChecked());
                    break;
                case R.id.btn_edit_password:
                    // Opens the password screen in edit mode; because onStop finishes this
                    // activity, the settings screen is gone when the user comes back.
                    Intent intent = new Intent(ActivityAppsLockSetting.this, ActivitySetPassword.class);
                    intent.putExtra("FLAG_EDIT_PASSWORD", true);
                    startActivity(intent);
                    break;
                case R.id.btn_app_locker_service:
                    // Flip, then read the new state: a switch that was off becomes true, is saved
                    // as true, and the service is started.
                    appLockerSwitch.setCheckedNoEvent(!appLockerSwitch.isChecked());
                    settings.updateStaticValueBoolean("KEY_APP_LOCKER_SERVICE", appLockerSwitch.isChecked());
                    if(appLockerSwitch.isChecked()){
                        startLockService();
                        statusText.setText(R.string.enable);
                        statusText.setTextColor(getResources().getColor(R.color.color_blue));
                    } else{
                        stopLockService();
                        statusText.setText(R.string.disable);
                        statusText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
                    }

                    break;
                case R.id.btn_re_lock_policy:
                    reLockPolicySwitch.setCheckedNoEvent(!reLockPolicySwitch.isChecked());
                    settings.updateStaticValueBoolean("KEY_RE_LOCK_POLICY", reLockPolicySwitch.isChecked());
                    // The timeout is set to 3 whenever the policy is toggled, whether it turns on
                    // or off; no other value is offered here.
                    settings.updateStaticValueFloat("KEY_RE_LOCK_TIMEOUT", 3);
                    break;
                case R.id.btn_vibrate:
                    vibrateSwitch.setCheckedNoEvent(!vibrateSwitch.isChecked());
                    settings.updateStaticValueBoolean("KEY_VIBRATE", vibrateSwitch.isChecked());
                    break;
                case R.id.btn_fingerprint_unlock:
                    fingerprintSwitch.setCheckedNoEvent(!fingerprintSwitch.isChecked());
                    settings.updateStaticValueBoolean("KEY_USE_FINGERPRINT_UNLOCK", fingerprintSwitch.isChecked());
                    break;
                case R.id.btn_back:
                    onBackPressed();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onStop(){
        super.onStop();
        // Finishes whenever the screen is no longer visible, including when ActivitySetPassword
        // covers it, so reopening always passes through onCreate and reloads the stored values.
        finish();
    }

    /**
     * Starts AppsLockService only when SystemUtils reports it is not running, so a second tap does
     * not start it again.
     */
    private void startLockService(){
        if(!SystemUtils.isServiceRunning(this, AppsLockService.class)){
            Intent i = new Intent(this, AppsLockService.class);
            // From API 26 a service launched this way must use startForegroundService, which
            // obliges the service to call startForeground soon after.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(i);
            } else {
                startService(i);
            }
        }
    }

    /**
     * The caller saves the flag before this runs; the stop is skipped if the service is not
     * running.
     */
    private void stopLockService(){
        if(SystemUtils.isServiceRunning(this, AppsLockService.class)){
            Intent i = new Intent(this, AppsLockService.class);
            stopService(i);
        }
    }

    /**
     * Shows the fingerprint row and its divider only when the device can unlock by fingerprint;
     * otherwise both keep the visibility the layout gives them.
     */
    public void checkFingerprintAvailable() {
        // Greater than 22 means API 23 or later, the first level with FingerprintManager.
        if (Build.VERSION.SDK_INT > 22) {
            try {
                KeyguardManager keyguardManager = this.getSystemService(KeyguardManager.class);
                FingerprintManager fingerprintManager = this.getSystemService(FingerprintManager.class);
                boolean available = true;
                // A non-secure keyguard, a missing manager or sensor, or zero enrolled fingerprints
                // turn availability off.
                if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) available = false;
                if(fingerprintManager==null || !fingerprintManager.isHardwareDetected() || !fingerprintManager.hasEnrolledFingerprints()) available = false;
                if(available){
                    fingerprintLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.divider_fingerprint_unlock).setVisibility(View.VISIBLE);
                }

            }catch (SecurityException se){
                se.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads each stored flag into its switch with setCheckedNoEvent before attaching that switch's
     * listener, so startup neither writes values back nor starts or stops the service.
     */
    public void initSwitchStates(){
        // The label and the switch at the next step each read the same key separately.
        if(settings.getStaticBoolean("KEY_APP_LOCKER_SERVICE")){
            statusText.setText(R.string.enable);
            statusText.setTextColor(getResources().getColor(R.color.color_blue));
        } else {
            statusText.setText(R.string.disable);
            statusText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
        }
        appLockerSwitch.setCheckedNoEvent(settings.getStaticBoolean("KEY_APP_LOCKER_SERVICE"));
        appLockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Drag path mirroring the row-click branch: save, then start or stop the service
                // and update the label.
                settings.updateStaticValueBoolean("KEY_APP_LOCKER_SERVICE", isChecked);
                if(isChecked){
                    startLockService();
                    statusText.setText(R.string.enable);
                    statusText.setTextColor(getResources().getColor(R.color.color_blue));
                } else{
                    stopLockService();
                    statusText.setText(R.string.disable);
                    statusText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
                }
            }
        });

        reLockPolicySwitch.setCheckedNoEvent(settings.getStaticBoolean("KEY_RE_LOCK_POLICY"));
        reLockPolicySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.updateStaticValueBoolean("KEY_RE_LOCK_POLICY", isChecked);
                // Same fixed timeout of 3 as the row-click path, written on every toggle.
                settings.updateStaticValueFloat("KEY_RE_LOCK_TIMEOUT", 3);
            }
        });

        vibrateSwitch.setCheckedNoEvent(settings.getStaticBoolean("KEY_VIBRATE"));
        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.updateStaticValueBoolean("KEY_VIBRATE", isChecked);
            }
        });

        antiPeepingSwitch.setCheckedNoEvent(settings.getStaticBoolean("KEY_ANTI_PEEPING"));
        antiPeepingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.updateStaticValueBoolean("KEY_ANTI_PEEPING", isChecked);
            }
        });

        fingerprintSwitch.setCheckedNoEvent(settings.getStaticBoolean("KEY_USE_FINGERPRINT_UNLOCK"));
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.updateStaticValueBoolean("KEY_USE_FINGERPRINT_UNLOCK", isChecked);
            }
        });

    }

}
