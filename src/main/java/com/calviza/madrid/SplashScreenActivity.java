/*
 * Splash screen that shows an offer text with a clickable part, asks for permission to write to
 * external storage, and then moves on to MainActivity. On the first launch it waits up to 180
 * seconds, or until the Continue button or the clickable text is tapped; on later launches a
 * stored first-run flag sends it on at once. Each route forward goes through openMainActivity,
 * which finishes this activity.
 */
package com.calviza.madrid;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calviza.madrid.network.DataAccessManager;

public class SplashScreenActivity extends AppCompatActivity {

    TextView _tv;
    /**
     * Delay in milliseconds: 180000 ms is 180 seconds.
     */
    private final int SPLASH_DISPLAY_LENGTH = 180000;
    private final Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        _tv = (TextView) findViewById(R.id.textView10);
        // LinkMovementMethod routes taps on the TextView to the clickable span.
        _tv.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "За да се възползваш максимално от приложението, може да поръчаш пълната версия, където ще откриеш допълнително : ";
        SpannableString span = new SpannableString(text);

        MyClickableSpan clickableSpan = new MyClickableSpan();
        // Characters 63 through 77 become the clickable region, since the end offset is exclusive;
        // the offsets must stay within the text's length or setSpan throws.
        span.setSpan( clickableSpan,63, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        _tv.setText( span );
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }

        // The flag is written right after the delay is scheduled, so only the first launch gets
        // the timed wait; later launches skip it even if the user left early.
        String flag = DataAccessManager.getSPValueByKey(this, Const.IS_FIRST_RUN);
        if(flag!=null &&flag.equals("RUNNED")){
               openMainActivity();
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, SPLASH_DISPLAY_LENGTH);
            DataAccessManager.setSPValueByKey(this, Const.IS_FIRST_RUN, "RUNNED");
        }

        Button btnContinue = (Button) findViewById(R.id.button);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMainActivity();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed open; openMainActivity calls finish, so this stops the timer
        // from starting MainActivity a second time after a button or link tap.
        handler.removeCallbacksAndMessages(null);
    }

    private void openMainActivity(){
        Intent mainIntent = new Intent(SplashScreenActivity.this, MainActivity.class);
        startActivity(mainIntent);
        finish();
    }

    class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View view) {
            // Stores the purchase-start marker before moving on, so it is already saved when
            // MainActivity starts.
            DataAccessManager.setSPValueByKey(SmartApplication.getContext(), Const.START_PURCHASE, "START");
            openMainActivity();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#5EE6BA"));
            ds.setUnderlineText( false );
        }

    }

}
