/*
 * A choice screen with a male and a female picture. Tapping either one swaps both images to mark
 * the choice and enables the next button, which opens MainActivity. Next stays unclickable until a
 * picture is tapped.
 */
package com.lanmelix.weight.machine.prank.free.fun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public class StartActivity extends Activity implements View.OnClickListener {

    private ImageView male, female;
    private Button next;
    TextView select;
    private Typeface tf;
    private LinearLayout adLayout;
    private AdView adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        male = findViewById(R.id.male_pic);
        female = findViewById(R.id.female_pic);
        next = findViewById(R.id.next_button);
        select = findViewById(R.id.select);

        tf = Typeface.createFromAsset(getAssets(), "DigitalDismay.otf");

        male.setOnClickListener(this);
        female.setOnClickListener(this);
        next.setOnClickListener(this);
        // This must come after setOnClickListener, because registering a click listener makes the
        // view clickable again.
        next.setClickable(false);

    }

    @Override
    public void onClick(View v) {

        // One handler serves all three views, told apart by view id.
        switch (v.getId()) {

            case R.id.male_pic:
                male.setImageResource(R.drawable.male2);
                female.setImageResource(R.drawable.female);
                next.setClickable(true);
                break;

            case R.id.female_pic:
                male.setImageResource(R.drawable.male);
                female.setImageResource(R.drawable.female2);
                next.setClickable(true);
                break;

            case R.id.next_button:
                // The intent carries no extras, so MainActivity gets no record of which picture
                // was picked.
                Intent i = new Intent(StartActivity.this, MainActivity.class);
                startActivity(i);
                break;


        }

    }

}
