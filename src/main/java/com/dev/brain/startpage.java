/*
 * Start screen that constructs a Music object with the application context and offers two buttons:
 * button1 opens the level activity and button3 opens the option activity. Each is started on top
 * of this one, which is not finished, so Back returns here.
 */
package com.dev.brain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class startpage extends AppCompatActivity {
    Button btn1,btn3;
    Context c;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        new Music(getApplicationContext());
        getSupportActionBar().hide();
        btn1=findViewById(R.id.button1);
        btn3=findViewById(R.id.button3);
        c=this;
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(c, level.class);
                startActivity(i);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(c, option.class);
                startActivity(i);
            }
        });
    }


}
