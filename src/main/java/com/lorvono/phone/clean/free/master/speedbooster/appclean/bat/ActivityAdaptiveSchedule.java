/*
 * Lists power-saving schedules loaded from SuperCleanerDbHelper in a RecyclerView and keeps the
 * list, the database and the applied schedule in step. Adding and editing open
 * ActivityAddTheSchedule with request code 2. onActivityResult reads RESULT_MODE (1 is edit, 2 is
 * add) and patches the list and adapter in memory instead of reloading. The adapter calls
 * selectSchedule, deleteSchedule and editSchedule with row positions, so those positions must
 * match the schedules list. An empty-state view swaps with the list whenever the count reaches
 * zero, and checking a schedule needs notification and write-settings permission.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter.ScheduleAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleGroup;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;
import com.rey.material.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * schedule list
 */
public class ActivityAdaptiveSchedule extends AppCompatActivity {

    private ScheduleAdapter scheduleAdapter;
    private ArrayList<ScheduleGroup> schedules;
    private String logTag = "SC_ActivityAdaptiveSchedule";
    private RelativeLayout emptyLayout;
    private FrameLayout scheduleListLayout;
    private SuperCleanerDbHelper scheduleRepository;

    /**
     * Shared by the click listener and editSchedule, so taps on either within 500 ms of the last
     * accepted one are dropped.
     */
    private long lastClickTime = 0;
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // For example, taps at 1000 ms and 1300 ms keep only the first, while a tap at 1600 ms
            // is accepted.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            try {
                switch (v.getId()) {
                    case R.id.btn_back:
                        onBackPressed();
                        break;
                    case R.id.btn_add:
                    case R.id.btn_add_schedule:
                        Intent addIntent = new Intent(ActivityAdaptiveSchedule.this, ActivityAddTheSchedule.class);
                        // Request code 2 is the only one that onActivityResult handles.
                        startActivityForResult(addIntent, 2);
                        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
                        break;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews must run before setupRecyclerView, which toggles the layouts it finds.
        setContentView(R.layout.activity_adaptive_schedule);
        scheduleRepository = new SuperCleanerDbHelper(getApplicationContext());
        bindViews();
        applyFonts();
        setupStatusBar();
        setupRecyclerView();
        onSetupFinished();
    }

    private void setupRecyclerView() {
        // The adapter is given this same list object, so changes made to schedules here show once
        // the adapter is notified.
        schedules = scheduleRepository.getSchedules();
        if (schedules.size() > 0) {
            scheduleListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            scheduleListLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view_schedule);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        scheduleAdapter = new ScheduleAdapter(this, schedules);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(scheduleAdapter);
    }

    /**
     * At most one schedule stays checked. Checking one unchecks any other, cancels its alarms and
     * saves each change.
     * Both permissions are required; otherwise a dialog asks for the missing ones.
     */
    public void selectSchedule(int position) {
        boolean notificationPermission = SystemUtils.isNotificationPermitted(this);
        boolean writeSettingPermission = SystemUtils.canModifySystemSettings(this);
        if (writeSettingPermission && notificationPermission) {
            // Stays 0 when no other schedule was checked, so row 0 is refreshed together with
            // position.
            int itemToChange = 0;
            if (!schedules.get(position).checked) {
                for (ScheduleGroup group : schedules) {
                    // Each other checked row is unchecked, saved and passed true, the same flag
                    // used when unchecking below; the chosen row is then passed false.
                    if (group.checked) {
                        group.checked = false;
                        scheduleRepository.saveSchedule(group, true, group.id);
                        SystemUtils.applyScheduleGroup(this, true, group);
                        itemToChange = schedules.indexOf(group);
                    }
                }
                schedules.get(position).checked = true;
                scheduleRepository.saveSchedule(schedules.get(position), true, schedules.get(position).id);
                SystemUtils.applyScheduleGroup(this, false, schedules.get(position));

            } else {
                // Tapping the checked row unchecks it, which leaves no schedule checked.
                schedules.get(position).checked = false;
                scheduleRepository.saveSchedule(schedules.get(position), true, schedules.get(position).id);
                SystemUtils.applyScheduleGroup(this, true, schedules.get(position));
            }
            scheduleAdapter.notifyItemChanged(itemToChange);
            scheduleAdapter.notifyItemChanged(position);
        } else {
            //permission required
            awaitingPermission = !notificationPermission;
            new DialogManager(this).showBatteryPermissionDialog(notificationPermission, writeSettingPermission);
        }
    }

