/*
 * Shows a rating dialog whose OK button opens this app's store listing and whose close icon
 * dismisses it. initView loads the layout named dialog_rating through AllTools. findViews then
 * binds both views and registers this class as their click listener, and onClick tells them apart
 * by reference.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.AllTools;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.appupdate.BaseDialog;

public class DialogRating extends BaseDialog implements View.OnClickListener {
	private Context mContext;
	private ImageView imvDialogRateClose;
	private Button btnRateOk;

	public DialogRating(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v == btnRateOk) {
			final String appPackageName = mContext.getPackageName();
			try {
				// The market scheme is tried first; when no activity handles it, the catch opens
				// the same listing over https.
				mContext.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				mContext.startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
		} else if (v == imvDialogRateClose) {
			// One click clears any pressed mark and dismisses the dialog.
			if (imvDialogRateClose.isPressed()) {
				imvDialogRateClose.setPressed(false);
			}
			dismiss();
		}
	}

	@Override
	protected void initView() {
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setContentView(AllTools.getIdLayout(mContext, "dialog_rating"));
		// Views can only be found once the layout has been set.
		findViews();
	}

	private void findViews() {
		btnRateOk = findViewById(AllTools.findViewId(mContext,
				"btn_dialog_rate_ok"));
		imvDialogRateClose = findViewById(AllTools.findViewId(
				mContext, "imv_dialog_rate_close"));
		btnRateOk.setOnClickListener(this);
		imvDialogRateClose.setOnClickListener(this);
	}
}
