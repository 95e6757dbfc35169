/*
 * Shows a full-screen result page with three readings drawn at random, shown in a digital font
 * loaded from assets.
 */
package com.lanmelix.weight.machine.prank.free.fun;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Random;

public class SecondActivity extends Activity {

    ImageView img;
    Float f1, f2;
    TextView systolicView;
    TextView cel;

    TextView pulse;
    int temp_int, systolic, diastolic, pulse_reading;
    private Typeface tf;
    private LinearLayout adLayout;
    private AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.second_activity);

        tf = Typeface.createFromAsset(getAssets(), "DigitalDismay.otf");

        systolicView = findViewById(R.id.systolic);
        pulse = findViewById(R.id.pulse);

        Random ran = new Random();
        // nextInt(30) yields 0 to 29, so systolic falls in 80–109, diastolic in 110–139 and
        // pulse_reading in 100–129. A new draw is made each time the activity is created.
        systolic = ran.nextInt(30) + 80;
        diastolic = ran.nextInt(30) + 110;
        pulse_reading = ran.nextInt(30) + 100;
        // The leading space pads the number before the digital font is applied.
        systolicView.setText(" " + systolic);
        systolicView.setTypeface(tf);
    }

}
