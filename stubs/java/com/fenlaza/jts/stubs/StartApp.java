package com.fenlaza.jts.stubs;

import android.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlaza.jts.ui.MainActivity;
import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.ui.SplashActivity;
import com.fenlaza.jts.ui.TabGroupManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on a Robolectric phone (README: "Start the app"): the launcher opens
 * MainActivity, the app goes on by itself to the tab screen, and this prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = Phone.follow(main);
        Phone.idle(2000);
        TabGroupManagerActivity tabs = Phone.follow(splash);
        RadioGroup radios = (RadioGroup) tabs.findViewById(R.id.radio_group);
        RadioButton checked = (RadioButton) tabs.findViewById(radios.getCheckedRadioButtonId());
        System.out.println("Screen: " + tabs.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) tabs.findViewById(R.id.tv_title)).getText());
        System.out.println("Checked tab: " + (checked == null ? "none" : checked.getText()));
        for (Fragment fragment : tabs.getFragmentManager().getFragments()) {
            System.out.println("Fragment: " + fragment.getClass().getSimpleName()
                    + (fragment.isVisible() ? " (on screen)" : " (hidden)"));
        }
    }
}
