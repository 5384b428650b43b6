/*
 * Screen that only shows the thermal analysis layout, with no data loading or input handling of
 * its own.
 */
package com.cynovio.qomo.ui.activity.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovio.qomo.R;

public class ThermalAnalysisActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thermal_analysis);

    }
}
