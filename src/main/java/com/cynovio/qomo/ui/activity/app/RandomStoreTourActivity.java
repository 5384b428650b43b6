/*
 * Opens a screen that only sets activity_random_store_tour as its content, with no further logic.
 */
package com.cynovio.qomo.ui.activity.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovio.qomo.R;

public class RandomStoreTourActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_store_tour);
    }
}
