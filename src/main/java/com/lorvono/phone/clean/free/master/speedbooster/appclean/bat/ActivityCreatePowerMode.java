/*
 * Lets the user create or edit a named settings profile and saves it through the mode store. A
 * profile holds wifi, mobile data, bluetooth, sync and haptic switches, a brightness value, a
 * screen timeout and a sound mode. onCreate binds and styles the views, fills them from an
 * "EDIT_MODE" extra when one is present, and then loads the stored profiles used for the
 * duplicate-name check. One shared click listener drives every row and button, and brightness,
 * timeout and sound live in fields that are mirrored into their labels and sound buttons. Done
 * validates the name, copies widget state into a profile, stores it and returns RESULT_OK with an
 * extra saying whether it was an edit or an addition.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.kyleduo.switchbutton.SwitchButton;
import com.rey.material.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityCreatePowerMode extends AppCompatActivity {
    /**
     * Profile read from the "EDIT_MODE" extra; it stays null when creating, and only the edit
     * branch of Done reads its id.
     */
    private PowerModeItem editedMode;
    private SuperCleanerDbHelper modeStore;
    /**
     * Position passed in "EDIT_POWER_MODE_POSITION". isNameTaken uses it to skip the edited
     * profile, the delete dialog receives it, and Done echoes it back in the result intent.
     */
    private int editPosition;
    private SwitchButton switchWifi;
    private SwitchButton switchBluetooth;
    private SwitchButton switchData;
    private SwitchButton switchSync;
    private SwitchButton switchFeedback;
    /**
     * Single profile object that Done fills from the widgets before saving. Its id is never set in
     * this class, so an edit is addressed by editedMode.id instead.
     */
    private PowerModeItem mode = new PowerModeItem();
    private TextStyler fontApplier;
    private EditText nameEdit;
    private TextView brightnessText;
    private TextView timeoutText;
    /**
     * Starts at 50, shown as "50%" once set through setBrightness; 1000 is the automatic value
     * handled there.
     */
    private int brightness = 50;
    /**
     * timeoutSeconds and timeoutIndex must describe the same choice. The defaults 30 and 2 match
     * the case 2 branch of setTimeoutIndex, and both setters update the pair together.
     */
    private int timeoutSeconds = 30;
    private int timeoutIndex = 2;
    // 0 = sound off, 1 = vibrate, 2 = sound on
    private int soundMode = 1;
    private FrameLayout soundOnButton;
    private FrameLayout soundOffButton;
    private FrameLayout soundVibrateButton;
    private ImageView soundUpIcon;
    private ImageView soundOffIcon;
    private ImageView soundVibrateIcon;
    /**
     * Profiles read from the store in onCreate. isNameTaken iterates this list, so it must be
     * loaded before Done can be handled.
     */
    private ArrayList<PowerModeItem> modeList;
    /**
     * Set only by loadEditMode. It makes Delete either open the delete dialog or just close, and
     * makes Done either update or insert.
     */
    private boolean isEditing = false;
    /**
     * Replaced by a new instance each time a dialog is opened.
     */
    private DialogManager settingDialog;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The keyboard is dismissed before any handling, whichever view was tapped.
            hideKeyboard(view);
            int id = view.getId();
            // Back falls straight through to the final onBackPressed call. Delete also reaches it
            // when not editing, so in create mode that button only closes the screen.
            if (id != R.id.btn_back) {
                if (id != R.id.btn_delete) {
                    if (id != R.id.btn_done) {
                        switch (id) {
                            // The three sound buttons set the mode directly: off is 0, vibrate 1,
                            // on 2. updateSoundButtons then repaints all three.
                            case R.id.btn_sound_off:
                                soundMode = 0;
                                updateSoundButtons();
                                return;
                            case R.id.btn_sound_on:
                                soundMode = 2;
                                updateSoundButtons();
                                return;
                            case R.id.btn_sound_vibrate:
                                soundMode = 1;
                                updateSoundButtons();
                                return;
                            default:
                                switch (id) {
                                    case R.id.fl_bluetooth:
                                        // Tapping a row toggles its switch, so the whole row acts
                                        // as the switch's touch target; setCheckedNoEvent changes
                                        // the state without firing the switch's change listener.
                                        switchBluetooth.setCheckedNoEvent(!switchBluetooth.isChecked());
                                        return;
                                    case R.id.fl_brightness:
                                        // Opens the brightness dialog with the current value. This
                                        // class reads nothing back from the dialog itself;
                                        // setBrightness is public and updates the field and the
                                        // label.
                                        settingDialog = new DialogManager(ActivityCreatePowerMode.this);
                                        settingDialog.showBrightnessDialog(brightness);
                                        return;
                                    default:
                                        switch (id) {
                                            case R.id.fl_haptic:
                                                switchFeedback.setCheckedNoEvent(!switchFeedback.isChecked());
                                                return;
                                            case R.id.fl_mobile_data:
                                                switchData.setCheckedNoEvent(!switchData.isChecked());
                                                return;
                                            case R.id.fl_screen_time_out:
                                                settingDialog = new DialogManager(ActivityCreatePowerMode.this);
                                                // The dialog gets the index, not seconds;
                                                // setTimeoutIndex turns an index back into seconds
                                                // and a label.
                                                settingDialog.showTimeoutDialog(timeoutIndex);
                                                return;
                                            case R.id.fl_sound:
                                                // Cycles vibrate, then on, then off: from soundMode
                                                // 1 a tap gives 2, the next gives 0, the next gives
                                                // 1 again. Any other stored value also lands on 1
                                                // through the default branch.
                                                switch (soundMode) {
                                                    case 1:
                                                        soundMode = 2;
                                                        updateSoundButtons();
                                                        return;
                                                    case 2:
                                                        soundMode = 0;
                                                        updateSoundButtons();
                                                        return;
                                                    default:
                                                        soundMode = 1;
                                                        updateSoundButtons();
                                                        return;
                                                }
                                            case R.id.fl_sync:
                                                switchSync.setCheckedNoEvent(!switchSync.isChecked());
                                                return;
                                            case R.id.fl_wifi:
                                                switchWifi.setCheckedNoEvent(!switchWifi.isChecked());
                                                return;
                                            default:
                                                return;
                                        }
                                }
                        }
                    } else if (nameEdit.getText().toString().isEmpty()) {
                        // An empty name is rejected before the duplicate check. A name made only
                        // of spaces is not empty and passes this test.
                        SnackbarManager.show(Snackbar.with(ActivityCreatePowerMode.this).text(R.string.fill_in_mode_name)
                                .textTypeface(fontApplier.getBoldTypeface())
                                .actionLabel(R.string.close)
                                .actionLabelTypeface(fontApplier.getRegularTypeface())
                                .color(getResources().getColor(R.color.color_warning))
                                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
                        return;
                    } else if (!isNameTaken()) {
                        // Switch states are read only at Done time, so earlier toggles leave the
                        // profile untouched until here. Brightness, timeout and sound come from
                        // fields rather than from widgets.
                        mode.wifi = switchWifi.isChecked();
                        mode.mobileData = switchData.isChecked();
                        mode.bluetooth = switchBluetooth.isChecked();
                        mode.sync = switchSync.isChecked();
                        mode.brightness = brightness;
                        mode.screenTimeout = timeoutSeconds;
                        mode.hapticFeedback = switchFeedback.isChecked();
                        mode.sound = soundMode;
                        // The name is saved exactly as typed, without trimming.
                        mode.name = nameEdit.getText().toString();
                        Intent intent = new Intent();
                        if (isEditing) {
                            // In edit mode the stored row is addressed by editedMode.id. A new mode
                            // passes 0 with the flag false.
                            modeStore.saveSaveModeProfile(mode, true, editedMode.id);
                            // RESULT_MODE 1 plus the position tells the caller which list entry
                            // changed; RESULT_MODE 2 below marks an addition and carries no
                            // position.
                            intent.putExtra("RESULT_MODE", 1);
                            intent.putExtra("RESULT_ITEM_EDIT_POSITION", editPosition);
                        } else {
                            modeStore.saveSaveModeProfile(mode, false, 0);
                            intent.putExtra("RESULT_MODE", 2);
                        }
                        // RESULT_OK is set only here, so the caller handles the result only when
                        // Done succeeds. Back and Delete finish without setting it.
                        setResult(RESULT_OK, intent);
                        // Closes through the overridden onBackPressed, which also plays the exit
                        // animation.
                        onBackPressed();
                        return;
                    } else {
                        // A name matching another profile, ignoring case, shows this warning and
                        // keeps the screen open with all edits intact.
                        SnackbarManager.show(Snackbar.with(ActivityCreatePowerMode.this).text(R.string.this_name_already_exists)
                                .textTypeface(fontApplier.getBoldTypeface())
                                .actionLabel(R.string.close)
                                .actionLabelTypeface(fontApplier.getRegularTypeface())
                                .color(getResources().getColor(R.color.color_warning))
                                .duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
                        return;
                    }
                } else if (isEditing) {
                    // Deletion is handed to the dialog, which receives the list position. This
                    // listener neither deletes nor finishes here.
                    settingDialog = new DialogManager(ActivityCreatePowerMode.this);
                    settingDialog.showDeleteModeDialog(editPosition);
                    return;
                }
            }
            onBackPressed();
        }
    };

    /**
     * Fills the form from the "EDIT_MODE" extra. With no extras or no such extra it returns, and
     * the screen stays in create mode with the defaults from the fields and bindViews. It must run
     * after bindViews, since it writes to the name field, switches and labels.
     */
    private void loadEditMode() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            editedMode = (PowerModeItem) bundle.getSerializable("EDIT_MODE");
            if (editedMode == null) {
                return;
            }
            isEditing = true;
            ((TextView) findViewById(R.id.tv_delete)).setText(R.string.delete);
            ((TextView) findViewById(R.id.tv_title)).setText(R.string.edit_power_mode);
            // getInt gives 0 when the extra is absent, so a caller must pass the position for the
            // duplicate check and the result to address the right entry.
            editPosition = bundle.getInt("EDIT_POWER_MODE_POSITION");
            nameEdit.setText(editedMode.name);
            // Puts the cursor after the existing text. editedMode.name must not be null here.
            nameEdit.setSelection(editedMode.name.length());
            // Every switch is set explicitly, which also overrides the wifi default turned on in
            // bindViews.
            if (editedMode.wifi) {
                switchWifi.setCheckedNoEvent(true);
            } else {
                switchWifi.setCheckedNoEvent(false);
            }
            if (editedMode.mobileData) {
                switchData.setCheckedNoEvent(true);
            } else {
                switchData.setCheckedNoEvent(false);
            }
            if (editedMode.bluetooth) {
                switchBluetooth.setCheckedNoEvent(true);
            } else {
                switchBluetooth.setCheckedNoEvent(false);
            }
            if (editedMode.sync) {
                switchSync.setCheckedNoEvent(true);
            } else {
                switchSync.setCheckedNoEvent(false);
            }
            setBrightness(editedMode.brightness);
            // The stored timeout is in seconds, so setTimeoutSeconds derives the matching index
            // for the dialog; for example 300 gives index 5 and the 5 minute label.
            setTimeoutSeconds(editedMode.screenTimeout);
            if (editedMode.hapticFeedback) {
                switchFeedback.setCheckedNoEvent(true);
            } else {
                switchFeedback.setCheckedNoEvent(false);
            }
            // Copied as stored; updateSoundButtons shows any value other than 1 or 2 as off.
            soundMode = editedMode.sound;
            updateSoundButtons();
        }
    }

    /**
     * Compares the typed name with every stored profile ignoring case, so "Night" clashes with
     * "night". When editing, the entry whose id equals that of modeList.get(editPosition) is not
     * counted, which assumes editPosition indexes modeList. An empty list gives false.
     */
    private boolean isNameTaken() {
        String name = nameEdit.getText().toString();
        for (PowerModeItem item : modeList) {
            // the mode being edited may keep its own name
            if (item.name.equalsIgnoreCase(name) && (!isEditing || item.id != modeList.get(editPosition).id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the TextStyler whose typefaces the Done warnings also use, so it must run before any
     * click is handled.
     */
    private void applyFonts() {
        fontApplier = new TextStyler(getApplicationContext());
        fontApplier.setBold(findViewById(R.id.tv_title));
        fontApplier.setRegular(findViewById(R.id.tv_add_mode));
        fontApplier.setRegular(findViewById(R.id.tv_delete));
        fontApplier.setRegular(findViewById(R.id.mode_brightness));
        fontApplier.setRegular(findViewById(R.id.mode_screen_timeout));
        fontApplier.setBold(findViewById(R.id.edt_power_mode_name));
        fontApplier.setBold(findViewById(R.id.tv_wifi));
        fontApplier.setBold(findViewById(R.id.tv_data));
        fontApplier.setBold(findViewById(R.id.tv_bluetooth));
        fontApplier.setBold(findViewById(R.id.tv_sync));
        fontApplier.setBold(findViewById(R.id.tv_brightness));
        fontApplier.setBold(findViewById(R.id.tv_screen_timeout));
        fontApplier.setBold(findViewById(R.id.tv_feedback));
        fontApplier.setBold(findViewById(R.id.tv_sound));
    }

    /**
     * Looks up every control and attaches the one clickListener to all clickable rows and buttons;
     * the listener tells them apart by view id. It runs first among the setup steps in onCreate,
     * since later steps and the listener use the fields it sets.
     */
    private void bindViews() {

        FrameLayout backButton = findViewById(R.id.btn_back);
        FrameLayout doneButton = findViewById(R.id.btn_done);
        FrameLayout deleteButton = findViewById(R.id.btn_delete);

        RelativeLayout wifiRow =  findViewById(R.id.fl_wifi);
        RelativeLayout dataRow = findViewById(R.id.fl_mobile_data);
        RelativeLayout bluetoothRow = findViewById(R.id.fl_bluetooth);
        RelativeLayout syncRow = findViewById(R.id.fl_sync);
        RelativeLayout brightnessRow = findViewById(R.id.fl_brightness);
        RelativeLayout timeoutRow = findViewById(R.id.fl_screen_time_out);
        RelativeLayout hapticRow = findViewById(R.id.fl_haptic);
        RelativeLayout soundRow = findViewById(R.id.fl_sound);

        soundOnButton = findViewById(R.id.btn_sound_on);
        soundOffButton = findViewById(R.id.btn_sound_off);
        soundVibrateButton = findViewById(R.id.btn_sound_vibrate);
        soundUpIcon = findViewById(R.id.img_sound_up);
        soundOffIcon = findViewById(R.id.img_sound_off);
        soundVibrateIcon = findViewById(R.id.img_sound_vibrate);

        backButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        wifiRow.setOnClickListener(clickListener);
        dataRow.setOnClickListener(clickListener);
        bluetoothRow.setOnClickListener(clickListener);
        syncRow.setOnClickListener(clickListener);
        brightnessRow.setOnClickListener(clickListener);
        timeoutRow.setOnClickListener(clickListener);
        hapticRow.setOnClickListener(clickListener);
        soundRow.setOnClickListener(clickListener);

        soundOnButton.setOnClickListener(clickListener);
        soundOffButton.setOnClickListener(clickListener);
        soundVibrateButton.setOnClickListener(clickListener);

        switchWifi = findViewById(R.id.switch_enable_wifi);
        switchBluetooth = findViewById(R.id.switch_enable_bluetooth);
        switchData = findViewById(R.id.switch_enable_data);
        switchSync = findViewById(R.id.switch_enable_sync);
        switchFeedback = findViewById(R.id.switch_enable_feedback);
        // New profiles start with wifi on; the other switches keep their inflated state.
        switchWifi.setCheckedNoEvent(true);

        nameEdit = findViewById(R.id.edt_power_mode_name);
        brightnessText = findViewById(R.id.mode_brightness);
        timeoutText = findViewById(R.id.mode_screen_timeout);
    }

    /**
     * Highlights the button for soundMode and dims the other two. Cases 1 and 2 set two buttons
     * and break to the shared code after the switch, which dims the off button. The default case
     * handles all three itself and returns, so 0 or any unknown value shows off.
     */
    private void updateSoundButtons() {
        switch (soundMode) {
            case 1:
                soundVibrateButton.setBackgroundResource(R.drawable.bg_button_state_enable);
                soundVibrateButton.requestLayout();
                soundVibrateIcon.setColorFilter(getResources().getColor(R.color.color_white));
                soundOnButton.setBackgroundResource(R.drawable.bg_button_state);
                soundOnButton.requestLayout();
                soundUpIcon.setColorFilter(getResources().getColor(R.color.color_icon));
                break;
            case 2:
                soundOnButton.setBackgroundResource(R.drawable.bg_button_state_enable);
                soundOnButton.requestLayout();
                soundUpIcon.setColorFilter(getResources().getColor(R.color.color_white));
                soundVibrateButton.setBackgroundResource(R.drawable.bg_button_state);
                soundVibrateButton.requestLayout();
                soundVibrateIcon.setColorFilter(getResources().getColor(R.color.color_icon));
                break;
            default:
                soundOffButton.setBackgroundResource(R.drawable.bg_button_state_enable);
                soundOffButton.requestLayout();
                soundOffIcon.setColorFilter(getResources().getColor(R.color.color_white));
                soundOnButton.setBackgroundResource(R.drawable.bg_button_state);
                soundOnButton.requestLayout();
                soundUpIcon.setColorFilter(getResources().getColor(R.color.color_icon));
                soundVibrateButton.setBackgroundResource(R.drawable.bg_button_state);
                soundVibrateButton.requestLayout();
                soundVibrateIcon.setColorFilter(getResources().getColor(R.color.color_icon));
                return;
        }
        soundOffButton.setBackgroundResource(R.drawable.bg_button_state);
        soundOffButton.requestLayout();
        soundOffIcon.setColorFilter(getResources().getColor(R.color.color_icon));
    }

    /**
     * Tints the status bar and the row icons once. The three sound icons are not set here;
     * updateSoundButtons recolours them.
     */
    private void applyTints() {
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(),
                findViewById(R.id.view_status_bar),
                getResources().getColor(R.color.color_main_bg));

        ((ImageView) findViewById(R.id.img_back))
                .setColorFilter(getResources().getColor(R.color.color_blue));
        ((ImageView) findViewById(R.id.img_wifi))
                .setColorFilter(getResources().getColor(R.color.color_icon));
        ((ImageView) findViewById(R.id.img_mobile_data))
                .setColorFilter(getResources().getColor(R.color.color_icon));
        ((ImageView) findViewById(R.id.img_bluetooth))
                .setColorFilter(getResources().getColor(R.color.color_icon));
        ((ImageView) findViewById(R.id.img_sync))
                .setColorFilter(getResources().getColor(R.color.color_icon));
        ((ImageView) findViewById(R.id.img_brightness))
                .setColorFilter(getResources().getColor(R.color.color_icon));
        ((ImageView) findViewById(R.id.img_screen_time_out))
                .setColorFilter(getResources().getColor(R.color.color_icon));
        ((ImageView) findViewById(R.id.img_haptic))
                .setColorFilter(getResources().getColor(R.color.color_icon));
        ((ImageView) findViewById(R.id.img_sound))
                .setColorFilter(getResources().getColor(R.color.color_icon));
    }

    /**
     * Stores the value and refreshes the label: for example 75 shows "75%", while 1000 shows the
     * auto string. No range check is applied.
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
        // 1000 stands for automatic brightness
        if (this.brightness == 1000) {
            brightnessText.setText(R.string.auto);
        } else {
            brightnessText.setText(String.format(Locale.getDefault(), "%d%%", this.brightness));
        }
    }

    /**
     * Maps a dialog index to seconds and a label: 2 gives 30, 3 gives 60, 4 gives 120, 5 gives
     * 300, 6 gives 600 and 7 gives 1800. Any other index, such as 1, gives 15 seconds. The index
     * is stored as given.
     */
    public void setTimeoutIndex(int index) {
        timeoutIndex = index;
        switch (index) {
            case 2:
                timeoutSeconds = 30;
                timeoutText.setText(R.string.timeout_30s);
                return;
            case 3:
                timeoutSeconds = 60;
                timeoutText.setText(R.string.timeout_1m);
                return;
            case 4:
                timeoutSeconds = 120;
                timeoutText.setText(R.string.timeout_2m);
                return;
            case 5:
                timeoutSeconds = 300;
                timeoutText.setText(R.string.timeout_5m);
                return;
            case 6:
                timeoutSeconds = 600;
                timeoutText.setText(R.string.timeout_10m);
                return;
            case 7:
                timeoutSeconds = 1800;
                timeoutText.setText(R.string.timeout_30m);
                return;
            default:
                timeoutSeconds = 15;
                timeoutText.setText(R.string.timeout_15s);
        }
    }

    /**
     * Inverse of setTimeoutIndex: each known second value picks index 2 to 7 and its label.
     * Anything else gets index 1 and the 15 second label, while timeoutSeconds keeps the value
     * passed in.
     */
    public void setTimeoutSeconds(int seconds) {
        timeoutSeconds = seconds;
        switch (timeoutSeconds) {
            case 30:
                timeoutIndex = 2;
                timeoutText.setText(R.string.timeout_30s);
                return;
            case 60:
                timeoutIndex = 3;
                timeoutText.setText(R.string.timeout_1m);
                return;
            case 120:
                timeoutIndex = 4;
                timeoutText.setText(R.string.timeout_2m);
                return;
            case 300:
                timeoutIndex = 5;
                timeoutText.setText(R.string.timeout_5m);
                return;
            case 600:
                timeoutIndex = 6;
                timeoutText.setText(R.string.timeout_10m);
                return;
            case 1800:
                timeoutIndex = 7;
                timeoutText.setText(R.string.timeout_30m);
                return;
            default:
                timeoutIndex = 1;
                timeoutText.setText(R.string.timeout_15s);
        }
    }

    /**
     * Uses the tapped view's window token; if the input method service is unavailable, nothing
     * happens.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Back, Done, and Delete in create mode all close through this method, so each gets the same
     * exit animation once the superclass has finished the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_power_mode);
        modeStore = new SuperCleanerDbHelper(this);
        // Order matters here: the views are bound before fonts, tints and edit data use them, and
        // modeList is loaded last but still before any click can reach Done.
        bindViews();
        applyFonts();
        applyTints();
        loadEditMode();
        // The list is read once; profiles stored elsewhere while this screen is open are not seen
        // by the duplicate check.
        modeList = modeStore.getSaveModes();
    }

    @Override
    public void onDestroy() {
        // Closes the store and clears the reference, so the close runs at most once. Runtime.gc
        // only requests a collection, which the runtime may ignore.
        super.onDestroy();
        if (modeStore != null) {
            modeStore.closeDatabase();
            modeStore = null;
        }
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        // Only delegates to the superclass; no form state is saved on pause, so values live only
        // in the fields and views.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Only delegates to the superclass; nothing is reloaded on resume, so modeList reflects
        // the store as of onCreate.
        super.onResume();
    }
}
