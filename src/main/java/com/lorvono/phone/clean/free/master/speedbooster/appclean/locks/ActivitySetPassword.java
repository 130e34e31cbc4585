package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.adapter.SecurityQuestionAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.view.PatternsUnlockView;
import com.rey.material.widget.FrameLayout;
import com.rey.material.widget.Spinner;

public class ActivitySetPassword extends AppCompatActivity {
    public EditText answerEdit;
    public PatternsUnlockView confirmPatternView;
    private String confirmPassword;
    private LinearLayout contentLayout;
    public TextView cancelResetText;
    public FrameLayout backButton;
    public FrameLayout cancelButton;
    public FrameLayout nextButton;
    private TextStyler fontHelper;
    public boolean isEditPassword = false;
    public boolean isResetPassword = false;
    public boolean newPatternConfirmed = false;
    public PatternsUnlockView newPatternView;
    public TextView noticeText;
    public boolean oldPatternVerified = false;
    public PatternsUnlockView oldPatternView;
    private String password;
    public boolean patternNotSaved = true;
    private SuperCleanerDbHelper prefs;
    public Spinner questionSpinner;
    private LinearLayout securityQuestionLayout;
    public boolean securityQuestionStep = false;
    public TextView titleText;

    public TextView nextText;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    ActivitySetPassword.this.finish();
                    return;
                case R.id.btn_cancel_reset:
                    if (ActivitySetPassword.this.patternNotSaved) {
                        ActivitySetPassword.this.finish();
                        return;
                    } else {
                        ActivitySetPassword.this.resetPatterns();
                        return;
                    }
                case R.id.btn_next:
                    if (!ActivitySetPassword.this.isResetPassword) {
                        if (ActivitySetPassword.this.newPatternConfirmed) {
                            ActivitySetPassword.this.securityQuestionStep = true;
                            ActivitySetPassword.this.newPatternConfirmed = false;
                            ActivitySetPassword.this.titleText.setText(R.string.set_a_security_question);
                            ActivitySetPassword.this.noticeText.setText(R.string.set_a_security_question_sub);
                            ActivitySetPassword.this.confirmPatternView.setVisibility(8);
                            ActivitySetPassword.this.securityQuestionLayout.setVisibility(0);
                            ActivitySetPassword.this.nextText.setText(R.string.done);
                            return;
                        } else if (!ActivitySetPassword.this.securityQuestionStep) {
                            return;
                        }
                        ActivitySetPassword.this.submitAnswer();
                        return;
                    } else if (!ActivitySetPassword.this.newPatternConfirmed) {
                        ActivitySetPassword.this.submitAnswer();
                        return;
                    } else {
                        ActivitySetPassword.this.prefs.updateStaticValueString("KEY_PASSWORD", ActivitySetPassword.this.password);
                    }
                    ActivitySetPassword.this.finish();
                    return;
                default:
                    return;
            }
        }
    };

    private void submitAnswer() {
        if (answerEdit.getText().toString().length() == 0) {
            SnackbarManager.show(Snackbar.with((Context) this).text(R.string.answer_is_not_empty).actionLabel(R.string.close).textTypeface(fontHelper.getRegularTypeface()).color(Color.parseColor("#FF8A80")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
        } else if (isResetPassword) {
            boolean questionMatches = prefs.getStaticString("KEY_QUESTION").equals(questionSpinner.getSelectedItem().toString());
            boolean answerMatches = prefs.getStaticString("KEY_ANSWER").equals(answerEdit.getText().toString());
            if (questionMatches && answerMatches) {
                securityQuestionLayout.setVisibility(8);
                newPatternView.setVisibility(0);
                confirmPatternView.setVisibility(8);
                titleText.setText(R.string.draw_a_new_unlock_pattern);
                noticeText.setText(R.string.please_remember_this_unlock_pattern);
                nextButton.setBackgroundDrawable((getResources().getDrawable(R.drawable.btn_dim)));
                nextButton.invalidate();
                nextText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
                return;
            }
            answerEdit.setText("");
            SnackbarManager.show(Snackbar.with((Context) this).text(R.string.question_or_answer_do_not_match).actionLabel(R.string.close).textTypeface(fontHelper.getRegularTypeface()).color(Color.parseColor("#FF8A80")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
        } else {
            prefs.updateStaticValueString("KEY_PASSWORD", password);
            prefs.updateStaticValueString("KEY_QUESTION", questionSpinner.getSelectedItem().toString());
            prefs.updateStaticValueString("KEY_ANSWER", answerEdit.getText().toString());
            if (!isEditPassword) {
                prefs.updateStaticValueBoolean("KEY_APP_LOCKER_SERVICE", true);
                startActivity(new Intent(this, ActivityAppsLockHome.class));
            }
            finish();
        }
    }

    private void applyTextStyles() {
        fontHelper.setBold((TextView) findViewById(R.id.title_name));
        fontHelper.setBold(titleText);
        fontHelper.setRegular(cancelResetText);
        fontHelper.setRegular(nextText);
        fontHelper.setBold(noticeText);
    }

    private void initViews() {
        backButton = (FrameLayout) findViewById(R.id.btn_back);
        cancelButton = (FrameLayout) findViewById(R.id.btn_cancel_reset);
        nextButton = (FrameLayout) findViewById(R.id.btn_next);
        contentLayout = (LinearLayout) findViewById(R.id.view_content);
        answerEdit = (EditText) findViewById(R.id.edt_answer);
        oldPatternView = (PatternsUnlockView) findViewById(R.id.lv_old_pass);
        newPatternView = (PatternsUnlockView) findViewById(R.id.lv_new_pass);
        confirmPatternView = (PatternsUnlockView) findViewById(R.id.lv_new_pass_again);
        questionSpinner = (Spinner) findViewById(R.id.spinner_question);
        titleText = (TextView) findViewById(R.id.tv_create_new);
        noticeText = (TextView) findViewById(R.id.tv_create_notice);
        securityQuestionLayout = (LinearLayout) findViewById(R.id.ll_security_question);
        cancelResetText = (TextView) findViewById(R.id.tv_cancel_reset);
        nextText = (TextView) findViewById(R.id.tv_next);
        backButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        if (isResetPassword) {
            oldPatternView.setVisibility(8);
            newPatternView.setVisibility(8);
            confirmPatternView.setVisibility(8);
            securityQuestionLayout.setVisibility(0);
            titleText.setText(R.string.reset_password);
            noticeText.setText(R.string.please_select_and_answer_your_security_questions);
            nextButton.setBackgroundDrawable((getResources().getDrawable(R.drawable.bg_btn_bottom)));
            nextButton.invalidate();
            nextText.setTextColor(getResources().getColor(R.color.color_white));
        }
        if (isEditPassword) {
            oldPatternView.setVisibility(0);
            newPatternView.setVisibility(8);
            confirmPatternView.setVisibility(8);
            securityQuestionLayout.setVisibility(8);
            password = prefs.getStaticString("KEY_PASSWORD");
            titleText.setText(R.string.new_enter_old_password);
            noticeText.setVisibility(4);
        }
        oldPatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            @Override
            public void onPatternReset() {
                if (ActivitySetPassword.this.oldPatternVerified) {
                    ActivitySetPassword.this.oldPatternView.setVisibility(8);
                    ActivitySetPassword.this.newPatternView.setVisibility(0);
                    ActivitySetPassword.this.titleText.setText(R.string.draw_a_new_unlock_pattern);
                    ActivitySetPassword.this.noticeText.setVisibility(0);
                    return;
                }
                ActivitySetPassword.this.titleText.setText(R.string.new_enter_old_password);
            }

            @Override
            public void onPatternChanged(int[] ids) {
                if (ids.length == 1) {
                    ActivitySetPassword.this.titleText.setText(R.string.release_when_done);
                }
            }

            @Override
            public void onPatternComplete(int[] ids) {
                if (ActivitySetPassword.this.password.equals(SystemUtils.joinInts(ids))) {
                    ActivitySetPassword.this.password = "";
                    ActivitySetPassword.this.oldPatternVerified = true;
                    ActivitySetPassword.this.oldPatternView.setDisplayState(true, false, true, 0L);
                    return;
                }
                ActivitySetPassword.this.oldPatternView.setDisplayState(true, true, true, 0L);
                ActivitySetPassword.this.titleText.setText(R.string.patterns_do_not_match);
            }
        });
        newPatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            @Override
            public void onPatternReset() {
                ActivitySetPassword.this.titleText.setText(R.string.draw_the_pattern_again_to_confirm);
                ActivitySetPassword.this.newPatternView.setVisibility(8);
                ActivitySetPassword.this.confirmPatternView.setVisibility(0);
            }

            @Override
            public void onPatternChanged(int[] ids) {
                if (ids.length == 1) {
                    ActivitySetPassword.this.titleText.setText(R.string.release_when_done);
                }
            }

            @Override
            public void onPatternComplete(int[] ids) {
                if (ids.length < 3) {
                    ActivitySetPassword.this.newPatternView.setDisplayState(false, false, false, 0L);
                    ActivitySetPassword.this.titleText.setText(R.string.please_connect_at_least_3dots);
                    return;
                }
                ActivitySetPassword.this.password = SystemUtils.joinInts(ids);
                if (ActivitySetPassword.this.password != null) {
                    ActivitySetPassword.this.newPatternView.setDisplayState(true, false, true, 0L);
                    ActivitySetPassword.this.titleText.setText(R.string.pattern_saved);
                    ActivitySetPassword.this.patternNotSaved = false;
                    ActivitySetPassword.this.cancelResetText.setText(R.string.reset);
                }
            }
        });
        confirmPatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            @Override
            public void onPatternReset() {
            }

            @Override
            public void onPatternChanged(int[] ids) {
                if (ids.length == 1) {
                    ActivitySetPassword.this.titleText.setText(R.string.release_when_done);
                }
            }

            @Override
            public void onPatternComplete(int[] ids) {
                ActivitySetPassword.this.confirmPassword = SystemUtils.joinInts(ids);
                if (ActivitySetPassword.this.password.equals(ActivitySetPassword.this.confirmPassword)) {
                    ActivitySetPassword.this.nextButton.setBackgroundDrawable((ActivitySetPassword.this.getResources().getDrawable(R.drawable.bg_btn_bottom)));
                    ActivitySetPassword.this.nextButton.invalidate();
                    ActivitySetPassword.this.nextText.setTextColor(ActivitySetPassword.this.getResources().getColor(R.color.color_white));
                    ActivitySetPassword.this.titleText.setText(R.string.your_unlock_pattern_has_been_set_as_below);
                    ActivitySetPassword.this.confirmPatternView.setDisplayState(true, false, false, 0L);
                    ActivitySetPassword.this.newPatternConfirmed = true;
                    return;
                }
                ActivitySetPassword.this.confirmPatternView.setDisplayState(true, true, true, 0L);
                ActivitySetPassword.this.titleText.setText(R.string.patterns_do_not_match);
            }
        });
        SecurityQuestionAdapter adapter = new SecurityQuestionAdapter(getApplicationContext(), R.layout.item_security_question_row_spn, getResources().getStringArray(R.array.question_arrays));
        questionSpinner.setAdapter(adapter);
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    ActivitySetPassword.this.submitAnswer();
                }
                return false;
            }
        });
        updateOrientation();
    }

    private void setupStatusBar() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.status_bar_background), getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
    }

    private void updateOrientation() {
        boolean isLandscape = getResources().getConfiguration().orientation == 2;
        if (isLandscape) {
            contentLayout.setOrientation(0);
        } else {
            contentLayout.setOrientation(1);
        }
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) securityQuestionLayout.getLayoutParams();
        lp.gravity = isLandscape ? 17 : 48;
        securityQuestionLayout.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_lock_set_password);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            isResetPassword = extra.getBoolean("FLAG_RESET_PASSWORD", false);
            isEditPassword = extra.getBoolean("FLAG_EDIT_PASSWORD", false);
        }
        prefs = new SuperCleanerDbHelper(this);
        fontHelper = new TextStyler(this);
        initViews();
        setupStatusBar();
        applyTextStyles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public void resetPatterns() {
        newPatternView.setDisplayState(false, false, false, 0L);
        confirmPatternView.setDisplayState(false, false, false, 0L);
        if (isResetPassword) {
            newPatternConfirmed = false;
            securityQuestionLayout.setVisibility(8);
            newPatternView.setVisibility(0);
            confirmPatternView.setVisibility(8);
            titleText.setText(R.string.draw_a_new_unlock_pattern);
            noticeText.setText(R.string.please_remember_this_unlock_pattern);
            nextButton.setBackgroundDrawable((getResources().getDrawable(R.drawable.btn_dim)));
            nextButton.invalidate();
            nextText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
            return;
        }
        patternNotSaved = true;
        newPatternConfirmed = false;
        securityQuestionStep = false;
        nextButton.setBackgroundDrawable((getResources().getDrawable(R.drawable.btn_dim)));
        nextButton.invalidate();
        cancelResetText.setText(R.string.cancel);
        titleText.setText(R.string.draw_a_new_unlock_pattern);
        nextText.setText(R.string.confirm);
        newPatternView.setVisibility(0);
        confirmPatternView.setVisibility(8);
        securityQuestionLayout.setVisibility(8);
        nextText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
        answerEdit.setText("");
        questionSpinner.setSelection(0);
    }
}