    /**
     * Set by selectSchedule and cleared by onResume, before it asks for write settings, or by
     * clearAwaitingPermission.
     */
    private boolean awaitingPermission;

    public void deleteSchedule(int position) {
        // A checked schedule is passed true, as when unchecking, before it leaves the database and
        // the list.
        if (schedules.get(position).checked) {
            SystemUtils.applyScheduleGroup(this, true, schedules.get(position));
        }
        scheduleRepository.deleteSchedule(schedules.get(position).id);
        schedules.remove(position);
        scheduleAdapter.notifyItemRemoved(position);
        // Every remaining row is refreshed with a FALSE payload, since rows after the removed one
        // have moved up.
        for (int index = 0; index < schedules.size(); index++) {
            scheduleAdapter.notifyItemChanged(index, Boolean.FALSE);
        }

        // When the last row goes, the list fades out and the empty-state view fades in; each
        // clears its animation when it ends.
        if (schedules.size() == 0) {
            Animation outAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            Animation inAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_fade_in);
            outAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    scheduleListLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            inAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    emptyLayout.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            scheduleListLayout.setVisibility(View.GONE);
            scheduleListLayout.startAnimation(outAnim);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.startAnimation(inAnim);
        }
    }

    /**
     * The position goes to the editor as EDIT_POWER_MODE_POSITION and comes back as
     * RESULT_ITEM_EDIT_POSITION, so it must still match the list when the result arrives.
     */
    public void editSchedule(int position) {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent editIntent = new Intent(this, ActivityAddTheSchedule.class);
        editIntent.putExtra("EDIT_MODE", true);
        editIntent.putExtra("EDIT_POWER_MODE_POSITION", position);
        startActivityForResult(editIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null && data.getExtras() != null && schedules != null && scheduleAdapter != null && scheduleRepository != null) {
            int resultMode = data.getExtras().getInt("RESULT_MODE");
            if (resultMode == 1) { // edit schedule
                int position = data.getExtras().getInt("RESULT_ITEM_EDIT_POSITION");
                // The edited row is reloaded from the database by id, not read from the extras,
                // and is applied again if it is the checked one.
                ScheduleGroup edited = scheduleRepository.getSchedule(schedules.get(position).id);
                schedules.set(position, edited);
                scheduleAdapter.notifyItemChanged(position);
                if (edited.checked) {
                    SystemUtils.applyScheduleGroup(this, false, edited);
                }
            } else if (resultMode == 2) { // add schedule
                // The list is shown before the insert so the new row appears in it.
                if (schedules.size() == 0) {
                    scheduleListLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The newest schedule is taken as the last row of a fresh read, so
                        // getSchedules must return it last. For example, a list of 3 rows gets it
                        // at index 3.
                        ArrayList<ScheduleGroup> saved = scheduleRepository.getSchedules();
                        int insertPosition = schedules.size();
                        schedules.add(insertPosition, saved.get(saved.size() - 1));
                        scheduleAdapter.notifyItemInserted(insertPosition);
                        for (int index = 0; index < schedules.size(); index++) {
                            scheduleAdapter.notifyItemChanged(index, Boolean.FALSE);
                        }
                    }
                }, 500);
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Runs the deferred write-settings request once; the flag is cleared first so later resumes do
     * not ask again.
     */
    protected void onResume() {
        super.onResume();
        if (awaitingPermission) {
            awaitingPermission = false;
            SystemUtils.requestWriteSettingsPermission(this);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }

    public void clearAwaitingPermission() {
        this.awaitingPermission = false;
    }

    public void applyFonts() {
        TextStyler textStyler = new TextStyler(getApplicationContext());
        textStyler.setRegular(findViewById(R.id.title_actionbar));
        textStyler.setRegular(findViewById(R.id.tv_adaptive_schedule_description));
        textStyler.setRegular(findViewById(R.id.tv_adaptive_power_saving));
    }

    public void bindViews() {
        // Bind back button
        RelativeLayout backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(clickListener);
        // The empty-state view also works as an add button and shares the click listener with
        // btn_add.
        emptyLayout = findViewById(R.id.btn_add_schedule);
        RelativeLayout addButton = findViewById(R.id.btn_add);
        emptyLayout.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        scheduleListLayout = findViewById(R.id.card_schedule_list);
    }

    public void onSetupFinished() {
    }

    public void setupStatusBar() {
        // Colors the status bar spacer with the main background and tints the back icon blue.
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar),
                getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));
    }
}
