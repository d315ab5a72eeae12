/*
 * A broadcast receiver that updates launcher settings from sync broadcasts and decides when to
 * bring LauncherActivity to the front. Every broadcast first goes through handleSyncDataChanged,
 * then onReceive picks a branch by action. Boot and lock-state broadcasts always launch. A setting
 * change launches only for certain keys when auto-launch is enabled. Anything else launches when
 * auto-launch is enabled. A fresh LauncherSettings is built for each broadcast and shared by both
 * steps.
 */
package com.cyvanor.launcher;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import settings.LauncherSettings;

public final class LauncherBroadcastReceiver extends BroadcastReceiver {
    /**
     * Holds no state. The private constructor leaves this field as the only instance.
     */
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private final void handleSyncDataChanged(Intent intent, LauncherSettings launcherSettings) {
        String action = intent.getAction();
        // The hash comparison is a quick pre-test, and equals decides. Only the whitelist and ID
        // keys are stored. Other keys are logged and ignored. A missing extra arrives as null and
        // is passed on unchanged.
        if (action != null && action.hashCode() == -878987342 && action.equals("com.cyvanor.intent.action.SYNC_DATA_CHANGED")) {
            String settingKey = intent.getStringExtra("com.cyvanor.intent.action.extra_SETTING_KEY");
            String settingValue = intent.getStringExtra("com.cyvanor.intent.action.extra_SETTING_VALUE");
            Log.d("LReceiver", "Launcher broadcast: " + settingKey + " " + settingValue);
            if ("appWhiteList".equals(settingKey)) {
                launcherSettings.setAppWhiteList(settingValue);
            } else if ("cyvanorId".equals(settingKey)) {
                launcherSettings.setCyvanorId(settingValue);
            }
        }
    }

    private final void launchLauncherActivity(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP finishes
        // activities above an existing LauncherActivity in its task instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only a missing activity is caught, and the launch is then logged and dropped.
            Log.e("LReceiver", e.getMessage(), e);
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        LauncherSettings launcherSettings = new LauncherSettings(context);
        handleSyncDataChanged(intent, launcherSettings);
        String action = intent.getAction();
        if (action != null) {
            // Each branch needs both the hash constant and the exact string. A hash match with a
            // different string falls through to the auto-launch check below.
            int hashCode = action.hashCode();
            if (hashCode != 798318851) {
                if (hashCode != 798292259) {
                    if (hashCode == -1655770924 && action.equals("com.cyvanor.intent.action.SETTING_CHANGED")) {
                        String settingKey = intent.getStringExtra("com.cyvanor.intent.action.extra_SETTING_KEY");
                        // Other keys do nothing, and the branch returns before the general check,
                        // so a setting change cannot launch by that path.
                        if (("auto.launch".equals(settingKey) || "dev.mode".equals(settingKey)) && launcherSettings.shouldAutoLaunch()) {
                            launchLauncherActivity(context);
                            return;
                        }
                        return;
                    }
                } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                    launchLauncherActivity(context);
                    return;
                }
            } else if (action.equals("com.cyvanor.intent.action.LOCK_STATE_CHANGED")) {
                launchLauncherActivity(context);
                return;
            }
        }
        // Any other broadcast launches only when auto-launch is enabled
        if (launcherSettings.shouldAutoLaunch()) {
            // Sync broadcasts reach this check too, because handleSyncDataChanged never ends
            // onReceive early.
            launchLauncherActivity(context);
        }
    }
}
