// Stand-in for the FMS agent app (com.cyvanor.fms) on the Robolectric host: installs the agent's
// package with its settings provider and look-and-feel service, the device's apps from the
// agent's data, grants the launcher the permissions that its manifest asks for (as the agent, the
// device owner, does), and sends the sync broadcasts that the agent sends after a sync.
package com.cyvanor.fms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.cyvanor.fms.dashboard.FmsSettingsProvider;
import com.cyvanor.fms.services.style.LookAndFeelService;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

public final class FmsAgent {
    public static final String PACKAGE = "com.cyvanor.fms";
    public static final ComponentName LOOK_AND_FEEL_SERVICE =
            new ComponentName(PACKAGE, "com.cyvanor.fms.services.style.LookAndFeelService");

    private FmsAgent() {
    }

    public static void install(Application application, FmsData data) throws Exception {
        ShadowPackageManager packages = shadowOf(application.getPackageManager());

        ProviderInfo provider = new ProviderInfo();
        provider.authority = FmsSettingsProvider.AUTHORITY;
        provider.name = FmsSettingsProvider.class.getName();
        provider.packageName = PACKAGE;
        PackageInfo agent = packageInfo(PACKAGE);
        agent.providers = new ProviderInfo[]{provider};
        provider.applicationInfo = agent.applicationInfo;
        packages.installPackage(agent);
        FmsSettingsProvider settings = new FmsSettingsProvider(data);
        settings.attachInfo(application, provider);
        ShadowContentResolver.registerProviderInternal(FmsSettingsProvider.AUTHORITY, settings);

        Intent bind = new Intent().setComponent(LOOK_AND_FEEL_SERVICE);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                bind, LOOK_AND_FEEL_SERVICE, new LookAndFeelService(data).onBind(bind));

        for (String[] app : data.apps()) {
            PackageInfo info = packageInfo(app[0]);
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = app[0];
            activity.name = app[1];
            activity.nonLocalizedLabel = app[2];
            activity.applicationInfo = info.applicationInfo;
            activity.exported = true;
            packages.installPackage(info);
            packages.addOrUpdateActivity(activity);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(new ComponentName(app[0], app[1]), launcher);
        }

        String[] requested = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (requested != null) {
            shadowOf(application).grantPermissions(requested);
        }
    }

    /** Sends the launcher the synced data that it keeps: the app whitelist and the device id. */
    public static void sync(Application application, FmsData data) {
        for (String key : new String[]{"appWhiteList", "cyvanorId"}) {
            application.sendBroadcast(new Intent("com.cyvanor.intent.action.SYNC_DATA_CHANGED")
                    .setPackage(application.getPackageName())
                    .putExtra("com.cyvanor.intent.action.extra_SETTING_KEY", key)
                    .putExtra("com.cyvanor.intent.action.extra_SETTING_VALUE", data.get("syncdata." + key)));
        }
    }

    private static PackageInfo packageInfo(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }
}
