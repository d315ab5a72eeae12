/*
 * Answers BatteryState queries by reading the last battery-changed broadcast from the given
 * context. Each query fetches that broadcast again, so isCharging and getLevel may reflect
 * different moments.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.battery.model.BatteryState;
import app.battery.model.BatteryState.BatteryLevel;
import kotlin.jvm.internal.Intrinsics;

public final class BatteryStatusSource implements BatteryState {

    private final Context context;

    public BatteryStatusSource(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    // Reads the sticky battery broadcast without registering a receiver.
    private final Intent readBatteryIntent() {
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        return context.registerReceiver(null, filter);
    }

    @Override
    public boolean isCharging() {
        Intent intent = this.readBatteryIntent();
        // A missing broadcast or status extra gives -1, which reads as not charging. Only the
        // charging status code counts, so a full battery on power also reads as not charging.
        int status = intent != null ? intent.getIntExtra("status", -1) : -1;
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    @Override
    public BatteryLevel getLevel() {
        BatteryLevel level;
        Intent intent = this.readBatteryIntent();
        if (intent != null) {
            int rawLevel = intent.getIntExtra("level", -1);
            int scale = intent.getIntExtra("scale", -1);
            // Integer division truncates: level 3 on scale 4 gives 75, and level 57 on scale 100
            // gives 57.
            BatteryLevel percent = new BatteryLevel.Percent(rawLevel * 100 / scale);
            level = percent;
        } else {
            level = BatteryLevel.Unknown.INSTANCE;
        }
        return level;
    }
}
