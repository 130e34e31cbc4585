/*
 * Activity for creating or editing a named schedule, which is a list of start times, each tied to
 * a power mode and kept sorted by time of day, with a placeholder row at the end. onCreate binds
 * the views, styles the text and colours the status bar, then setupLists loads the saved power
 * modes and schedules from SuperCleanerDbHelper and fills both lists. In edit mode it loads the
 * schedule at the position passed in the intent; otherwise it starts from two default entries. The
 * fields modeId, modeName, hour and minute hold the entry being composed in the slide-up panel,
 * and its pickers and mode list feed them. The done button either commits that entry into the list
 * or checks the name, saves the whole schedule and returns a result to the caller.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter.AddScheduleAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter.BatteryModeAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleTime;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.Iterator;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ActivityAddTheSchedule extends AppCompatActivity {

    /**
     * Slide-up panel with the pickers and the power mode list. Whether it is visible decides what
     * the done button and back do.
     */
    private RelativeLayout addItemPanel;
    private TextStyler textStyler;
    private SuperCleanerDbHelper scheduleManager;
    private ArrayList<PowerModeItem> powerModes;
    private ArrayList<ScheduleGroup> schedules;
    private ArrayList<ScheduleTime> detailItems;
    private BatteryModeAdapter powerModeAdapter;
    private AddScheduleAdapter detailAdapter;
    /**
     * Together with modeName, hour and minute this is the entry being composed in the panel.
     * hasTimeConflict, findInsertIndex, saveNewItem and updateItem all read these fields.
     */
    private int modeId = 1;
    private String modeName;
    private int hour = 8;
    private int minute = 30;
    private EditText nameEdit;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    /**
     * Set by startEditing and cleared on commit or back. When true, done calls updateItem instead
     * of saveNewItem, and hasTimeConflict skips selectedItem's own row.
     */
    private boolean isEditingItem;
    private ScheduleTime selectedItem;
    /**
     * Read from the EDIT_MODE extra. editPosition indexes schedules, and its id is used as the
     * database key when saving.
     */
    private boolean editMode;
    private int editPosition;
    private String scheduleName;
    /**
     * Copied from the edited schedule. It stays false for a new one, and it is written back
     * unchanged on save.
     */
    private boolean scheduleEnabled;
    /**
     * Every click hides the soft keyboard first. Any exception thrown while handling the click is
     * caught and only printed.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View btn) {
            try {
                hideKeyboard(btn);
                switch (btn.getId()) {
                    case R.id.btn_back:
                    case R.id.btn_cancel:
                        onBackPressed();
                        return;
                    case R.id.btn_done:
                        // While the panel is open, done commits the pending time entry. Otherwise
                        // it validates and saves the whole schedule.
                        if (addItemPanel.getVisibility() == View.VISIBLE) {
                            if (isEditingItem) {
                                updateItem();
                            } else {
                                saveNewItem();
                            }
                        } else {
                            scheduleName = nameEdit.getText().toString();
                            // Only a zero-length name is rejected here. A name of spaces passes
                            // this check.
                            if (scheduleName.isEmpty()) {
                                SnackbarManager.show(Snackbar
                                        .with((Context) ActivityAddTheSchedule.this)
                                        .text(R.string.fill_in_mode_name)
                                        .textTypeface(textStyler.getRegularTypeface())
                                        .actionLabel(R.string.close)
                                        .actionLabelTypeface(textStyler.getBoldTypeface())
                                        .color(ActivityAddTheSchedule.this.getResources().getColor(R.color.color_warning))
                                        .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                                );
                            } else if (hasDuplicateName()) {
                                SnackbarManager.show(Snackbar
                                        .with((Context) ActivityAddTheSchedule.this)
                                        .text(R.string.this_name_already_exists)
                                        .textTypeface(textStyler.getRegularTypeface())
                                        .actionLabel(R.string.close)
                                        .actionLabelTypeface(textStyler.getBoldTypeface())
                                        .color(ActivityAddTheSchedule.this.getResources().getColor(R.color.color_warning))
                                        .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                                );

                            } else {
                                Intent returnIntent = new Intent();
                                ScheduleGroup newSchedule = new ScheduleGroup();
                                newSchedule.name = scheduleName;
                                // The list handed over is the live detailItems, which still holds
                                // the trailing placeholder row with id -1.
                                newSchedule.times = detailItems;
                                newSchedule.checked = scheduleEnabled;

                                if (editMode) {
                                    // In edit mode the stored id of the schedule at editPosition
                                    // is passed so saveSchedule targets that record. RESULT_MODE 1
                                    // together with the position tells the caller which row
                                    // changed, while RESULT_MODE 2 marks a new schedule.
                                    scheduleManager.saveSchedule(newSchedule, true, schedules.get(editPosition).id);
                                    returnIntent.putExtra("RESULT_MODE", 1);
                                    returnIntent.putExtra("RESULT_ITEM_EDIT_POSITION", editPosition);
                                } else {
                                    scheduleManager.saveSchedule(newSchedule, false, 0);
                                    returnIntent.putExtra("RESULT_MODE", 2);
                                }
                                setResult(RESULT_OK, returnIntent);
                                // The panel is hidden in this branch, so onBackPressed finishes
                                // the activity rather than closing the panel.
                                onBackPressed();
                                return;
                            }
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Needs bindViews to have run first, because edit mode writes into nameEdit.
     */
    private void setupLists() {
        this.powerModes = this.scheduleManager.getSaveModes();
        this.schedules = this.scheduleManager.getSchedules();
        this.detailItems = new ArrayList<>();

        // Without extras, editMode stays false and editPosition stays 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.editMode = bundle.getBoolean("EDIT_MODE");
            this.editPosition = bundle.getInt("EDIT_POWER_MODE_POSITION");
        }

        if (this.editMode) {
            ((TextView) findViewById(R.id.title_actionbar)).setText(R.string.edit_the_schedule);
            // This aliases the loaded group's own list, so later adds and removes also change that
            // ScheduleGroup inside schedules.
            this.detailItems = this.schedules.get(this.editPosition).times;
            this.scheduleName = this.schedules.get(this.editPosition).name;
            this.scheduleEnabled = this.schedules.get(this.editPosition).checked;
            this.nameEdit.setText(this.scheduleName);
            // Stored entry names are replaced with localized mode labels matched by id.
            refreshModeNames();
        } else {
            // New schedules start with two entries, 8:30 with mode 2 and 21:30 with mode 3. They
            // are already in time order, which findInsertIndex relies on.
            ScheduleTime morningTime = new ScheduleTime();
            morningTime.id = 2;
            morningTime.name = getString(R.string.battery_mode_optimized);
            morningTime.hour = 8;
            morningTime.minute = 30;

            ScheduleTime eveningTime = new ScheduleTime();
            eveningTime.id = 3;
            eveningTime.name = getString(R.string.battery_mode_mid);
            eveningTime.hour = 21;
            eveningTime.minute = 30;

            detailItems.add(morningTime);
            detailItems.add(eveningTime);
        }

        // Trailing placeholder row used to add a new entry
        ScheduleTime placeholder = new ScheduleTime();
        // A negative id makes hasTimeConflict and findInsertIndex ignore this row. Because
        // findInsertIndex falls back to size-1, new entries land just before this row, so it stays
        // last.
        placeholder.id = -1;
        detailItems.add(placeholder);

        RecyclerView detailList = findViewById(R.id.recycler_view_schedule_details);
        LinearLayoutManager layoutManager = new LinearLayoutManager(detailList.getContext());
        detailAdapter = new AddScheduleAdapter(this, detailItems);
        detailList.setLayoutManager(layoutManager);
        detailList.setAdapter(detailAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(detailList, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        RecyclerView modeList = findViewById(R.id.recycler_view_power_mode);
        LinearLayoutManager modeLayoutManager = new LinearLayoutManager(modeList.getContext());
        // The mode list shares the powerModes objects with startEditing and resetToDefault, which
        // flip their selected and detailVisible flags.
        powerModeAdapter = new BatteryModeAdapter(this, powerModes, null);
        modeList.setLayoutManager(modeLayoutManager);
        modeList.setAdapter(powerModeAdapter);
    }

    /**
     * The panel is made visible before the grow animation starts. The listener clears the
     * animation when it ends.
     */
    private void showAddPanel() {
        Animation slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_from_bottom);
        slideUpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addItemPanel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        addItemPanel.setVisibility(View.VISIBLE);
        addItemPanel.startAnimation(slideUpAnim);
    }

    /**
     * For each entry, the first power mode with the same id supplies the label. Ids 1 to 4 get the
     * built-in localized strings, and any other id keeps the mode's stored name. Entries with no
     * matching mode, such as the placeholder, keep their name.
     */
    private void refreshModeNames() {
        for (ScheduleTime detailItem : detailItems) {
            Iterator<PowerModeItem> it = this.powerModes.iterator();
            while (it.hasNext()) {
                PowerModeItem mode = it.next();
                if (detailItem.id == mode.id) {
                    String label = null;
                    switch (mode.id) {
                        case 1:
                            label = getString(R.string.battery_mode_high_performance);
                            break;
                        case 2:
                            label = getString(R.string.battery_mode_optimized);
                            break;
                        case 3:
                            label = getString(R.string.battery_mode_mid);
                            break;
                        case 4:
                            label = getString(R.string.battery_mode_max);
                            break;
                        default:
                            label = mode.name;
                            break;
                    }

                    detailItem.name = label;
                    break;
                }
            }
        }
    }

    /**
     * Runs only if the chosen time is free. The panel is hidden at once, and the insert is posted
     * 500 ms later, reading modeId, modeName, hour and minute at that moment.
     */
    private void saveNewItem() {
        if (!hasTimeConflict()) {
            hideAddPanel();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScheduleTime newScheduleTime = new ScheduleTime();
                    newScheduleTime.id = modeId;
                    newScheduleTime.name = modeName;
                    newScheduleTime.hour = hour;
                    newScheduleTime.minute = minute;
                    // The index is computed on the current list, so the entry lands in time order
                    // ahead of the placeholder.
                    int index = findInsertIndex();
                    detailItems.add(index, newScheduleTime);
                    detailAdapter.notifyItemInserted(index);
                    // Every row is refreshed with payload false after an insert, not just the new
                    // one.
                    for (int i = 0; i < detailItems.size(); i++) {
                        detailAdapter.notifyItemChanged(i, Boolean.valueOf(false));
                    }
                }
            }, 500);
        }
    }

    /**
     * Compares times as minutes of the day, so 8:30 becomes 8*60+30 = 510. A match counts only on
     * a real entry (id >= 0) and, while editing, only on a row other than the one being edited. It
     * shows a warning snackbar and returns true on the first match.
     */
    private boolean hasTimeConflict() {
        int timeInMinutes = (this.hour * 60) + this.minute;
        // indexOf gives -1 if selectedItem is not in the list. In that case no row is excluded.
        int selectedItemPosition = this.detailItems.indexOf(this.selectedItem);
        for (ScheduleTime scheduleTime : this.detailItems) {
            if (timeInMinutes == (scheduleTime.hour * 60) + scheduleTime.minute && scheduleTime.id >= 0 && (!this.isEditingItem || selectedItemPosition != this.detailItems.indexOf(scheduleTime))) {
                SnackbarManager.show(Snackbar
                        .with((Context) ActivityAddTheSchedule.this)
                        .text(R.string.this_time_already_exists)
                        .textTypeface(textStyler.getRegularTypeface())
                        .actionLabel(R.string.close)
                        .actionLabelTypeface(textStyler.getBoldTypeface())
                        .color(ActivityAddTheSchedule.this.getResources().getColor(R.color.color_warning))
                        .duration(Snackbar.SnackbarDuration.LENGTH_SHORT)
                );

                return true;
            }
        }
        return false;
    }

    /**
     * Names are compared ignoring case, so "Night" clashes with "night". In edit mode the schedule
     * at editPosition itself is skipped, so keeping the same name passes.
     */
    private boolean hasDuplicateName() {
        if (this.editMode) {
            for (ScheduleGroup group : this.schedules) {
                if (this.scheduleName.equalsIgnoreCase(group.name)) {
                    if (this.editPosition != this.schedules.indexOf(group)) {
                        return true;
                    }

                }
            }
        } else {
            for (ScheduleGroup group : this.schedules) {
                if (this.scheduleName.equalsIgnoreCase(group.name)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * After the conflict check, the old row is removed and the new entry is placed by time in the
     * shortened list. A same-position result is reported as a change, and any other as a move.
     */
    private void updateItem() {
        if (!hasTimeConflict()) {
            hideAddPanel();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ScheduleTime scheduleTime = new ScheduleTime();
                    scheduleTime.id = modeId;
                    scheduleTime.name = modeName;
                    scheduleTime.hour = hour;
                    scheduleTime.minute = minute;
                    // For example, take [8:30, 21:30, placeholder] and edit 21:30 (position 1) to
                    // 7:00. The removal leaves [8:30, placeholder]. findInsertIndex then returns
                    // 0, the entry is added at 0, and notifyItemMoved(1, 0) is sent.
                    int selectedItemPosition = detailItems.indexOf(selectedItem);
                    detailItems.remove(selectedItemPosition);
                    int newPosition = findInsertIndex();
                    if (newPosition == selectedItemPosition) {
                        detailItems.add(selectedItemPosition, scheduleTime);
                        detailAdapter.notifyItemChanged(selectedItemPosition);
                    } else {
                        detailItems.add(newPosition, scheduleTime);
                        detailAdapter.notifyItemMoved(selectedItemPosition, newPosition);
                    }
                    for (int i = 0; i < detailItems.size(); i++) {
                        detailAdapter.notifyItemChanged(i, Boolean.valueOf(false));
                    }
                }
            }, 500);
            // This is cleared right away, before the delayed runnable runs. The runnable relies on
            // selectedItem, not on this flag.
            this.isEditingItem = false;
        }

    }

    /**
     * Returns the index of the first real entry whose time is at or after the pending time, so an
     * equal time goes before the existing one. If no such entry exists, it returns size-1, the
     * placeholder's index. For example, with [8:30, 21:30, placeholder] and 12:00, 720 <= 1290
     * gives index 1.
     */
    private int findInsertIndex() {
        int newPosition = detailItems.size() - 1;
        int newTimeInMinutes = (this.hour * 60) + this.minute;
        for (ScheduleTime times : this.detailItems) {
            if (newTimeInMinutes <= (times.hour * 60) + times.minute && times.id >= 0) {
                newPosition = this.detailItems.indexOf(times);
                break;
            }
        }

        return newPosition;
    }

    /**
     * The panel is set to GONE before the fade-out animation starts. The listener clears the
     * animation when it ends.
     */
    private void hideAddPanel() {
        Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addItemPanel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.addItemPanel.setVisibility(View.GONE);
        this.addItemPanel.startAnimation(fadeOutAnim);
    }

    /**
     * Sets the power mode of the pending entry. This is what saveNewItem and updateItem store.
     */
    public void setModeIdAndName(int modeId, String modeName) {
        this.modeId = modeId;
        this.modeName = modeName;
    }

    /**
     * position indexes detailItems directly. After the removal, every remaining row is refreshed
     * with payload false.
     */
    public void removeItem(int position) {
        this.detailItems.remove(position);
        this.detailAdapter.notifyItemRemoved(position);
        for (int i = 0; i < this.detailItems.size(); i++) {
            this.detailAdapter.notifyItemChanged(i, false);
        }
    }

    /**
     * Loads the entry at position into the pending fields and pickers and marks it as the one
     * being edited. Only power modes whose id matches are shown as selected and expanded, and then
     * the panel opens.
     */
    public void startEditing(int position) {
        hideKeyboard(this.addItemPanel);
        this.isEditingItem = true;
        this.selectedItem = this.detailItems.get(position);
        this.modeId = this.selectedItem.id;
        this.modeName = this.selectedItem.name;
        this.hour = this.selectedItem.hour;
        this.minute = this.selectedItem.minute;
        this.hourPicker.setValue(this.hour);
        this.minutePicker.setValue(this.minute);
        Iterator<PowerModeItem> it = this.powerModes.iterator();
        while (it.hasNext()) {
            PowerModeItem item = it.next();
            if (item.id == this.modeId) {
                item.selected = true;
                item.detailVisible = true;
            } else {
                item.selected = false;
                item.detailVisible = false;
            }
        }
        this.powerModeAdapter.notifyDataSetChanged();
        showAddPanel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    public void initTextStyles() {
        this.textStyler = new TextStyler(getApplicationContext());
        this.textStyler.setRegular(findViewById(R.id.title_actionbar));
        this.textStyler.setBold(findViewById(R.id.tv_add_title));
        this.textStyler.setBold(findViewById(R.id.tv_schedule));
        this.textStyler.setBold(findViewById(R.id.tv_time_start));
        this.textStyler.setBold(findViewById(R.id.tv_power_mode));
        this.textStyler.setRegular(findViewById(R.id.edt_schedule_name));
        this.textStyler.setRegular(findViewById(R.id.tv_start_time));
        this.textStyler.setRegular(findViewById(R.id.tv_start_end));
        this.textStyler.setBold(findViewById(R.id.tv_cancel));
        this.textStyler.setBold(findViewById(R.id.tv_done));

    }

    /**
     * Uses the given view's window token. Nothing happens if the input service is unavailable.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Back first closes an open panel and drops any edit in progress. Only when the panel is
     * hidden does it finish, with an exit animation.
     */
    @Override
    public void onBackPressed() {
        if (this.addItemPanel.getVisibility() == View.VISIBLE) {
            hideAddPanel();
            this.isEditingItem = false;
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_the_schedule);
        // The steps run in this order because setupLists writes into nameEdit, which bindViews
        // sets up. textStyler must also exist before any snackbar is built.
        this.scheduleManager = new SuperCleanerDbHelper(getApplicationContext());
        bindViews();
        initTextStyles();
        setupStatusBar();
        setupLists();
    }

    /**
     * Prepares the panel for a new entry at 8:30 with mode 2. The pickers and the mode list
     * selection are updated to match, and then the panel opens.
     */
    public void resetToDefault() {
        hideKeyboard(this.addItemPanel);
        this.modeId = 2;
        this.modeName = getString(R.string.battery_mode_optimized);
        this.hour = 8;
        this.minute = 30;
        this.hourPicker.setValue(this.hour);
        this.minutePicker.setValue(this.minute);
        Iterator<PowerModeItem> it = this.powerModes.iterator();
        while (it.hasNext()) {
            PowerModeItem powerModeItem = it.next();
            // Selection and expansion are set together, so only the mode with the default id shows
            // as chosen.
            powerModeItem.selected = powerModeItem.id == this.modeId;
            powerModeItem.detailVisible = powerModeItem.selected;
        }
        this.powerModeAdapter.notifyDataSetChanged();
        showAddPanel();
    }

    /**
     * The panel starts hidden, so done first handles the whole schedule. The picker listeners copy
     * each new value into hour and minute, which the conflict check and insert logic read.
     */
    public void bindViews() {
        this.nameEdit = findViewById(R.id.edt_schedule_name);

        findViewById(R.id.btn_back).setOnClickListener(this.clickListener);
        this.addItemPanel = findViewById(R.id.view_add_item);
        this.addItemPanel.setVisibility(View.GONE);
        FrameLayout btnCancel = findViewById(R.id.btn_cancel);
        FrameLayout btnDone = findViewById(R.id.btn_done);
        btnCancel.setOnClickListener(this.clickListener);
        btnDone.setOnClickListener(this.clickListener);
        this.hourPicker = findViewById(R.id.hour_picker);
        this.minutePicker = findViewById(R.id.minute_picker);
        this.hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                hour = newValue;
            }
        });
        this.minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                minute = newValue;
            }
        });
    }

    /**
     * Colours the status bar area with the main background colour and tints the back icon blue.
     */
    public void setupStatusBar() {
        SystemUtils.applyStatusBarColor(
                getWindow(),
                getApplicationContext(),
                findViewById(R.id.view_status_bar),
                getResources().getColor(R.color.color_main_bg)
        );

        ((ImageView) findViewById(R.id.img_back)).setColorFilter(this.getResources().getColor(R.color.color_blue));
    }
}
