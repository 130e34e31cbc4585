/*
 * Screen that asks for a permission: it sets the layout, tints the status bar and styles the
 * title. Only when the launching intent carries PERMISSION_LOCK_SCREEN set to true does it ask
 * DialogManager to show the overlay permission dialog.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.DialogManager;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.SystemUtils;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.util.TextStyler;

public class ActivityRequestPermission extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_nothing, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup, super.onCreate included, sits in one try block; any exception is printed and
        // not rethrown.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_request_permission);
            SystemUtils.applyStatusBarColor(getWindow(), getApplicationContext(), this.findViewById(R.id.status_bar_background),
                    this.getResources().getColor(R.color.color_main_bg));
            TextStyler.applyRegular(this, (TextView) findViewById(R.id.title_name));
            // A missing extra reads as false, so no dialog is shown.
            boolean isLockScreen =  getIntent().getBooleanExtra("PERMISSION_LOCK_SCREEN",false);
            DialogManager dialogManager = new DialogManager(this);
            if(isLockScreen){
                dialogManager.showOverlayPermissionDialog(true,null);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
