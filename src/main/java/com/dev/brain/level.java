package com.dev.brain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Level screen. Each button opens category with its level as the int extra "levelid": button1 is
 * level 1, button2 level 2, button3 level 3.
 */
public class level extends AppCompatActivity {
    Context c;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        getSupportActionBar().hide();
        c=this;
        int[] buttons={R.id.button1,R.id.button2,R.id.button3};
        for(int i=0;i<buttons.length;i++) {
            final int levelid=i+1;
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it=new Intent(c, category.class);
                    it.putExtra("levelid",levelid);
                    startActivity(it);
                }
            });
        }
    }
}
