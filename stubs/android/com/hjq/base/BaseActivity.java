// Stand-in (small working replacement) for the base-classes library's activity, written for this app:
// the AppCompat activity the app's own base activity extends.
package com.hjq.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
