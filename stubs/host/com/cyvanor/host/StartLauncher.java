// The start (see README): boots LauncherActivity on the Robolectric host with the FMS agent's
// stand-ins and prints what the screen shows. It is run on demand, not as a test:
//   mvn -q test -Dtest=StartLauncher [-Dfms.data=path/to/data.properties]
package com.cyvanor.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvanor.fms.FmsData;
import com.cyvanor.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartLauncher {
    @Test
    public void start() throws Exception {
        LauncherActivity activity = Host.startLauncher(RuntimeEnvironment.getApplication(), FmsData.load()).get();
        // A second passes, for timed work such as Picasso's delivery of the header logo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
        System.out.println(Host.describe(activity));
    }
}
