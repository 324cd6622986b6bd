package com.Activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.cyjh.zuishihuiwaimai.R;

/**
 * Base of the screens that draw their own title row with a back button.
 */
public class InitTitleActivity extends AppCompatActivity {

    protected Button backBtn;

    /**
     * Finds the title row's back button; call it after setContentView.
     */
    protected void initTitle() {
        backBtn = (Button) findViewById(R.id.title_back);
    }
}
