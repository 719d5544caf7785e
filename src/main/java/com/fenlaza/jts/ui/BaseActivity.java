/*
 * Base for the app's activities. onCreate inflates the subclass layout from getLayoutId, then
 * wires the back image and the title, so every layout must contain the iv_left and tv_title views.
 * The hardware back key goes through handleBackClick into leftClick, which finishes the activity.
 * onDestroy clears any pending toast before teardown.
 */
package com.fenlaza.jts.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaza.jts.R;
import com.fenlaza.jts.utils.UiUtils;

public abstract class BaseActivity extends Activity {
    protected ImageView leftImage;

    /**
     * Declared for subclasses; onCreate here does not call it.
     */
    protected abstract void initLayout();

    protected abstract int getLayoutId();

    protected abstract String getTitleText();

    protected void initLeftButton() {
        leftImage = (ImageView) findViewById(R.id.iv_left);
        leftImage.setBackgroundResource(R.drawable.dr_btn_back);
    }

    protected void initTitle() {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(getTitleText());
    }

    protected void handleBackClick() {
        leftClick(null);
    }

    /**
     * The View argument is ignored, which is why handleBackClick can pass null.
     */
    public void leftClick(View view) {
        UiUtils.logInfo("left click...");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initLeftButton();
        initTitle();
    }

    @Override
    protected void onDestroy() {
        UiUtils.clearToast();
        super.onDestroy();
    }

    /**
     * Returns false for every other key without calling super, so the default Activity key
     * handling does not run for them.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        handleBackClick();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
