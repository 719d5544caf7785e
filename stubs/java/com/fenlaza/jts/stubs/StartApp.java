package com.fenlaza.jts.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlaza.jts.ui.MainActivity;
import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.ui.SplashActivity;
import com.fenlaza.jts.ui.TabGroupManagerActivity;
import com.fenlaza.jts.view.pull_view.PullToRefreshListView;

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
        MediaLibrary.add("Blue Lights", "The Lamps", 215000);
        MediaLibrary.add("Evening Glow", "Ana Ray", 187000);
        MediaLibrary.add("Morning Sun", "The Lamps", 242000);
        Light.inRange("JTS-Light 1", "00:11:22:33:44:01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = Phone.follow(main);
        Phone.idle(2000);
        TabGroupManagerActivity tabs = Phone.follow(splash);
        RadioGroup radios = (RadioGroup) tabs.findViewById(R.id.radio_group);
        RadioButton checked = (RadioButton) tabs.findViewById(radios.getCheckedRadioButtonId());
        System.out.println("Screen: " + tabs.getClass().getSimpleName());
        System.out.println("Title: " + ((TextView) tabs.findViewById(R.id.tv_title)).getText());
        System.out.println("Checked tab: " + (checked == null ? "none" : checked.getText()));
        TextView song = (TextView) tabs.findViewById(R.id.stv_music_name);
        TextView length = (TextView) tabs.findViewById(R.id.tv_max_progress);
        Phone.until(() -> song.getText().length() > 0);
        Phone.idle(200);
        System.out.println("Music: " + song.getText() + " - "
                + ((TextView) tabs.findViewById(R.id.stv_music_artist)).getText() + " (" + length.getText() + ")");
        for (Fragment fragment : tabs.getFragmentManager().getFragments()) {
            System.out.println("Fragment: " + fragment.getClass().getSimpleName()
                    + (fragment.isVisible() ? " (on screen)" : " (hidden)"));
        }
        tabs.findViewById(R.id.iv_left).performClick();
        Phone.idle(1000);
        ListView lights = ((PullToRefreshListView) shadowOf(tabs.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        for (int i = 0; i < lights.getCount(); i++) {
            System.out.println("Sidebar light: " + ((TextView) lights.getAdapter().getView(i, null, lights)
                    .findViewById(R.id.tv_device)).getText());
        }
    }
}
