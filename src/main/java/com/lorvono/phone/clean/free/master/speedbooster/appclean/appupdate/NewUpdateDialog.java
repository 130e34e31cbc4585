/*
 * Builds the update prompt from a layout and view ids that AllTools resolves by name. It fills the
 * message from a model kept in a static field, and a forced update makes the dialog non-cancelable
 * and disables its close icon. OK opens the model's URL only when its version code is newer than
 * the installed one. The close icon needs two taps.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.appupdate;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.AllTools;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.UpdatedModel;

/**
 * Update prompt whose message and forced flag come from the model set statically through
 * setUpdatedModel.
 */
public class NewUpdateDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView imvDialogUpdateVersionCover;
    private ImageView imvDialogUpdateVersionClose;
    private TextView tvDialogUpdateVersionMes;
    private Button btnDialogUpdateVersionOk;

    /**
     * Static, so one model serves every instance; set it before the dialog fills its data, or the
     * message keeps its layout text.
     */
    private static UpdatedModel mUpdatedModel;

    public NewUpdateDialog(Context context) {
        super(context);
        mContext = context;
    }

    public static void setUpdatedModel(UpdatedModel updatedModel) {
        NewUpdateDialog.mUpdatedModel = updatedModel;
    }

    @Override
    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setContentView(AllTools.getIdLayout(mContext, "dialog_new_update"));
        findViews();
    }

    @Override
    protected void initData() {
        // The views must already have been found by findViews through initView.
        if (mUpdatedModel != null) {
            tvDialogUpdateVersionMes.setText(mUpdatedModel.getDes());
            if (mUpdatedModel.isForce()) {
                setCancelable(false);
                imvDialogUpdateVersionClose.setEnabled(false);
            }
        }
    }

    private void findViews() {
        imvDialogUpdateVersionCover = findViewById(AllTools.findViewId(mContext, "imv_dialog_update_version_cover"));
        imvDialogUpdateVersionClose = findViewById(AllTools.findViewId(mContext, "imv_dialog_update_version_close"));
        tvDialogUpdateVersionMes = findViewById(AllTools.findViewId(mContext, "imv_dialog_update_version_mes"));
        btnDialogUpdateVersionOk = findViewById(AllTools.findViewId(mContext, "btn_dialog_update_version_ok"));

        btnDialogUpdateVersionOk.setOnClickListener(this);
        imvDialogUpdateVersionClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnDialogUpdateVersionOk) {
            // A forced update keeps the dialog open after OK, so the button never closes it.
            if (mUpdatedModel != null && !mUpdatedModel.isForce()) {
                dismiss();
            }

            if (mUpdatedModel != null) {
                // mContext is cast to Activity, so the dialog must be built with an Activity. With
                // a model code of 12 and an installed code of 11 the URL opens; with 11 and 11 the
                // toast shows.
                int currentVer = SystemUtil.getVersionCode((Activity) mContext);
                if (mUpdatedModel.getVersionCode() > currentVer) {
                    WebUtil.openUrl(mContext, mUpdatedModel.getUrl());
                } else {
                    Toast.makeText(mContext, "Last version!", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == imvDialogUpdateVersionClose) {
            // The first tap only marks the icon pressed; a tap while it is marked clears the mark
            // and dismisses.
            if (imvDialogUpdateVersionClose.isPressed()) {
                imvDialogUpdateVersionClose.setPressed(false);
                dismiss();
            } else {
                imvDialogUpdateVersionClose.setPressed(true);
            }
        }
    }
}
