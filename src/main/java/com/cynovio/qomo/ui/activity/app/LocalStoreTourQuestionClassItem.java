/*
 * Shows the question class item layout and nothing else; it keeps no state and reads no extras
 * from its intent.
 */
package com.cynovio.qomo.ui.activity.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cynovio.qomo.R;

public class LocalStoreTourQuestionClassItem extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_store_tour_question_class_item);
    }
}
