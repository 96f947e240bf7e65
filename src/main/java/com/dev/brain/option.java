package com.dev.brain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

/**
 * Options screen. The toggle writes "music" as "on" or "off" into the "data" preferences and
 * applies it at once; the buttons open about, about_developer and the privacy policy.
 */
public class option extends AppCompatActivity {
    ToggleButton music;
    Context c;
    SharedPreferences sh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        getSupportActionBar().hide();
        sh=getSharedPreferences("data",MODE_PRIVATE);
        c=this;
        music=findViewById(R.id.music);
        // Shows the stored state before the listener is set, so showing it changes nothing.
        music.setChecked(sh.getString("music","").equalsIgnoreCase("on"));
        music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean on) {
                sh.edit().putString("music",on?"on":"off").commit();
                new Music(getApplicationContext());
            }
        });
        open(R.id.button1, about.class);
        open(R.id.button2, about_developer.class);
        open(R.id.button3, Privacy_policy.class);
    }

    void open(int button, final Class<?> screen) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(c, screen));
            }
        });
    }
}
