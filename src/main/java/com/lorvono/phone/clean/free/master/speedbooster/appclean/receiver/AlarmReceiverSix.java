/*
 * Applies the power mode stored for the sixth time slot (index 5) of a saved schedule when this
 * receiver fires. It reads the schedule id from the intent, loads the slot's PowerModeItem through
 * SuperCleanerDbHelper, passes each setting to BatterySaverController, and saves the mode id and
 * slot time. It then either opens ActivityPowerModeNotice or sends a notification broadcast, and
 * closes the helper's database last.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.PowerModeItem;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.bat.model.ScheduleTime;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.BatterySaverController;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.screen.ActivityPowerModeNotice;

import java.util.ArrayList;

public class AlarmReceiverSix extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extra = intent.getExtras();
		// Having no extras and having no SCHEDULE_ID key both give 0, so schedule 0 is looked up
		// in either case.
		int mScheduleId = extra != null ? extra.getInt("SCHEDULE_ID") : 0;
		SuperCleanerDbHelper myhelper = new SuperCleanerDbHelper(context);
		BatterySaverController batterySaverController = new BatterySaverController(
				context.getApplicationContext());
		ArrayList<ScheduleTime> mScheduleTimes = myhelper.getSchedule(mScheduleId).times;

		// Index 5 needs at least six entries; with a null or shorter list nothing is applied or
		// saved.
		if (mScheduleTimes != null && mScheduleTimes.size() > 5) {
			PowerModeItem mPowerModeItem = myhelper.getSaveMode(mScheduleTimes
					.get(5).id);
			int brightness = mPowerModeItem.brightness;

			batterySaverController.setWifiEnabled(mPowerModeItem.wifi);
			batterySaverController.setBluetoothEnabled(mPowerModeItem.bluetooth);
			batterySaverController.setMobileDataEnabled(mPowerModeItem.mobileData);
			// 1000 stands for automatic brightness
			if (brightness == 1000) {
				batterySaverController.setBrightnessMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				batterySaverController.setScreenBrightness(brightness);
			}

			// The stored value is multiplied by 1000 first, so 30 is passed on as 30000.
			batterySaverController.setScreenTimeout(mPowerModeItem.screenTimeout * 1000);
			batterySaverController.setAutoSync(mPowerModeItem.sync);
			batterySaverController.setHapticFeedback(mPowerModeItem.hapticFeedback);
			batterySaverController.setRingerMode(mPowerModeItem.sound);
			// These three values are overwritten on every run, so they reflect the slot that fired
			// last.
			myhelper.updateStaticValueInt("KEY_POWER_MODE_ID",
					mPowerModeItem.id);
			myhelper.updateStaticValueInt("KEY_SCHEDULE_TIME_H",
					mScheduleTimes.get(5).hour);
			myhelper.updateStaticValueInt("KEY_SCHEDULE_TIME_M",
					mScheduleTimes.get(5).minute);

			boolean isPowerModeDoNotShowAgain = myhelper
					.getStaticBoolean("COLUMN_POWER_MODE_DO_NOT_SHOW_AGAIN");
			boolean isAllowDrawOverlay = SystemUtils
					.canDrawOverlays(context);
			// Without overlay permission, or once the user has chosen not to see the notice again,
			// the broadcast branch runs instead and the two flags are left unchanged.
			if (!isPowerModeDoNotShowAgain && isAllowDrawOverlay) {
				myhelper.updateStaticValueBoolean(
						"KEY_IS_BATTERY_SAVER_MODE", false);
				myhelper.updateStaticValueBoolean(
						"KEY_POWER_MODE_NOTIFICATION", false);
				Intent intent1 = new Intent(context,
						ActivityPowerModeNotice.class);
				// A receiver's context is not an Activity, so startActivity needs the new-task
				// flag here.
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);

			} else {
				Intent intent1 = new Intent();
				intent1.setAction("SUPER_CLEANER_CREATE_NOTIFICATION");
				intent1.putExtra("SUPER_CLEANER_CREATE_NOTIFICATION_MODE",
						1);
				context.sendBroadcast(intent1);
			}
		}

		// Reached on both paths, including when the slot is missing.
		myhelper.closeDatabase();
	}

}
