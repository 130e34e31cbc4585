/*
 * Settings screen for the anti-theft alert, locked behind an unlock pattern or fingerprint, which
 * also serves as the unlock screen that stops a running alert. onCreate reads the requested mode
 * from the launching intent, binds the views, loads the stored settings and lets applyMode choose
 * which panel is shown. Pattern drawings go through the PatternsUnlockView callback and
 * fingerprint results through FingerprintHelper. Both end either in stopAlerts, which broadcasts a
 * stop request and finishes, or in revealing the settings scroll view. All settings and the stored
 * pattern are read and written through SuperCleanerDbHelper keys. onStop and onStart together lock
 * the settings again after the screen was left.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.screen;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.FingerprintHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.CountdownAnimator;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.PatternsUnlockView;
import com.kyleduo.switchbutton.SwitchButton;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.Locale;

public class ActivityAntiTheft extends AppCompatActivity {

    /**
     * Screen state shared by all instances, because the field is static; onCreate overwrites it
     * only when the intent has extras. Values used: 0 time-out unlock, 1 entry that applyMode
     * turns into 2 or 3, 2 first pattern creation, 3 pattern check before the settings, 4 changing
     * the pattern.
     */
    private static int mode = 0;
    private LinearLayout bottomLayout;
    private FrameLayout confirmButton;
    private ImageView fingerprintIcon;
    private LottieAnimationView fingerprintAnimation;
    private FrameLayout alertsOneTimeButton;
    private FrameLayout alertsAlwaysButton;
    private FrameLayout timeOutLayout;
    private FrameLayout patternViewButton;
    private RelativeLayout fingerprintUnlockRow;
    private RelativeLayout introLayout;
    private RelativeLayout passLayout;
    private RelativeLayout fingerprintLockView;
    private TextView patternHintText;
    private TextView createNoticeText;
    private TextView cancelText;
    private TextView confirmText;
    private TextView timeOutText;
    private TextView oneTimeText;
    private TextView alwaysText;
    private TextView volumeValueText;
    private TextView waitingTimeText;
    private IndicatorSeekBar waitingTimeSeekBar;
    private IndicatorSeekBar volumeSeekBar;
    private PatternsUnlockView patternView;
    private SwitchButton fingerprintSwitch;
    private SwitchButton enableSwitch;
    private SwitchButton vibrateSwitch;
    private SwitchButton flashSwitch;
    private ImageView timeOutIcon;
    private ImageView vibrateIcon;
    private ImageView flashIcon;
    private ImageView volumeIcon;
    private ScrollView settingScrollView;
    private CountdownAnimator countdownAnimator;
    private SuperCleanerDbHelper settings;
    private Animation shakeAnimation;

    /**
     * Countdown length in seconds, read from COLUMN_ANTI_THEFT_CURRENT_TIME_OUT in
     * showTimeOutScreen and passed to the CountdownAnimator.
     */
    private int timeOutSeconds;

    /**
     * Joined hit indexes of the first drawing in modes 2 and 4. While it is null, the next drawing
     * is treated as a new pattern rather than a confirmation.
     */
    private String firstPattern;
    /**
     * Confirmation drawing; the confirm button stores it, prefixed with "pass_", as the new
     * pattern.
     */
    private String secondPattern;
    /**
     * Set only after the current pattern was redrawn correctly in the change flow; while it is
     * null, drawings are checked against the stored pattern.
     */
    private String oldPattern;

    //fingerprint
    private boolean fingerprintAvailable = false;
    /**
     * Mirrors the stored COLUMN_ANTI_THEFT_FINGERPRINT_UNLOCK value; applyMode and the fingerprint
     * switch set it.
     */
    private boolean fingerprintUnlockEnabled = false;
    /**
     * Set on a lockout error. Nothing in this class clears it, so fingerprint stays off for the
     * rest of this instance.
     */
    private boolean fingerprintLockedOut = false;
    /**
     * Stays null unless fingerprint is available and enabled; every use checks for null first.
     */
    private FingerprintHelper fingerprintHelper;
    /**
     * Receives fingerprint results. On success it shows the success icon and drops any pending
     * errorRunnable, so an earlier failure's 1 s reset cannot overwrite it. successRunnable then
     * runs 500 ms later.
     */
    FingerprintHelper.FingerprintCallback fingerprintCallback = new FingerprintHelper.FingerprintCallback() {
        @Override
        public void onSucceeded() {
            Log.i("SC_ActivityAntiTheft", "Fingerprint onAuthenticated");
            fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_success);
            fingerprintIcon.removeCallbacks(errorRunnable);
            fingerprintIcon.postDelayed(successRunnable, 500);
            fingerprintIcon.setVisibility(View.VISIBLE);
            fingerprintAnimation.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailed() {
            Log.i("SC_ActivityAntiTheft", "Fingerprint onAuthenticationFailed");
            // Failures count only while fingerprint is available. Removing the callback before
            // posting restarts the 1000 ms timer on each failure instead of queueing several
            // resets.
            if (fingerprintAvailable) {
                fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_error);
                fingerprintIcon.startAnimation(shakeAnimation);
                fingerprintIcon.removeCallbacks(errorRunnable);
                fingerprintIcon.postDelayed(errorRunnable, 1000);
                fingerprintIcon.setVisibility(View.VISIBLE);
                fingerprintAnimation.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onError(int errorCode, CharSequence errString) {
            Log.i("SC_ActivityAntiTheft", "Fingerprint onError = " + errorCode + " / " + errString);
            // Only the lockout code changes state: the screen switches to the pattern. Every other
            // error code is just logged.
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {     //Fingerprint is locked out
                fingerprintLockedOut = true;
                showPatternUnlock();
            }
        }

        @Override
        public void onHelp(CharSequence helpString) {
            Log.i("SC_ActivityAntiTheft", "Fingerprint onAuthenticationHelp = " + helpString);
        }
    };
    /**
     * Runs 500 ms after a fingerprint match. Mode 0 stops the alert and finishes; mode 3 shows the
     * settings. Other modes do nothing.
     */
    private Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            if (mode == 0) {    //time_out
                stopAlerts();
            } else if (mode == 3) {     //security check
                settingScrollView.setVisibility(View.VISIBLE);
                passLayout.setVisibility(View.GONE);
                updateSettingsUi();
            }
        }
    };
    /**
     * Returns the fingerprint panel from the error icon to the looping animation shown while
     * waiting.
     */
    private Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_error);
            fingerprintIcon.setVisibility(View.INVISIBLE);
            fingerprintAnimation.setVisibility(View.VISIBLE);
            fingerprintAnimation.playAnimation();
        }
    };

    /**
     * Set by onStop and consumed by onStart, so the relock in onStart runs only on a restart, not
     * on the first start.
     */
    private boolean returningFromStop = false;
    public LinearLayout contentLayout;
    /**
     * Set when a drawing matched the stored pattern in mode 0 or 3. onPatternReset reads it once
     * the view has cleared, and onStart clears it.
     */
    public boolean patternVerified = false;
    /**
     * True once a first pattern is recorded. The cancel button then resets the drawing instead of
     * leaving.
     */
    public boolean patternSaved = false;
    /**
     * True only while the second drawing equals the first; the confirm button does nothing until
     * it is set.
     */
    public boolean patternConfirmed = false;
    /**
     * Set when the old pattern was entered correctly and cleared when the first new pattern is
     * saved, so the hint switches from "draw a new pattern" to "draw again to confirm".
     */
    public boolean oldPatternVerified = false;
    /**
     * True during the change flow started by ll_change_pass; the cancel, confirm and back handlers
     * use it to return to the settings.
     */
    private boolean changingPassword = false;
    /**
     * The pattern callback handles both checking and creating. onPatternComplete records the
     * result, and onPatternReset acts on it once the pattern view finishes clearing. That is why
     * a correct drawing only unlocks after the 1000 ms clear delay.
     */
    private void setupPatternListener() {
        patternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {

            @Override
            public void onPatternChanged(int[] hitIndexes) {
                // The first dot hit switches the hint to the release prompt; later dots leave it
                // alone.
                if (hitIndexes.length == 1) {
                    patternHintText.setText(R.string.release_when_done);
                }
            }


            @Override
            public void onPatternReset() {

                // After a verified drawing clears, mode 0 stops the alert and mode 3 opens the
                // settings. Otherwise the draw prompt comes back.
                if (patternVerified && (mode == 3 || mode == 0)) {
                    if(mode == 0){
                        stopAlerts();
                    }else {
                        settingScrollView.setVisibility(View.VISIBLE);
                        passLayout.setVisibility(View.GONE);
                        updateSettingsUi();
                    }
                } else {
                    patternHintText.setText(R.string.draw_unlock_pattern);
                }

                // In modes 2 and 4 this block runs after the one above and overrides its hint.
                // Example: in mode 4 with the old pattern correct, firstPattern is still null, so
                // the hint asks for a new one. Once that is saved, oldPatternVerified is false and
                // firstPattern is set, so the hint asks to confirm.
                if (mode == 2 || mode == 4) {
                    if (changingPassword && (oldPattern == null)) {
                        patternHintText.setText(R.string.new_enter_old_password);
                    } else {
                        if (oldPatternVerified || firstPattern == null) {
                            patternHintText.setText(R.string.draw_a_new_unlock_pattern);
                            createNoticeText.setVisibility(View.VISIBLE);
                        } else {
                            patternHintText.setText(R.string.draw_the_pattern_again_to_confirm);
                        }
                    }
                }

            }


            @Override
            public void onPatternComplete(int[] hitIndexes) {
                if (mode == 3 || mode == 0) {
                    // Compares the stored value with the same "pass_" prefix and join used when
                    // saving. A drawing matches only with the same indexes in the same order.
                    if (settings.getStaticString("COLUMN_ANTI_THEFT_PASS").equals("pass_" + SystemUtils.joinInts(hitIndexes))) {
                        patternVerified = true;
                        // The four setDisplayState arguments are flags plus a delay in ms. This class
                        // uses them only as shown and sets no meaning of its own on them.
                        patternView.setDisplayState(true, false, true, 1000);
                    } else {
                        // Wrong drawing: patternVerified stays false, so onPatternReset only
                        // restores the draw prompt.
                        patternView.setDisplayState(true, true, true, 300);
                        patternHintText.setText(R.string.patterns_do_not_match);
                    }
                }

                if (mode == 2 || mode == 4) {
                    // First step of the change flow: the drawing must match the stored pattern
                    // before any new one is accepted; oldPattern keeps it from then on.
                    if (changingPassword && (oldPattern == null)) {
                        if (settings.getStaticString("COLUMN_ANTI_THEFT_PASS").equals("pass_" + SystemUtils.joinInts(hitIndexes))) {
                            oldPattern = SystemUtils.joinInts(hitIndexes);
                            oldPatternVerified = true;
                            patternView.setDisplayState(true, false, true, 1000);
                        } else {

                            patternView.setDisplayState(true, true, true, 0);
                            patternHintText.setText(R.string.patterns_do_not_match);
                        }
                    } else {

                        if (firstPattern == null) {
                            // Drawings of fewer than 3 dots are rejected. For example, 2 dots
                            // leave firstPattern null, so the next drawing is again taken as a
                            // first pattern.
                            if (hitIndexes.length < 3) {
                                patternView.setDisplayState(false, false, false, 0);
                                patternHintText.setText(R.string.please_connect_at_least_3dots);
                            } else {
                                // The first pattern is recorded and the cancel label becomes
                                // Reset, because patternSaved now routes the cancel button to
                                // resetPatternState.
                                firstPattern = SystemUtils.joinInts(hitIndexes);
                                patternSaved = true;
                                oldPatternVerified = false;
                                patternView.setDisplayState(true, false, true, 1000);
                                patternHintText.setText(R.string.pattern_saved);
                                cancelText.setText(R.string.reset);
                            }
                        } else {
                            secondPattern = SystemUtils.joinInts(hitIndexes);
                            // A match lights up the confirm button and sets patternConfirmed. A
                            // mismatch keeps firstPattern, so each later drawing is compared with
                            // the same first pattern.
                            if (firstPattern.equals(secondPattern)) {
                                confirmButton.setBackground(getResources().getDrawable(R.drawable.bg_btn_bottom));
                                confirmButton.invalidate();
                                confirmText.setTextColor(getResources().getColor(R.color.color_white));

                                patternHintText.setText(R.string.your_unlock_pattern_has_been_set_as_below);

                                patternView.setDisplayState(true, false, false, 1000);
                                patternConfirmed = true;
                            } else {

                                patternView.setDisplayState(true, true, true, 0);
                                patternHintText.setText(R.string.patterns_do_not_match);
                                patternConfirmed = false;

                            }
                        }


                    }

                }


            }
        });
    }

    /**
     * Each switch writes its own settings key. The fingerprint switch builds the helper lazily the
     * first time it is turned on while fingerprint is available. It does not start listening;
     * onResume does that.
     */
    private void setupSwitchListeners() {
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_FINGERPRINT_UNLOCK", isChecked);
                fingerprintUnlockEnabled = isChecked;
                if (isChecked && fingerprintAvailable && fingerprintHelper == null) {
                    fingerprintHelper = new FingerprintHelper(getSystemService(FingerprintManager.class), fingerprintCallback);
                }
            }
        });

        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setCheckedNoEvent mirrors the state without firing this listener again, while
                // the label and its colour follow the new value.
                settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", isChecked);
                if(isChecked){
                    enableSwitch.setCheckedNoEvent(true);
                    ((TextView)findViewById(R.id.tv_anti_theft_enable)).setText(R.string.enable);
                    ((TextView)findViewById(R.id.tv_anti_theft_enable)).setTextColor(getResources().getColor(R.color.color_blue));
                }else {
                    enableSwitch.setCheckedNoEvent(false);
                    ((TextView) findViewById(R.id.tv_anti_theft_enable)).setText(R.string.disable);
                    ((TextView) findViewById(R.id.tv_anti_theft_enable)).setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
                }
            }
        });

        flashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_SETTING_FLASH", isChecked);

            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_SETTING_VIBRATE", isChecked);
            }
        });
    }

    /**
     * Runs from onCreate and again on every onResume, so the tints are reapplied when the screen
     * comes back.
     */
    private void applyIconTints() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.status_bar_background), getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_deep_orange));
        ((ImageView) findViewById(R.id.img_pattern)).setColorFilter(getResources().getColor(R.color.color_icon));
        flashIcon.setColorFilter(getResources().getColor(R.color.color_icon_2));
        volumeIcon.setColorFilter(getResources().getColor(R.color.color_icon_2));
        vibrateIcon.setColorFilter(getResources().getColor(R.color.color_icon_2));
    }

    /**
     * COLUMN_ANTI_THEFT_ALWAYS true highlights the Always button, false highlights One time. The
     * two alert-frequency click cases repeat the same styling and also store the choice.
     */
    public void updateAlertModeUi() {

        if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_ALWAYS")) {
            alertsOneTimeButton.setBackgroundResource(R.drawable.shape_bg_button_round_gray);
            oneTimeText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));

            alertsAlwaysButton.setBackgroundResource(R.drawable.shape_bg_button_round_blue);
            alwaysText.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            alertsOneTimeButton.setBackgroundResource(R.drawable.shape_bg_button_round_blue);
            oneTimeText.setTextColor(getResources().getColor(R.color.color_white));

            alertsAlwaysButton.setBackgroundResource(R.drawable.shape_bg_button_round_gray);
            alwaysText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
        }
        alertsOneTimeButton.invalidate();
        alertsAlwaysButton.invalidate();
    }

    /**
     * One listener serves every clickable view bound in findViews and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;

                // Cancel restarts creation once a first pattern is saved, goes back to the
                // settings during a change, and otherwise closes the screen.
                case R.id.btn_cancel:
                    if (patternSaved) {
                        resetPatternState();
                    } else {
                        if (changingPassword) {
                            changingPassword = false;
                            settingScrollView.setVisibility(View.VISIBLE);
                            passLayout.setVisibility(View.GONE);
                        } else {
                            finish();
                        }
                    }
                    break;
                // Confirm works only after a confirmed pattern. Mode 4 saves it and returns to the
                // settings. Mode 2 also turns the feature on and reloads the settings, because
                // this is the first pattern.
                case R.id.btn_confirm:
                    if (changingPassword) {
                        if (patternConfirmed && mode == 4) {
                            changingPassword = false;
                            settings.updateStaticValueString("COLUMN_ANTI_THEFT_PASS", "pass_" + secondPattern);
                            settingScrollView.setVisibility(View.VISIBLE);
                            passLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (patternConfirmed && mode == 2) {
                            settings.updateStaticValueString("COLUMN_ANTI_THEFT_PASS", "pass_" + secondPattern);
                            settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
                            updateAlertModeUi();
                            settingScrollView.setVisibility(View.VISIBLE);
                            passLayout.setVisibility(View.GONE);
                            updateSettingsUi();
                        }
                    }
                    break;
                // The row toggles the stored flag and updates the switch without firing the switch
                // listener, so the value is written once.
                case R.id.btn_anti_theft_enable:
                    if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE")) {
                        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", false);
                        enableSwitch.setCheckedNoEvent(false);
                        ((TextView)findViewById(R.id.tv_anti_theft_enable)).setText(R.string.disable);
                        ((TextView)findViewById(R.id.tv_anti_theft_enable)).setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
                    }else {
                        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", true);
                        enableSwitch.setCheckedNoEvent(true);
                        ((TextView)findViewById(R.id.tv_anti_theft_enable)).setText(R.string.enable);
                        ((TextView)findViewById(R.id.tv_anti_theft_enable)).setTextColor(getResources().getColor(R.color.color_blue));
                    }
                    break;
                case R.id.btn_fingerprint_unlock:
                    // Unlike the other rows, this uses setChecked, so the switch listener runs,
                    // stores the value and may build the helper.
                    fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                    break;
                case R.id.btn_pattern_view:
                    showPatternUnlock();
                    break;
                // The vibrate and flash rows flip the stored value and mirror it on their switch
                // silently, so their listeners do not write it a second time.
                case R.id.ll_vibrate:
                    if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_VIBRATE")) {
                        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_SETTING_VIBRATE", false);
                        vibrateSwitch.setCheckedNoEvent(false);
                    } else {
                        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_SETTING_VIBRATE", true);
                        vibrateSwitch.setCheckedNoEvent(true);
                    }
                    break;
                case R.id.btn_flash_alert:
                    if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_FLASH")) {
                        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_SETTING_FLASH", false);
                        flashSwitch.setCheckedNoEvent(false);
                    } else {
                        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_SETTING_FLASH", true);
                        flashSwitch.setCheckedNoEvent(true);
                    }
                    break;
                case R.id.btn_alerts_one_time:
                    alertsOneTimeButton.setBackgroundResource(R.drawable.shape_bg_button_round_blue);
                    oneTimeText.setTextColor(getResources().getColor(R.color.color_white));

                    alertsAlwaysButton.setBackgroundResource(R.drawable.shape_bg_button_round_gray);
                    alwaysText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
                    settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ALWAYS", false);
                    alertsOneTimeButton.invalidate();
                    alertsAlwaysButton.invalidate();
                    break;
                case R.id.btn_alerts_always:
                    alertsOneTimeButton.setBackgroundResource(R.drawable.shape_bg_button_round_gray);
                    oneTimeText.setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));

                    alertsAlwaysButton.setBackgroundResource(R.drawable.shape_bg_button_round_blue);
                    alwaysText.setTextColor(getResources().getColor(R.color.color_white));
                    settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ALWAYS", true);
                    alertsOneTimeButton.invalidate();
                    alertsAlwaysButton.invalidate();
                    break;
                // Enters mode 4. changingPassword must be set before resetPatternState, because
                // that call picks the "enter old password" hint from it.
                case R.id.ll_change_pass:
                    mode = 4;
                    changingPassword = true;
                    passLayout.setVisibility(View.VISIBLE);
                    patternView.setVisibility(View.VISIBLE);
                    settingScrollView.setVisibility(View.GONE);
                    fingerprintLockView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    resetPatternState();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Used by the pattern button and by the lockout error. Listening stops here and restarts only
     * in onResume, if its conditions still hold.
     */
    private void showPatternUnlock() {
        if (fingerprintAvailable && fingerprintHelper != null) {
            //temporarily stop listening while the user views the pattern screen
            fingerprintHelper.stopListening();
        }
        //animate the pattern lock out/in and change the texts
        fingerprintLockView.setVisibility(View.GONE);
        patternHintText.setText(R.string.draw_unlock_pattern);
        // The fade-out targets the fingerprint panel and the grow-in targets the pattern view.
        // Each listener clears the animation from its view when it ends.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_out);
        fingerprintLockView.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fingerprintLockView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_from_bottom);
        patternView.setVisibility(View.VISIBLE);
        patternView.setAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The fingerprint panel replaces the pattern view only when the option is on, the hardware is
     * usable and no lockout occurred. The else branch changes only the hint, not which views are
     * visible.
     */
    private void updateFingerprintUi() {
        if (fingerprintUnlockEnabled &&
                fingerprintAvailable &&
                !fingerprintLockedOut) {
            //show the fingerprint lock view
            patternView.setVisibility(View.GONE);
            fingerprintLockView.setVisibility(View.VISIBLE);
            fingerprintIcon.setImageResource(R.drawable.ic_fingerprint);
            fingerprintIcon.setVisibility(View.INVISIBLE);
            fingerprintAnimation.setVisibility(View.VISIBLE);
            fingerprintAnimation.playAnimation();
            patternHintText.setText(R.string.new_fingerprint_unlock);
        } else {
            patternHintText.setText(R.string.draw_unlock_pattern);
        }
    }

    private void startZoomAnimation() {
        // Shrinks toward the view centre (pivot 0.5, 0.5) while fading from 1 to 0.
        // AnimationSet(false) lets each animation keep its own interpolator.
        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(alpha);
        // countdownAnimator must already exist, so startCountdownAnimation builds it before
        // calling this.
        countdownAnimator.setAnimation(animationSet);
        countdownAnimator.start();
    }

    private void startCountdownAnimation() {
        // A new animator is built for each countdown over timeOutText, using the seconds read in
        // showTimeOutScreen.
        countdownAnimator = new CountdownAnimator(timeOutText, timeOutSeconds);
        countdownAnimator.setOnFinishListener(new CountdownAnimator.CountdownListener() {
            @Override
            public void onCountdownFinished(CountdownAnimator countdownAnimator) {
                // Returns early if either view is null. Otherwise it sets the number to 0, hides
                // it and shows the unplug frame animation tinted with the warning colour, zoomed
                // in.
                if (timeOutText == null || timeOutIcon == null) return;
                timeOutText.setText(String.format(Locale.getDefault(), "%d", 0));
                timeOutText.setVisibility(View.INVISIBLE);

                timeOutIcon.setBackgroundResource(R.drawable.animation_unplug);
                AnimationDrawable anim = (AnimationDrawable) timeOutIcon.getBackground();
                anim.start();
                //tint the unplug icon with the warning color
                anim.setColorFilter(getResources().getColor(R.color.color_warning), PorterDuff.Mode.MULTIPLY);
                Animation zoomAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_zoom_in);
                timeOutIcon.setVisibility(View.VISIBLE);
                timeOutIcon.startAnimation(zoomAnim);
            }
        });
        startZoomAnimation();
    }

    private void adjustLayoutForOrientation() {
        // Called from onStart and onConfigurationChanged. Landscape lays the content out side by
        // side; portrait stacks it.
        boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (landscape)
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        else
            contentLayout.setOrientation(LinearLayout.VERTICAL);


        //size and position the fingerprint layout for the current orientation
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fingerprintLockView.getLayoutParams();
        // Landscape gives the fingerprint panel a fixed width at full height with an end margin;
        // portrait gives it full width at a fixed height with a bottom margin.
        if (landscape) {
            lp.width = getResources().getDimensionPixelSize(R.dimen.btn_pass_width);
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // setMarginEnd and removeRule exist only from API 17, so they are guarded by SDK >
            // JELLY_BEAN (API 16). rightMargin is set for every version.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.view_fingerprint_margin_bottom));
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.view_fingerprint_margin_bottom);
            lp.bottomMargin = 0;
        } else {
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = getResources().getDimensionPixelSize(R.dimen.btn_pass_width);
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) lp.setMarginEnd(0);
            lp.rightMargin = 0;
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.view_fingerprint_margin_bottom);
        }
        fingerprintLockView.setLayoutParams(lp);

        //pattern view button
        lp = (RelativeLayout.LayoutParams) patternViewButton.getLayoutParams();
        // The pattern button moves to bottom centre in landscape and to vertical centre at the
        // right or end in portrait. Rules from the other orientation are removed first so the two
        // sets do not combine.
        if (landscape) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                lp.setMarginEnd(0);
            }

            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.rightMargin = 0;
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
        } else {

            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                lp.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.view_margin_16dp));
            }

            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.view_margin_16dp);
            lp.bottomMargin = 0;
        }
        patternViewButton.setLayoutParams(lp);
    }


    /**
     * Order: cancel the countdown, broadcast the stop request, update the flags, finish. Example:
     * with COLUMN_ANTI_THEFT_ALWAYS false the feature is switched off after one unlock; with it
     * true it stays armed.
     */
    private void stopAlerts() {
        if(countdownAnimator != null){
            countdownAnimator.cancel();
        }
        Intent broadcast = new Intent();
        broadcast.setAction("BROADCAST_ANTI_THEFT");
        broadcast.putExtra("BROADCAST_ANTI_THEFT_STOP_ALERTS", true);
        sendBroadcast(broadcast);
        if (!settings.getStaticBoolean("COLUMN_ANTI_THEFT_ALWAYS"))
            settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_ENABLE", false);
        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING", false);
        finish();
    }
    private void checkFingerprintSupport() {
        // FingerprintManager exists from API 23, one above LOLLIPOP_MR1. On older devices
        // fingerprintAvailable keeps its false default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                // Starts out true and is cleared by each failed check, so every check must pass.
                // Any exception also clears it.
                fingerprintAvailable = true;
                KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
                FingerprintManager fingerprintManager = getSystemService(FingerprintManager.class);
                // A null manager also turns fingerprint off.
                if (keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
                    //make sure the user has at least one lock screen type enabled
                    fingerprintAvailable = false;
                }
                if (fingerprintManager == null || !fingerprintManager.hasEnrolledFingerprints()) {
                    //make sure the user has at least one fingerprint enrolled
                    fingerprintAvailable = false;
                }
                if (fingerprintAvailable) {
                    //only show the fingerprint options if this device supports fps
                    fingerprintUnlockRow.setVisibility(View.VISIBLE);
                    findViewById(R.id.divider_fingerprint_unlock).setVisibility(View.VISIBLE);
                }

                // The helper is built only when fingerprint is available and turned on, here or
                // by the switch. The null checks elsewhere rely on this.
                if (fingerprintAvailable && fingerprintUnlockEnabled) {
                    fingerprintHelper = new FingerprintHelper(getSystemService(FingerprintManager.class), fingerprintCallback);
                }
            } catch (SecurityException e) {
                fingerprintAvailable = false;
                e.printStackTrace();
            } catch (Exception e) {
                fingerprintAvailable = false;
                e.printStackTrace();
            }
        }


    }

    /**
     * Only applies bold or regular faces through TextStyler; it changes no state.
     */
    private void applyTextStyles() {
        TextStyler textStyler = new TextStyler(this.getApplicationContext());
        textStyler.setBold((TextView) findViewById(R.id.tv_time_out));
        textStyler.setRegular(oneTimeText);
        textStyler.setRegular(alwaysText);
        textStyler.setRegular((TextView) findViewById(R.id.tv_confirm));
        textStyler.setRegular((TextView) findViewById(R.id.tv_cancel));
        textStyler.setBold((TextView) findViewById(R.id.title_name));
        textStyler.setRegular((TextView) findViewById(R.id.tv_how_it_work));
        textStyler.setBold((TextView) findViewById(R.id.tv_how_it_work_des));
        textStyler.setBold((TextView) findViewById(R.id.tv_anti_theft));
        textStyler.setRegular((TextView) findViewById(R.id.tv_anti_theft_enable));
        textStyler.setBold((TextView) findViewById(R.id.tv_alerts_frequency));
        textStyler.setBold((TextView) findViewById(R.id.tv_alerts));
        textStyler.setBold((TextView) findViewById(R.id.tv_change_pass));
        textStyler.setBold((TextView) findViewById(R.id.tv_fingerprint_unlock));

        textStyler.setBold((TextView) findViewById(R.id.tv_waiting_time_title));
        textStyler.setRegular((TextView) findViewById(R.id.tv_waiting_time));

        textStyler.setRegular((TextView) findViewById(R.id.tv_title_alerts_mode));
        textStyler.setBold((TextView) findViewById(R.id.tv_sound_level));
        textStyler.setRegular((TextView) findViewById(R.id.tv_volume_value));
        textStyler.setBold((TextView) findViewById(R.id.tv_vibrate));
        textStyler.setBold((TextView) findViewById(R.id.tv_flash_alert));

        textStyler.setBold((TextView) findViewById(R.id.tv_create_new));
        textStyler.setBold((TextView) findViewById(R.id.tv_create_notice));
    }

    /**
     * Sets the alert-frequency buttons, then the panels for the mode. Mode 1 becomes 2 when the
     * feature is disabled and 3 otherwise, so no later code sees mode 1.
     */
    private void applyMode() {
        updateAlertModeUi();
        if (mode == 0) {
            showTimeOutScreen();
        } else if (mode == 2) {//1st step
            timeOutLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else if (mode == 3) {//check pass
            updateFingerprintUi();
            timeOutLayout.setVisibility(View.GONE);
            introLayout.setVisibility(View.VISIBLE);
            createNoticeText.setVisibility(View.INVISIBLE);
        } else if (mode == 1) {
            if (!settings.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE")) {
                mode = 2;
                timeOutLayout.setVisibility(View.GONE);
                introLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                //check password
                mode = 3;
                timeOutLayout.setVisibility(View.GONE);
                introLayout.setVisibility(View.VISIBLE);

                patternHintText.setText(R.string.draw_unlock_pattern);
                createNoticeText.setVisibility(View.INVISIBLE);
            }

        }

        // In mode 2 the stored fingerprint option is cleared before it is read back below, so the
        // switch starts off there.
        if (mode == 2)
            settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_FINGERPRINT_UNLOCK", false);
        if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_FINGERPRINT_UNLOCK")) {
            fingerprintUnlockEnabled = true;
            fingerprintSwitch.setCheckedNoEvent(true);
        } else {
            fingerprintUnlockEnabled = false;
            fingerprintSwitch.setCheckedNoEvent(false);
        }
        // Runs last, because it needs fingerprintUnlockEnabled, set just above, to decide whether
        // to build the helper.
        checkFingerprintSupport();
    }


    /**
     * Must run before any other setup, because the other methods use the fields bound here. It
     * ends with the pattern panel shown and the settings hidden, so the screen opens locked.
     */
    private void findViews() {
        patternHintText = findViewById(R.id.tv_create_new);
        createNoticeText = findViewById(R.id.tv_create_notice);
        patternView = findViewById(R.id.plv_pass);
        cancelText = findViewById(R.id.tv_cancel);

        confirmText = findViewById(R.id.tv_confirm);
        bottomLayout = findViewById(R.id.layout_bottom);
        FrameLayout cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);

        fingerprintLockView = findViewById(R.id.view_fingerprint_lock);
        fingerprintIcon = findViewById(R.id.img_fingerprint);
        fingerprintAnimation = findViewById(R.id.fingerprint_animation);
        FrameLayout backButton = findViewById(R.id.btn_back);
        passLayout = findViewById(R.id.layout_pass);
        settingScrollView = findViewById(R.id.layout_anti_theft_setting);
        patternViewButton = findViewById(R.id.btn_pattern_view);
        contentLayout = findViewById(R.id.view_content);
        timeOutText = findViewById(R.id.tv_time_out);
        timeOutLayout = findViewById(R.id.layout_time_out);
        introLayout = findViewById(R.id.view_intro_anim);
        RelativeLayout vibrateRow = findViewById(R.id.ll_vibrate);
        RelativeLayout btnFlashAlert = findViewById(R.id.btn_flash_alert);

        fingerprintUnlockRow = findViewById(R.id.btn_fingerprint_unlock);
        vibrateIcon = findViewById(R.id.img_vibrate);
        volumeIcon = findViewById(R.id.img_volume);
        flashIcon = findViewById(R.id.img_flash_alert);
        flashSwitch = findViewById(R.id.switch_flash_alert);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        RelativeLayout btnAntiTheftEnable = findViewById(R.id.btn_anti_theft_enable);
        RelativeLayout btnChangePass = findViewById(R.id.ll_change_pass);

        enableSwitch = findViewById(R.id.sw_anti_theft_enable);
        timeOutIcon = findViewById(R.id.img_time_out);
        waitingTimeText = findViewById(R.id.tv_waiting_time);
        waitingTimeSeekBar = findViewById(R.id.seek_bar_waiting_time);
        volumeSeekBar = findViewById(R.id.seek_bar_volume);

        // Each move stores the seconds and pads values below 10 to two digits. For example, 7
        // formats "%d%ds" with 0 and 7 to "07s", while 15 gives "15s".
        waitingTimeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                settings.updateStaticValueInt("COLUMN_ANTI_THEFT_SETTING_TIME_OUT", seekParams.progress);
                if (seekParams.progress < 10) {
                    waitingTimeText.setText(String.format(Locale.getDefault(), "%d%ds", 0, seekParams.progress));
                } else {
                    waitingTimeText.setText(String.format(Locale.getDefault(), "%ds", seekParams.progress));
                }

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Each move stores the volume and shows it as a number. 0 switches the icon to silent, any
        // other value to volume on.
        volumeSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                settings.updateStaticValueInt("COLUMN_ANTI_THEFT_SETTING_VOLUME", seekParams.progress);
                volumeValueText.setText(String.format(Locale.getDefault(), "%d", seekParams.progress));
                if (seekParams.progress == 0) {
                    volumeIcon.setImageResource(R.drawable.ic_silent);
                } else {
                    volumeIcon.setImageResource(R.drawable.ic_volume_on);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });


        // Every clickable row and button shares clickListener; the two alert-frequency buttons are
        // wired after their fields are bound further down.
        backButton.setOnClickListener(clickListener);

        fingerprintUnlockRow.setOnClickListener(clickListener);
        patternViewButton.setOnClickListener(clickListener);
        vibrateRow.setOnClickListener(clickListener);
        btnFlashAlert.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        btnAntiTheftEnable.setOnClickListener(clickListener);
        btnChangePass.setOnClickListener(clickListener);

        fingerprintSwitch = findViewById(R.id.switch_fingerprint_unlock);
        volumeValueText = findViewById(R.id.tv_volume_value);

        alertsOneTimeButton = findViewById(R.id.btn_alerts_one_time);
        alertsAlwaysButton = findViewById(R.id.btn_alerts_always);
        oneTimeText = findViewById(R.id.tv_one_time);
        alwaysText = findViewById(R.id.tv_always);
        alertsOneTimeButton.setOnClickListener(clickListener);
        alertsAlwaysButton.setOnClickListener(clickListener);

        passLayout.setVisibility(View.VISIBLE);
        settingScrollView.setVisibility(View.GONE);
    }

    /**
     * Loads the stored values into the controls. The switches use no-event setters so loading does
     * not write the values back. The time text uses the same two-digit format as the seek
     * listener.
     */
    private void updateSettingsUi() {


        if (settings.getStaticBoolean("COLUMN_ANTI_THEFT_ENABLE")) {
            enableSwitch.setCheckedNoEvent(true);
            ((TextView)findViewById(R.id.tv_anti_theft_enable)).setText(R.string.enable);
            ((TextView)findViewById(R.id.tv_anti_theft_enable)).setTextColor(getResources().getColor(R.color.color_blue));
        }else {
            enableSwitch.setCheckedNoEvent(false);
            ((TextView )findViewById(R.id.tv_anti_theft_enable)).setText(R.string.disable);
            ((TextView )findViewById(R.id.tv_anti_theft_enable)).setTextColor(getResources().getColor(R.color.color_text_sub_item_setting));
        }

        int progress = settings.getStaticInt("COLUMN_ANTI_THEFT_SETTING_TIME_OUT");
        waitingTimeSeekBar.setProgress(progress);
        if (progress < 10) {
            waitingTimeText.setText(String.format(Locale.getDefault(), "%d%ds", 0, progress));
        } else {
            waitingTimeText.setText(String.format(Locale.getDefault(), "%ds", progress));
        }
        int volume = settings.getStaticInt("COLUMN_ANTI_THEFT_SETTING_VOLUME");
        volumeSeekBar.setProgress(volume);
        volumeValueText.setText(String.format(Locale.getDefault(), "%d", volume));
        if (volume == 0) {
            volumeIcon.setImageResource(R.drawable.ic_silent);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_volume_on);
        }

        vibrateSwitch.setCheckedNoEvent(settings.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_VIBRATE"));
        flashSwitch.setCheckedNoEvent(settings.getStaticBoolean("COLUMN_ANTI_THEFT_SETTING_FLASH"));
    }

    /**
     * Marks the unlock screen as running and reads the countdown length. The countdown starts only
     * if no alert is running yet; otherwise the unplug animation shows straight away.
     */
    private void showTimeOutScreen() {
        updateFingerprintUi();
        settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING", true);
        passLayout.setVisibility(View.VISIBLE);
        settingScrollView.setVisibility(View.GONE);
        patternHintText.setText(R.string.draw_unlock_pattern);
        createNoticeText.setVisibility(View.INVISIBLE);
        timeOutLayout.setVisibility(View.VISIBLE);
        introLayout.setVisibility(View.GONE);
        timeOutSeconds = settings.getStaticInt("COLUMN_ANTI_THEFT_CURRENT_TIME_OUT");
        timeOutText.setText(String.format(Locale.getDefault(), "%d", timeOutSeconds));


        // Reads mode before it is forced to 0 below. For example, onNewIntent with EXTRA_MODE 2
        // reaches this check with mode 2, so the countdown is skipped and the unplug animation is
        // shown.
        if (mode == 0 && !settings.getStaticBoolean("COLUMN_ANTI_THEFT_ALERTS_RUNNING")) {
            timeOutText.setVisibility(View.VISIBLE);
            timeOutIcon.setVisibility(View.INVISIBLE);
            startCountdownAnimation();
        } else {
            timeOutText.setVisibility(View.INVISIBLE);
            timeOutIcon.setVisibility(View.VISIBLE);
            timeOutIcon.setBackgroundResource(R.drawable.animation_unplug);
            AnimationDrawable anim = (AnimationDrawable) timeOutIcon.getBackground();
            anim.start();
            anim.setColorFilter(getResources().getColor(R.color.color_warning), PorterDuff.Mode.MULTIPLY);
        }
        mode = 0;
    }

    /**
     * Only delegates to the base class; stopAlerts, the cancel button and onCreate's error path
     * close the screen through it.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // During a change, back returns to the settings. In mode 0 back is ignored, so the
        // time-out screen closes only by unlocking.
        if ((mode == 4 || mode == 2) && changingPassword) {
            changingPassword = false;
            settingScrollView.setVisibility(View.VISIBLE);
            passLayout.setVisibility(View.GONE);
        } else {
            if (mode != 0) {
                super.onBackPressed();
                overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the orientation-specific layout without recreating the activity.
        adjustLayoutForOrientation();
    }

    /**
     * The setup order matters: findViews binds the views before use, updateSettingsUi must run
     * before applyMode, and the pattern callback is attached last. Any failure closes the
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_anti_theft);
            // Without extras the static mode keeps the value left by an earlier instance.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mode = extras.getInt("EXTRA_MODE", 0);
            }
            // Loaded once here for the shake that onFailed plays on the fingerprint icon.
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shake_x);
            // Created before findViews, because the listeners set there write through it.
            settings = new SuperCleanerDbHelper(getApplicationContext());

            findViews();
            setupSwitchListeners();
            applyTextStyles();
            applyIconTints();
            updateSettingsUi();
            applyMode();
            setupPatternListener();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the unlock-running flag before closing the database; settings is then null, so
        // nothing here touches it again.
        if (settings != null) {
            settings.updateStaticValueBoolean("COLUMN_ANTI_THEFT_UNLOCK_ALERTS_RUNNING", false);
            settings.closeDatabase();
            settings = null;
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Acts only when the screen is not already on the time-out panel. showTimeOutScreen then
        // forces mode 0 whatever the extra held.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (mode != 0) {//not already on the time-out screen
                mode = extras.getInt("EXTRA_MODE", 0);
                showTimeOutScreen();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops listening whenever the screen leaves the foreground; onResume starts it again.
        if (fingerprintAvailable && fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            applyIconTints();
            // Listening starts only in modes 0 and 3, with a built helper and no lockout.
            // Exceptions here are logged and the screen stays open.
            if (fingerprintAvailable &&
                    (mode == 0 || mode == 3) && //security check
                    fingerprintHelper != null &&
                    !fingerprintLockedOut) {
                fingerprintHelper.startListening();
            }
            if (mode == 0 || mode == 3) {
                updateFingerprintUi();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // On a restart outside modes 2 and 0, the screen locks again: mode 3, all pattern and
        // change state cleared, the settings hidden. The user must unlock again after leaving.
        if (returningFromStop) {
            returningFromStop = false;
            if (mode != 2 && mode != 0) {
                mode = 3;
                updateFingerprintUi();
                changingPassword = false;
                patternVerified = false;
                bottomLayout.setVisibility(View.GONE);
                settingScrollView.setVisibility(View.GONE);
                passLayout.setVisibility(View.VISIBLE);
                patternView.setDisplayState(true, true, true, 0);
                firstPattern = null;
                secondPattern = null;
                oldPattern = null;
                patternConfirmed = false;
                patternSaved = false;
                patternHintText.setText(R.string.draw_unlock_pattern);
                createNoticeText.setVisibility(View.INVISIBLE);
            }
        }
        adjustLayoutForOrientation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sets the flag that tells the next onStart that this is a restart.
        returningFromStop = true;
    }

    /**
     * Clears the drawing and every creation field and dims the confirm button again. The hint
     * depends on changingPassword. patternVerified and oldPatternVerified are left as they are.
     */
    public void resetPatternState() {

        patternView.setDisplayState(false, false, false, 0);
        firstPattern = null;
        secondPattern = null;
        oldPattern = null;
        patternConfirmed = false;
        patternSaved = false;
        if (changingPassword) {
            patternHintText.setText(R.string.new_enter_old_password);
            createNoticeText.setVisibility(View.INVISIBLE);
        } else {
            patternHintText.setText(R.string.draw_a_new_unlock_pattern);
            createNoticeText.setVisibility(View.VISIBLE);
        }
        cancelText.setText(R.string.cancel);
        confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_dim));
        confirmButton.invalidate();
        confirmText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
    }


}
