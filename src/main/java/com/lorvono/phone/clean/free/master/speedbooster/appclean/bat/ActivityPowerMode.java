/*
 * Lists the saved power modes from SuperCleanerDbHelper and keeps that list, the stored current
 * mode id and the adapter in step. BatteryModeAdapter calls back into applyMode and editMode with
 * a row position. applyMode checks notification and write-settings access, then pushes every
 * setting of the mode through BatterySaverController and stores its id. Adding and editing both
 * run in ActivityCreatePowerMode under request code 1, and onActivityResult patches the list in
 * place rather than reloading it. Permission requests span applyMode, onResume and
 * clearWaitingFlag through waitingPermission.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter.BatteryModeAdapter;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatterySaverController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.ArrayList;

/**
 * The saved power modes: a tap applies one, the edit button and the add button open
 * ActivityCreatePowerMode, whose RESULT_MODE 1/2/3 (edited/added/deleted) is handled here.
 */
public class ActivityPowerMode extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private SuperCleanerDbHelper settings;
    /**
     * This is the same list object handed to BatteryModeAdapter, so every change made here must be
     * followed by a notify call on the adapter.
     */
    private ArrayList<PowerModeItem> modes;
    private BatteryModeAdapter adapter;
    /**
     * Set when notification access was missing at apply time; onResume then asks for write-settings
     * access once. clearWaitingFlag drops it when the permission dialog is cancelled.
     */
    private boolean waitingPermission;

    /**
     * Built as a field initializer, so the listener already exists when onCreate wires it to the
     * back and add buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_back) {
                onBackPressed();
            } else if (v.getId() == R.id.btn_add) {
                // Request code 1 is shared with editMode, so onActivityResult tells adding and
                // editing apart only by RESULT_MODE.
                startActivityForResult(new Intent(ActivityPowerMode.this, ActivityCreatePowerMode.class), 1);
                overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_mode);
        settings = new SuperCleanerDbHelper(getApplicationContext());
        findViewById(R.id.btn_back).setOnClickListener(clickListener);
        findViewById(R.id.btn_add).setOnClickListener(clickListener);
        new TextStyler(this).setRegular(findViewById(R.id.title_actionbar));
        SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), findViewById(R.id.view_status_bar),
                getResources().getColor(R.color.color_main_bg));
        ((ImageView) findViewById(R.id.img_back)).setColorFilter(getResources().getColor(R.color.color_blue));

        // Only the mode whose id equals the stored KEY_POWER_MODE_ID starts selected and expanded;
        // when no id matches, no row is selected.
        modes = settings.getSaveModes();
        int currentId = settings.getStaticInt("KEY_POWER_MODE_ID");
        for (PowerModeItem mode : modes) {
            mode.selected = mode.id == currentId;
            mode.detailVisible = mode.selected;
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view_power_mode);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No DialogManager is passed, so the adapter sends row taps to applyMode and edit taps to
        // editMode here.
        adapter = new BatteryModeAdapter(this, modes, null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Applies the mode through BatterySaverController when both permissions are granted and marks
     * it as the current one; otherwise the permission dialog asks for the missing ones.
     */
    public void applyMode(int position) {
        boolean notificationPermission = SystemUtils.isNotificationPermitted(this);
        boolean writeSettingPermission = SystemUtils.canModifySystemSettings(this);
        // Both accesses are required; if either one is missing, nothing is applied and the stored
        // id stays unchanged.
        if (!notificationPermission || !writeSettingPermission) {
            // Only a missing notification access sets the flag, so onResume asks for
            // write-settings access later only in that case; with notification access granted and
            // write access missing, the flag stays false.
            waitingPermission = !notificationPermission;
            new DialogManager(this).showBatteryPermissionDialog(notificationPermission, writeSettingPermission);
            return;
        }
        PowerModeItem mode = modes.get(position);
        BatterySaverController controller = new BatterySaverController(getApplicationContext());
        controller.setWifiEnabled(mode.wifi);
        controller.setBluetoothEnabled(mode.bluetooth);
        controller.setMobileDataEnabled(mode.mobileData);
        controller.setAutoSync(mode.sync);
        // 1000 stands for automatic brightness
        if (mode.brightness == 1000) {
            controller.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        } else {
            controller.setScreenBrightness(mode.brightness);
        }
        // The mode keeps its timeout in seconds and the controller is given milliseconds, so a
        // timeout of 30 becomes 30000.
        controller.setScreenTimeout(mode.screenTimeout * 1000);
        controller.setHapticFeedback(mode.hapticFeedback);
        controller.setRingerMode(mode.sound);
        // Stored so that the next onCreate preselects this mode.
        settings.updateStaticValueInt("KEY_POWER_MODE_ID", mode.id);
        // Items are compared by reference, so exactly one row ends up selected and expanded.
        for (PowerModeItem item : modes) {
            item.selected = item == mode;
            item.detailVisible = item.selected;
        }
        adapter.notifyDataSetChanged();
    }

    public void editMode(int position) {
        Intent intent = new Intent(this, ActivityCreatePowerMode.class);
        // PowerModeItem is Serializable, so the whole item travels as an extra along with its list
        // position.
        intent.putExtra("EDIT_MODE", modes.get(position));
        intent.putExtra("EDIT_POWER_MODE_POSITION", position);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.anim_activity_enter, R.anim.anim_nothing);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, any other request code or a missing intent leaves the list
        // untouched.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Defaults to 0 when the extra is absent; case 2 never reads it, while cases 1 and 3 would
        // act on the first row.
        int position = data.getIntExtra("RESULT_ITEM_EDIT_POSITION", 0);
        switch (data.getIntExtra("RESULT_MODE", 0)) {
            case 1:
                // Reloads the row from the table by its id, then copies the on-screen selected and
                // expanded flags over from the old item.
                PowerModeItem edited = settings.getSaveMode(modes.get(position).id);
                edited.selected = modes.get(position).selected;
                edited.detailVisible = modes.get(position).detailVisible;
                modes.set(position, edited);
                adapter.notifyItemChanged(position);
                break;
            case 2:
                // The new row is the newest, so it comes last from the table.
                ArrayList<PowerModeItem> saved = settings.getSaveModes();
                modes.add(saved.get(saved.size() - 1));
                adapter.notifyItemInserted(modes.size() - 1);
                break;
            case 3:
                // The row is removed from the table by id first, then from the list by position.
                settings.deleteSaveMode(modes.get(position).id);
                modes.remove(position);
                // A full refresh is used because every row after the removed one shifts, and the
                // bound view tags hold positions.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request, so a later resume does not ask again.
        if (waitingPermission) {
            waitingPermission = false;
            SystemUtils.requestWriteSettingsPermission(this);
        }
    }

    public void clearWaitingFlag() {
        waitingPermission = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, so this exit animation is the one used.
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the helper; the list stays in memory, but no read or write may follow this call.
        settings.closeDatabase();
    }
}
