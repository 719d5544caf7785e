package com.fenlaza.jts.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.fenlaza.jts.services.BaseService;
import com.fenlaza.jts.services.MusicPlayService;
import com.fenlaza.jts.ui.DeviceSettingFragment;
import com.fenlaza.jts.ui.MusicPlayerFragment;
import com.fenlaza.jts.ui.TabGroupManagerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for Android's activity and service manager under Robolectric (not the app's code): it
 * opens the activities the app starts, creates the services it starts, destroys those that stop
 * themselves, and lets the phone's clock run.
 */
public final class Phone {
    static final Map<Class<?>, Service> running = new HashMap<>();

    /** A new process: services of an earlier run are gone and the app's singletons are unset. */
    static void newProcess() {
        if (MusicPlayerFragment.instance != null) {
            // the earlier run's music timers (threads) stop, as its process is gone
            MusicPlayerFragment.instance.onHiddenChanged(true);
        }
        for (Service service : running.values()) {
            service.onDestroy();
        }
        running.clear();
        BaseService.service = null;
        MusicPlayService.instance = null;
        TabGroupManagerActivity.instance = null;
        MusicPlayerFragment.instance = null;
        DeviceSettingFragment.instance = null;
    }

    /** Runs what is due on the main thread within the given time, then starts and stops services. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        runServices();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates each service the app started that does not run, and hands it the start command. */
    public static void runServices() {
        for (Service service : running.values().toArray(new Service[0])) {
            if (shadowOf(service).isStoppedBySelf()) {
                running.remove(service.getClass());
                service.onDestroy();
            }
        }
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Service service = running.get(type);
                if (service == null) {
                    service = Robolectric.buildService(type, intent).create().get();
                    running.put(type, service);
                }
                // Every start command gets start id 1, unlike Android, which gives each start of a
                // service a new, higher id.
                service.onStartCommand(intent, 0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main thread until the condition holds, for at most 5 s of real time, so that work
     * which the app's own threads (scans, timers) post to it comes in.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity that the given one started last, as the launcher does, and returns it. */
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            @SuppressWarnings("unchecked")
            T next = (T) Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
