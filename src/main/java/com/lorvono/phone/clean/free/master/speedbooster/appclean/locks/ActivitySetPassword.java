/*
 * Runs the app-lock pattern setup screen in one of three modes chosen by intent extras. It can
 * create a pattern plus security question, reset the pattern after the stored question is
 * answered, or edit it after the old pattern is redrawn. Pattern views report strokes through
 * gesture callbacks, which keep the drawn sequence in password and set boolean step flags. The
 * shared click listener and submitAnswer read those flags to pick the next screen and to decide
 * when to write KEY_PASSWORD, KEY_QUESTION and KEY_ANSWER through the database helper. onCreate
 * must read the mode flags and create prefs before initViews, because initViews and its callbacks
 * use both.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
    /**
     * Joined form of the confirmation stroke; it only ever counts if it equals password.
     */
    private String confirmPassword;
    private LinearLayout contentLayout;
    public TextView cancelResetText;
    public FrameLayout backButton;
    public FrameLayout cancelButton;
    public FrameLayout nextButton;
    private TextStyler fontHelper;
    /**
     * Edit mode: the old pattern must be matched first, and saving skips enabling the locker
     * service and opening the lock home screen.
     */
    public boolean isEditPassword = false;
    /**
     * Reset mode: the stored question and answer must match before a new pattern may be drawn, and
     * Next then saves only KEY_PASSWORD.
     */
    public boolean isResetPassword = false;
    /**
     * Set when the confirmation stroke equals password; the next Next click consumes it, so it
     * also gates the move to the question step or the final save.
     */
    public boolean newPatternConfirmed = false;
    public PatternsUnlockView newPatternView;
    public TextView noticeText;
    /**
     * Set once the old pattern in edit mode matches the stored one; the old view's reset callback
     * reads it to move on to the new-pattern view.
     */
    public boolean oldPatternVerified = false;
    public PatternsUnlockView oldPatternView;
    /**
     * Holds the stored pattern while the old one is being checked in edit mode, and then the newly
     * drawn pattern that is compared with the confirmation and saved.
     */
    private String password;
    /**
     * Stays true until a new pattern of at least three dots is drawn; while true, the cancel/reset
     * button closes the screen instead of rewinding.
     */
    public boolean patternNotSaved = true;
    private SuperCleanerDbHelper prefs;
    public Spinner questionSpinner;
    private LinearLayout securityQuestionLayout;
    /**
     * True only after the confirmed pattern has moved the screen to the question form; before
     * that, Next clicks outside reset mode are ignored unless newPatternConfirmed is set.
     */
    public boolean securityQuestionStep = false;
    public TextView titleText;

    public TextView nextText;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    return;
                case R.id.btn_cancel_reset:
                    // Before any pattern is saved there is nothing to rewind, so the button acts
                    // as cancel; afterwards its label reads reset and it clears the drawn
                    // patterns.
                    if (patternNotSaved) {
                        finish();
                        return;
                    } else {
                        resetPatterns();
                        return;
                    }
                case R.id.btn_next:
                    // In create or edit mode, Next runs in two stages. The first click after
                    // confirmation switches to the question form, and a later click in that form
                    // submits the answer.
                    if (!isResetPassword) {
                        if (newPatternConfirmed) {
                            securityQuestionStep = true;
                            newPatternConfirmed = false;
                            titleText.setText(R.string.set_a_security_question);
                            noticeText.setText(R.string.set_a_security_question_sub);
                            confirmPatternView.setVisibility(View.GONE);
                            securityQuestionLayout.setVisibility(View.VISIBLE);
                            nextText.setText(R.string.done);
                            return;
                        } else if (!securityQuestionStep) {
                            return;
                        }
                        submitAnswer();
                        return;
                    } else if (!newPatternConfirmed) {
                        submitAnswer();
                        return;
                    } else {
                        prefs.updateStaticValueString("KEY_PASSWORD", password);
                    }
                    finish();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * An empty answer only raises a snackbar. In reset mode the selected question and typed answer
     * must both equal the stored strings exactly; on success the screen switches to drawing a new
     * pattern. Otherwise the pattern, question and answer are all saved.
     */
    private void submitAnswer() {
        if (answerEdit.getText().toString().length() == 0) {
            SnackbarManager.show(Snackbar.with((Context) this).text(R.string.answer_is_not_empty).actionLabel(R.string.close).textTypeface(fontHelper.getRegularTypeface()).color(Color.parseColor("#FF8A80")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
        } else if (isResetPassword) {
            // Compares the spinner item's text, not its index, so the stored question must be the
            // same string the adapter shows.
            boolean questionMatches = prefs.getStaticString("KEY_QUESTION").equals(questionSpinner.getSelectedItem().toString());
            boolean answerMatches = prefs.getStaticString("KEY_ANSWER").equals(answerEdit.getText().toString());
            if (questionMatches && answerMatches) {
                securityQuestionLayout.setVisibility(View.GONE);
                newPatternView.setVisibility(View.VISIBLE);
                confirmPatternView.setVisibility(View.GONE);
                titleText.setText(R.string.draw_a_new_unlock_pattern);
                noticeText.setText(R.string.please_remember_this_unlock_pattern);
                nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dim));
                nextButton.invalidate();
                nextText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
                return;
            }
            // On a mismatch the answer is cleared, but the question selection is kept.
            answerEdit.setText("");
            SnackbarManager.show(Snackbar.with((Context) this).text(R.string.question_or_answer_do_not_match).actionLabel(R.string.close).textTypeface(fontHelper.getRegularTypeface()).color(Color.parseColor("#FF8A80")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
        } else {
            prefs.updateStaticValueString("KEY_PASSWORD", password);
            prefs.updateStaticValueString("KEY_QUESTION", questionSpinner.getSelectedItem().toString());
            prefs.updateStaticValueString("KEY_ANSWER", answerEdit.getText().toString());
            // Only a first-time setup turns the locker service flag on and opens the lock home
            // screen; an edit just saves and closes.
            if (!isEditPassword) {
                prefs.updateStaticValueBoolean("KEY_APP_LOCKER_SERVICE", true);
                startActivity(new Intent(this, ActivityAppsLockHome.class));
            }
            finish();
        }
    }

    /**
     * Must run after initViews, because it styles fields that initViews binds.
     */
    private void applyTextStyles() {
        fontHelper.setBold((TextView) findViewById(R.id.title_name));
        fontHelper.setBold(titleText);
        fontHelper.setRegular(cancelResetText);
        fontHelper.setRegular(nextText);
        fontHelper.setBold(noticeText);
    }

    /**
     * Binds views, applies the layout for the mode flags and attaches the gesture and editor
     * callbacks. If both flags were set, the edit block would run second and override the reset
     * layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        cancelButton = findViewById(R.id.btn_cancel_reset);
        nextButton = findViewById(R.id.btn_next);
        contentLayout = findViewById(R.id.view_content);
        answerEdit = findViewById(R.id.edt_answer);
        oldPatternView = findViewById(R.id.lv_old_pass);
        newPatternView = findViewById(R.id.lv_new_pass);
        confirmPatternView = findViewById(R.id.lv_new_pass_again);
        questionSpinner = findViewById(R.id.spinner_question);
        titleText = findViewById(R.id.tv_create_new);
        noticeText = findViewById(R.id.tv_create_notice);
        securityQuestionLayout = findViewById(R.id.ll_security_question);
        cancelResetText = findViewById(R.id.tv_cancel_reset);
        nextText = findViewById(R.id.tv_next);
        backButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        if (isResetPassword) {
            oldPatternView.setVisibility(View.GONE);
            newPatternView.setVisibility(View.GONE);
            confirmPatternView.setVisibility(View.GONE);
            securityQuestionLayout.setVisibility(View.VISIBLE);
            titleText.setText(R.string.reset_password);
            noticeText.setText(R.string.please_select_and_answer_your_security_questions);
            nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_bottom));
            nextButton.invalidate();
            nextText.setTextColor(getResources().getColor(R.color.color_white));
        }
        if (isEditPassword) {
            oldPatternView.setVisibility(View.VISIBLE);
            newPatternView.setVisibility(View.GONE);
            confirmPatternView.setVisibility(View.GONE);
            securityQuestionLayout.setVisibility(View.GONE);
            // Loads the stored pattern so the old-pattern callback can compare against it; the
            // same field is later overwritten by the new pattern.
            password = prefs.getStaticString("KEY_PASSWORD");
            titleText.setText(R.string.new_enter_old_password);
            noticeText.setVisibility(View.INVISIBLE);
        }
        oldPatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            @Override
            public void onPatternReset() {
                // Reached when the view reports a reset. Only a verified old pattern advances to
                // the new-pattern view; otherwise the prompt to enter the old pattern is restored.
                if (oldPatternVerified) {
                    oldPatternView.setVisibility(View.GONE);
                    newPatternView.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.draw_a_new_unlock_pattern);
                    noticeText.setVisibility(View.VISIBLE);
                    return;
                }
                titleText.setText(R.string.new_enter_old_password);
            }

            @Override
            public void onPatternChanged(int[] ids) {
                // A length of one means the first dot was just touched, so the hint changes once
                // per stroke.
                if (ids.length == 1) {
                    titleText.setText(R.string.release_when_done);
                }
            }

            @Override
            public void onPatternComplete(int[] ids) {
                // A match clears password so the new-pattern step starts from an empty value, and
                // it marks the old pattern verified. A mismatch shows the error state with the
                // second display flag set.
                if (password.equals(SystemUtils.joinInts(ids))) {
                    password = "";
                    oldPatternVerified = true;
                    oldPatternView.setDisplayState(true, false, true, 0L);
                    return;
                }
                oldPatternView.setDisplayState(true, true, true, 0L);
                titleText.setText(R.string.patterns_do_not_match);
            }
        });
        newPatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            @Override
            public void onPatternReset() {
                titleText.setText(R.string.draw_the_pattern_again_to_confirm);
                newPatternView.setVisibility(View.GONE);
                confirmPatternView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPatternChanged(int[] ids) {
                if (ids.length == 1) {
                    titleText.setText(R.string.release_when_done);
                }
            }

            @Override
            public void onPatternComplete(int[] ids) {
                // Strokes of one or two dots are rejected and nothing is stored; three or more
                // dots are joined into password.
                if (ids.length < 3) {
                    newPatternView.setDisplayState(false, false, false, 0L);
                    titleText.setText(R.string.please_connect_at_least_3dots);
                    return;
                }
                password = SystemUtils.joinInts(ids);
                if (password != null) {
                    newPatternView.setDisplayState(true, false, true, 0L);
                    titleText.setText(R.string.pattern_saved);
                    // From here the cancel/reset button rewinds the patterns instead of closing
                    // the screen.
                    patternNotSaved = false;
                    cancelResetText.setText(R.string.reset);
                }
            }
        });
        confirmPatternView.setGestureCallback(new PatternsUnlockView.GestureCallback() {
            // Intentionally empty: leaving the confirmation view is driven by the Next button, not
            // by a reset.
            @Override
            public void onPatternReset() {
            }

            @Override
            public void onPatternChanged(int[] ids) {
                if (ids.length == 1) {
                    titleText.setText(R.string.release_when_done);
                }
            }

            @Override
            public void onPatternComplete(int[] ids) {
                confirmPassword = SystemUtils.joinInts(ids);
                // Only an exact match of the joined sequences sets newPatternConfirmed and
                // restyles the Next button. The restyling is visual only; the click listener
                // checks the flag, not the appearance.
                if (password.equals(confirmPassword)) {
                    nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_bottom));
                    nextButton.invalidate();
                    nextText.setTextColor(getResources().getColor(R.color.color_white));
                    titleText.setText(R.string.your_unlock_pattern_has_been_set_as_below);
                    confirmPatternView.setDisplayState(true, false, false, 0L);
                    newPatternConfirmed = true;
                    return;
                }
                confirmPatternView.setDisplayState(true, true, true, 0L);
                titleText.setText(R.string.patterns_do_not_match);
            }
        });
        // The question list comes from the question_arrays resource, and the selected item's text
        // is what gets stored and compared.
        SecurityQuestionAdapter adapter = new SecurityQuestionAdapter(getApplicationContext(), R.layout.item_security_question_row_spn, getResources().getStringArray(R.array.question_arrays));
        questionSpinner.setAdapter(adapter);
        answerEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard takes the same path as the submit step of Next.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitAnswer();
                }
                // Returning false leaves the default keyboard action, such as closing the
                // keyboard, to the system.
                return false;
            }
        });
        // Sets the initial orientation layout; onConfigurationChanged repeats it on later
        // rotations.
        updateOrientation();
    }

    private void setupStatusBar() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.status_bar_background), getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
    }

    /**
     * Landscape lays the content side by side with the question form centred; portrait stacks it
     * with the form at the top.
     */
    private void updateOrientation() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // The cast requires the question layout's parent to be a plain FrameLayout; other parent
        // types would throw ClassCastException.
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) securityQuestionLayout.getLayoutParams();
        lp.gravity = isLandscape ? Gravity.CENTER : Gravity.TOP;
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
        // Android calls this only for changes the activity declares it handles itself, so the
        // layout must be adjusted here instead of on recreation.
        updateOrientation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_lock_set_password);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Both flags default to false, so an intent without extras opens the first-time
            // creation flow.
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
        // Only a request; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    /**
     * Clears both pattern views and returns to drawing a new pattern. Reset mode keeps
     * patternNotSaved and its reset label. Other modes restore the initial create state, including
     * the cancel label, an empty answer and the first question.
     */
    public void resetPatterns() {
        newPatternView.setDisplayState(false, false, false, 0L);
        confirmPatternView.setDisplayState(false, false, false, 0L);
        // In reset mode the question was already answered, so only the drawing step is repeated
        // and the question form stays hidden.
        if (isResetPassword) {
            newPatternConfirmed = false;
            securityQuestionLayout.setVisibility(View.GONE);
            newPatternView.setVisibility(View.VISIBLE);
            confirmPatternView.setVisibility(View.GONE);
            titleText.setText(R.string.draw_a_new_unlock_pattern);
            noticeText.setText(R.string.please_remember_this_unlock_pattern);
            nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dim));
            nextButton.invalidate();
            nextText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
            return;
        }
        // Clearing these three flags makes the next Next click do nothing until a new pattern is
        // drawn and confirmed again.
        patternNotSaved = true;
        newPatternConfirmed = false;
        securityQuestionStep = false;
        nextButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_dim));
        nextButton.invalidate();
        cancelResetText.setText(R.string.cancel);
        titleText.setText(R.string.draw_a_new_unlock_pattern);
        nextText.setText(R.string.confirm);
        newPatternView.setVisibility(View.VISIBLE);
        confirmPatternView.setVisibility(View.GONE);
        securityQuestionLayout.setVisibility(View.GONE);
        nextText.setTextColor(getResources().getColor(R.color.color_text_item_setting));
        answerEdit.setText("");
        questionSpinner.setSelection(0);
    }
}
