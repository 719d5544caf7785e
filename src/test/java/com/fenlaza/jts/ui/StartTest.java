/*
 * Tests the start path from MainActivity through the splash screen to the tab screen, and provides
 * the openTabs helpers that the other test classes reuse. openTabsToClose builds MainActivity,
 * follows it to the splash screen, idles two seconds until the splash starts its next screen, then
 * builds the tab activity from that started intent. The remaining tests cover the database tables
 * created on start, a configuration change, a disabled or missing Bluetooth adapter, the help
 * screen, and the three-step back key on the tab screen.
 */
package com.fenlaza.jts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenlaza.jts.db.access.DbManager;
import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    public static TabGroupManagerActivity openTabs() {
        // The controller is dropped here, so callers of this helper cannot destroy the screen
        // later.
        return openTabsToClose().get();
    }

    /** As openTabs, with the screen's controller, so that the system can destroy the screen later. */
    static ActivityController<TabGroupManagerActivity> openTabsToClose() {
        // setup runs the activity through create, start and resume, as a real launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = Phone.follow(main);
        // The splash's delayed start only fires once the clock is advanced past its delay. 2000 ms
        // covers that delay, because the next line reads the intent it started.
        Phone.idle(2000);
        ActivityController<TabGroupManagerActivity> tabs = Robolectric.buildActivity(
                TabGroupManagerActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        Phone.idle(0);
        return tabs;
    }

    @Test
    public void startReachesTheMusicTabAndOpensTheDatabase() {
        TabGroupManagerActivity tabs = openTabs();

        assertEquals(tabs.getString(R.string.music), ((TextView) tabs.findViewById(R.id.tv_title)).getText());
        assertEquals(R.id.rb_music, ((RadioGroup) tabs.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertTrue(MusicPlayerFragment.instance.isVisible());
        // In SQLite, LIKE ignores ASCII case, so any table whose name starts with tab in any case
        // counts. Exactly 4 must exist.
        Cursor cursor = DbManager.getDatabase().rawQuery(
                "select name from sqlite_master where type=? and name like ?", new String[] {"table", "Tab%"});
        assertEquals(4, cursor.getCount());
        cursor.close();
    }

    @Test
    public void turningThePhoneKeepsTheTabScreenAndTheLightService() {
        TabGroupManagerActivity tabs = openTabs();
        BaseService light = BaseService.service;
        // The landscape qualifier changes the configuration that the next line passes to the
        // application.
        RuntimeEnvironment.setQualifiers("+land");
        // Exit is blocked so that a shutdown in the handler would show as a finishing screen or a
        // self-stopped service rather than ending the run.
        SettingsTabTest.exitBlocked(() -> tabs.getApplication().onConfigurationChanged(
                tabs.getApplication().getResources().getConfiguration()));

        assertFalse(tabs.isFinishing());
        assertFalse(shadowOf(light).isStoppedBySelf());
    }

    @Test
    public void bluetoothOffAsksAndGoesOnOnlyWhenGranted() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity consumes the intent, so the later null check sees only what the
        // results started.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        // A cancelled request must start nothing. Only the OK result continues to the splash.
        shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noAdapterShowsCanNotSupportAndStays() {
        // With the adapter unsupported, MainActivity shows a toast and stays put.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(main.getString(R.string.can_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void helpOpensAndItsBackButtonReturns() {
        TabGroupManagerActivity tabs = openTabs();
        tabs.findViewById(R.id.tv_help).performClick();
        HelpDetailActivity help = Phone.follow(tabs);

        assertEquals(help.getString(R.string.help), ((TextView) help.findViewById(R.id.tv_title)).getText());
        help.findViewById(R.id.iv_left).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void backClosesTheSidebarThenAsksThenGoesHome() {
        TabGroupManagerActivity tabs = openTabs();
        // The left icon opens the sidebar as a popup window.
        tabs.findViewById(R.id.iv_left).performClick();
        assertTrue(shadowOf(tabs.getApplication()).getLatestPopupWindow().isShowing());

        // The first back closes the sidebar and shows no toast, so it does not count toward
        // leaving.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(shadowOf(tabs.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(ShadowToast.getLatestToast());

        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back only warns with a toast. The third starts the home screen.
        assertEquals(tabs.getString(R.string.click_again_go_desktop), ShadowToast.getTextOfLatestToast());
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(tabs).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
