// The device side of the Robolectric host that runs the launcher (see README): its start with the
// FMS agent's stand-ins, the battery, time for the main looper and the background threads, and
// what the screen shows.
package com.cyvanor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvanor.fms.FmsAgent;
import com.cyvanor.fms.FmsData;
import com.cyvanor.launcher.LauncherActivity;
import com.cyvanor.launcher.R;
import com.cyvanor.launcher.application.ApplicationController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import application.AppItem;

public final class Host {
    private Host() {
    }

    /**
     * Starts the launcher as a device does, with the FMS agent's stand-ins installed from the data
     * and its whitelist synced, and lets it settle.
     */
    public static ActivityController<LauncherActivity> startLauncher(Application application, FmsData data)
            throws Exception {
        startProviders(application);
        FmsAgent.install(application, data);
        setBattery(application, Integer.parseInt(data.get("device.battery.level")),
                Boolean.parseBoolean(data.get("device.battery.plugged")));
        FmsAgent.sync(application, data);
        settle();
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        settle();
        return launcher;
    }

    /** Creates the content providers of the launcher's manifest, as a device does at the app's start. */
    @SuppressWarnings("unchecked")
    private static void startProviders(Context context) throws Exception {
        ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name))
                    .create(provider);
        }
    }

    /** Sends the sticky battery broadcast of a battery at this level, plugged or not. */
    private static void setBattery(Context context, int level, boolean plugged) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /**
     * Runs the main looper until it and the launcher's background threads (coroutines, RxJava,
     * Picasso) have been quiet for a moment, so that their work has come back to the screen.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10_000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 100 && System.currentTimeMillis() < deadline) {
            if (!main.isIdle()) {
                main.idle();
                quietSince = System.currentTimeMillis();
            } else if (backgroundBusy()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(5);
        }
    }

    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (thread.getState() == Thread.State.RUNNABLE && (name.startsWith("DefaultDispatcher-worker")
                    || name.startsWith("Rx") || name.startsWith("Picasso"))) {
                return true;
            }
        }
        return false;
    }

    /** What the launcher's screen shows, one line each. */
    public static String describe(LauncherActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.rootView);
        StringBuilder screen = new StringBuilder("screen: ")
                .append(fragment == null ? "none" : fragment.getClass().getSimpleName()).append('\n');
        View root = fragment == null ? null : fragment.getView();
        if (root == null) {
            return screen.toString();
        }
        View header = root.findViewById(R.id.headerLayout);
        if (header != null && header.getBackground() instanceof ColorDrawable) {
            screen.append(String.format("header colour: #%06X%n", ((ColorDrawable) header.getBackground()).getColor() & 0xFFFFFF));
        }
        View logo = root.findViewById(R.id.headerIcon);
        if (logo instanceof ImageView && ((ImageView) logo).getDrawable() != null) {
            boolean byDefault = shadowOf(((ImageView) logo).getDrawable()).getCreatedFromResId() == R.drawable.default_logo;
            screen.append("header logo: ").append(byDefault ? "default" : "the agent's").append('\n');
        }
        line(screen, root, R.id.headerTitle, "header title");
        line(screen, root, R.id.statusBarClock, "clock");
        line(screen, root, R.id.statusBarBattery, "battery");
        line(screen, root, R.id.launcher_locked_title, "lock title");
        line(screen, root, R.id.launcher_locked_reason, "lock reason");
        line(screen, root, R.id.launcher_locked_date, "lock date");
        line(screen, root, R.id.launcher_locked_message, "lock message");
        line(screen, root, R.id.no_apps_text, "welcome");
        RecyclerView grid = root.findViewById(R.id.applicationList) instanceof RecyclerView
                ? root.findViewById(R.id.applicationList) : null;
        if (grid != null && grid.getAdapter() instanceof ApplicationController.Adapter) {
            screen.append("apps:");
            for (AppItem app : ((ApplicationController.Adapter) grid.getAdapter()).getCurrentList()) {
                screen.append(" [").append(app.getLabel()).append(']');
            }
            screen.append('\n');
        }
        return screen.toString();
    }

    private static void line(StringBuilder screen, View root, int id, String name) {
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            screen.append(name).append(": ").append(((TextView) view).getText()).append('\n');
        }
    }
}
