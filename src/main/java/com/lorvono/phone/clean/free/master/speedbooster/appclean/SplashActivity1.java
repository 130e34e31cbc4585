package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * A fixed two-second splash that then opens the main screen. onLoadFlurry is not called from
 * onCreate.
 */
public class SplashActivity1 extends Activity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AllTools.getIdLayout(this, "activity_splasss"));
        onChangeActivity();
    }

    public void onLoadFlurry() {
        String id_flurry = "YOUR_FLURRY_API_KEY";
        AdsUtil.start(this,id_flurry);
        ConfigFlurry.funcQueryFlurry(this, id_flurry);
    }

    public void onChangeActivity(){
        // finish() removes the splash, so Back from the main screen does not return to it. Once the
        // user has left the splash, the main screen is not opened until the splash is shown again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                Intent intent = new Intent(SplashActivity1.this, ActivityPhoneCleaner.class);
                startActivity(intent);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onChangeActivity();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

}
