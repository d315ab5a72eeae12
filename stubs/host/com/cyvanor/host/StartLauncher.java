// The start (see README): boots LauncherActivity on the Robolectric host with the FMS agent's
// stand-ins and prints what the screen shows. It is run on demand, not as a test:
//   mvn -q test -Dtest=StartLauncher [-Dfms.data=path/to/data.properties]
package com.cyvanor.host;

import android.app.Application;

import com.cyvanor.fms.FmsAgent;
import com.cyvanor.fms.FmsData;
import com.cyvanor.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.startProviders(application);
        FmsData data = FmsData.load();
        FmsAgent.install(application, data);
        Host.setBattery(application, Integer.parseInt(data.get("device.battery.level")),
                Boolean.parseBoolean(data.get("device.battery.plugged")));
        FmsAgent.sync(application, data);
        Host.settle();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Host.settle();
        System.out.println(Host.describe(activity));
    }
}
