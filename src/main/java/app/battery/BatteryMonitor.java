/*
 * Holds one process-wide battery status and maps it to a drawable resource and a percent label.
 * Callers push a new BatteryStatus through setBatteryStatus, and getIconRes and getPercentText
 * read that shared static status on every call, choosing the charging or discharging icon set by
 * the charging flag. The static fields depend on declaration order: INSTANCE and status must exist
 * before icon is computed.
 */
package app.battery;

import app.battery.model.BatteryState.BatteryLevel;
import kotlin.NoWhenBranchMatchedException;
import com.cyvanor.launcher.R;
import kotlin.jvm.internal.Intrinsics;

public final class BatteryMonitor {
    public static final BatteryMonitor INSTANCE = new BatteryMonitor();

    /**
     * Mask 3 takes both constructor defaults, so the starting status is not charging with an
     * Unknown level.
     */
    private static BatteryStatus status = new BatteryStatus(false, null, 3, null);

    /**
     * Evaluated during class initialization against the default status, so it holds
     * battery_unknown, and later calls to setBatteryStatus do not change it.
     */
    private static int icon = BatteryMonitor.INSTANCE.dischargingIcon();
    private static String text = "";

    private BatteryMonitor() {
    }

    /**
     * Percent bands are half-open: 0–19, 20–29, 30–49, 50–59, 60–79 and 80–89 each map to one
     * icon, and every other value, 90 and up included, gets the full icon. For example, 45 gives
     * battery_level_30. Any BatteryLevel subclass other than Unknown and Percent throws.
     */
    private final int dischargingIcon() {
        BatteryLevel level = status.getLevel();
        int  resource;
        if (level instanceof BatteryLevel.Unknown) {
            resource = R.drawable.battery_unknown;
        } else if (level instanceof BatteryLevel.Percent) {
            int v = ((BatteryLevel.Percent) level).getValue();
            if (v >= 0 && v < 20) resource = R.drawable.battery_level_0;
            else if (v >= 20 && v < 30) resource = R.drawable.battery_level_20;
            else if (v >= 30 && v < 50) resource = R.drawable.battery_level_30;
            else if (v >= 50 && v < 60) resource = R.drawable.battery_level_50;
            else if (v >= 60 && v < 80) resource = R.drawable.battery_level_60;
            else if (v >= 80 && v < 90) resource = R.drawable.battery_level_80;
            else resource = R.drawable.battery_level_full;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return resource;
    }
    /**
     * Uses the same bands as dischargingIcon but draws from the charging_level set, and Unknown
     * still shows battery_unknown.
     */
    private final int chargingIcon() {
        BatteryLevel level = status.getLevel();
        int  resource;
        if (level instanceof BatteryLevel.Unknown) {
            resource = R.drawable.battery_unknown;
        } else if (level instanceof BatteryLevel.Percent) {
            int v = ((BatteryLevel.Percent) level).getValue();
            if (v >= 0 && v < 20) resource = R.drawable.charging_level_0;
            else if (v >= 20 && v < 30) resource = R.drawable.charging_level_20;
            else if (v >= 30 && v < 50) resource = R.drawable.charging_level_30;
            else if (v >= 50 && v < 60) resource = R.drawable.charging_level_50;
            else if (v >= 60 && v < 80) resource = R.drawable.charging_level_60;
            else if (v >= 80 && v < 90) resource = R.drawable.charging_level_80;
            else resource = R.drawable.charging_level_full;
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return resource;
    }

    public final int getIconRes() {
        return status.isCharging() ? chargingIcon() : dischargingIcon();
    }

    /**
     * Unknown yields an empty string, and Percent(57) yields "57%".
     */
    public final String getPercentText() {
        BatteryLevel level = status.getLevel();
        String  v;
        if (level instanceof BatteryLevel.Unknown) v="";
        else if (level instanceof BatteryLevel.Percent) {
            v = ((BatteryLevel.Percent) level).getValue() +"%";
        } else {
            throw new NoWhenBranchMatchedException();
        }
        return v;
    }

    public final void setBatteryStatus(BatteryStatus batteryStatus) {
        Intrinsics.checkNotNullParameter(batteryStatus, "<set-?>");
        BatteryMonitor.status = batteryStatus;
    }
}
