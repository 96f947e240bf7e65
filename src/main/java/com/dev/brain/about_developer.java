/*
 * Displays the activity_about_developer layout as a screen, adding nothing beyond inflating it.
 */
package com.dev.brain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class about_developer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_developer);
    }
}
