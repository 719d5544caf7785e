/*
 * Shows the static help layout under the help title. initLayout binds nothing, so the screen is
 * just what the layout defines.
 */
package com.fenlaza.jts.ui;

import android.os.Bundle;

public class HelpDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.help;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    @Override
    protected void initLayout() {
    }
}
