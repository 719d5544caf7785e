/*
 * Forwards each checked change in a radio group to the tab activity, passing the newly checked
 * button's id to showFragment.
 */
package com.fenlaza.jts.ui;

import android.widget.RadioGroup;

class ActivityCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final TabGroupManagerActivity activity;

    ActivityCheckedListener(TabGroupManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.showFragment(checkedId);
    }
}
