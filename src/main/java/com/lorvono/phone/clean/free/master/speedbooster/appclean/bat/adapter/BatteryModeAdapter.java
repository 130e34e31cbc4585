/*
 * Binds PowerModeItem rows for three hosts and routes each row tap according to the host. Built-in
 * ids 1 to 4 get localized labels, and any other id shows its stored name. The items list is
 * shared with the caller. The selected and detailVisible flags on each item drive its radio icon
 * and its expanded settings; outside ActivityPowerMode, a tap rewrites those flags here before
 * refreshing. Each bound row keeps its position in its view tags, and the click listeners parse it
 * back.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityAddTheSchedule;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.ActivityPowerMode;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

import java.util.List;
import java.util.Locale;

/**
 * Power modes with a radio each; the selected row shows its settings. A tap goes to the dialog
 * (setMode), else to ActivityPowerMode (applyMode) or ActivityAddTheSchedule (setModeIdAndName).
 */
public class BatteryModeAdapter extends RecyclerView.Adapter<BatteryModeAdapter.ModeViewHolder> {
    /**
     * The host also decides the tap route: ActivityPowerMode is checked first, before
     * dialogManager is looked at.
     */
    private Activity activity;
    private List<PowerModeItem> items;
    /**
     * When this is null and the host is not ActivityPowerMode, the host must be
     * ActivityAddTheSchedule, or the cast in the tap listener fails.
     */
    private DialogManager dialogManager;
    private TextStyler helper;

    public BatteryModeAdapter(Activity activity, List<PowerModeItem> items, DialogManager dialogManager) {
        this.activity = activity;
        this.items = items;
        this.dialogManager = dialogManager;
        helper = new TextStyler(activity);
    }

    private String getLabel(PowerModeItem mode) {
        // Ids 1 to 4 map to fixed strings whatever name the row stores; for example, id 2 always
        // shows the optimized label.
        switch (mode.id) {
            case 1:
                return activity.getString(R.string.battery_mode_high_performance);
            case 2:
                return activity.getString(R.string.battery_mode_optimized);
            case 3:
                return activity.getString(R.string.battery_mode_mid);
            case 4:
                return activity.getString(R.string.battery_mode_max);
            default:
                return mode.name;
        }
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_power_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(ModeViewHolder holder, int position) {
        PowerModeItem mode = items.get(position);
        // Positions are stored as tags at bind time, and the listeners read them back rather than
        // capture the position.
        holder.btnItem.setTag(position);
        holder.btnEdit.setTag(position);
        holder.nameView.setText(getLabel(mode));
        helper.setRegular(holder.nameView);
        holder.checkIcon.setImageResource(mode.selected ? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_uncheck);
        // Only saved modes of the power mode screen can be edited; ids 1 to 4 are built in.
        holder.btnEdit.setVisibility(activity instanceof ActivityPowerMode && mode.id > 4 ? View.VISIBLE : View.GONE);
        holder.detailView.setVisibility(mode.detailVisible ? View.VISIBLE : View.GONE);
        holder.wifiIcon.setImageResource(mode.wifi ? R.drawable.ic_wifi : R.drawable.ic_wifi_off);
        holder.dataIcon.setImageResource(mode.mobileData ? R.drawable.ic_data : R.drawable.ic_data_off);
        holder.bluetoothIcon.setImageResource(mode.bluetooth ? R.drawable.ic_bluetooth : R.drawable.ic_bluetooth_disabled);
        holder.syncIcon.setImageResource(mode.sync ? R.drawable.ic_sync : R.drawable.ic_sync_disabled);
        holder.hapticIcon.setImageResource(mode.hapticFeedback ? R.drawable.ic_haptic : R.drawable.ic_haptic_off);
        // Sound 2 shows the ring icon, 1 the vibrate icon, and any other value the muted icon.
        holder.soundIcon.setImageResource(mode.sound == 2 ? R.drawable.ic_volume_up : mode.sound == 1 ? R.drawable.ic_vibration : R.drawable.ic_volume_off);
        // 1000 stands for automatic brightness
        holder.brightnessView.setText(mode.brightness == 1000 ? activity.getString(R.string.auto) : String.format(Locale.getDefault(), "%d%%", mode.brightness));
        // Under 60 seconds the seconds string is used. From 60 up the minutes string is used with
        // integer division, so 90 seconds shows as 1 minute and the remainder is dropped.
        holder.timeoutView.setText(mode.screenTimeout < 60 ? String.format(Locale.getDefault(), activity.getString(R.string.seconds), mode.screenTimeout)
                : String.format(Locale.getDefault(), activity.getString(R.string.minutes), mode.screenTimeout / 60));

        holder.btnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer; toString followed by parseInt turns it back into the
                // position.
                int position = Integer.parseInt(v.getTag().toString());
                // The power mode screen marks the row itself once the mode is applied.
                if (activity instanceof ActivityPowerMode) {
                    ((ActivityPowerMode) activity).applyMode(position);
                    return;
                }
                // Outside the power mode screen, picking a row selects and expands that row alone,
                // compared by reference.
                PowerModeItem picked = items.get(position);
                for (PowerModeItem item : items) {
                    item.selected = item == picked;
                    item.detailVisible = item.selected;
                }
                // A full refresh is needed because both the previously selected row and the new
                // one change.
                notifyDataSetChanged();
                // A non-null dialogManager means the host is the dialog. Otherwise the host is
                // cast to ActivityAddTheSchedule, which receives the id and the shown label.
                if (dialogManager != null) {
                    dialogManager.setMode(picked.id);
                } else {
                    ((ActivityAddTheSchedule) activity).setModeIdAndName(picked.id, getLabel(picked));
                }
            }
        });
        // The edit button is visible only on ActivityPowerMode rows with an id above 4, which is
        // what makes the cast in this listener hold.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityPowerMode) activity).editMode(Integer.parseInt(v.getTag().toString()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Finds each row's views once in the constructor, so onBindViewHolder does no view lookups.
     */
    class ModeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout btnItem;
        private View btnEdit;
        private View detailView;
        private TextView nameView, brightnessView, timeoutView;
        private ImageView checkIcon, wifiIcon, dataIcon, bluetoothIcon, syncIcon, hapticIcon, soundIcon;

        ModeViewHolder(View itemView) {
            super(itemView);
            btnItem = itemView.findViewById(R.id.btn_item_power_mode);
            btnEdit = itemView.findViewById(R.id.btn_edit_mode);
            detailView = itemView.findViewById(R.id.view_mode_detail);
            nameView = itemView.findViewById(R.id.tv_mode_name);
            brightnessView = itemView.findViewById(R.id.tv_brightness);
            timeoutView = itemView.findViewById(R.id.tv_screen_timeout);
            checkIcon = itemView.findViewById(R.id.icon_check);
            wifiIcon = itemView.findViewById(R.id.img_wifi);
            dataIcon = itemView.findViewById(R.id.img_mobile_data);
            bluetoothIcon = itemView.findViewById(R.id.img_bluetooth);
            syncIcon = itemView.findViewById(R.id.img_sync);
            hapticIcon = itemView.findViewById(R.id.img_haptic);
            soundIcon = itemView.findViewById(R.id.img_sound);
        }
    }
}
