/*
 * Shows the activity_privacy_policy layout as a screen and adds no behaviour beyond inflating it.
 */
package com.dev.brain;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Privacy_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
