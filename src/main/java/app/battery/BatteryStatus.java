/*
 * Immutable pair of a charging flag and a BatteryLevel that is compared by value. The bitmask
 * constructor and copyWithDefaults let callers fill chosen fields from defaults or from an
 * existing status.
 */
package app.battery;

import app.battery.model.BatteryState.BatteryLevel;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BatteryStatus {
    private final boolean charging;

    private final BatteryLevel level;

    public BatteryStatus(boolean charging, BatteryLevel level) {
        Intrinsics.checkNotNullParameter(level, "level");
        this.charging = charging;
        this.level = level;
    }

    public BatteryStatus() {
        this(false, null, 3, null);
    }

    /**
     * A set bit keeps the field from status instead of the argument, with bit 1 for charging and
     * bit 2 for level. So mask 2 with charging true returns a charging copy that keeps the old
     * level.
     */
    public static BatteryStatus copyWithDefaults(BatteryStatus status,boolean charging, BatteryLevel level, int mask, Object marker) {
        return status.copy(
                (mask & 1) != 0 ? status.charging : charging,
                (mask & 2) != 0 ? status.level : level
        );
    }


    public BatteryStatus copy(boolean charging, BatteryLevel level) {
        Intrinsics.checkNotNullParameter(level, "level");
        return new BatteryStatus(charging, level);
    }
    public BatteryLevel getLevel(){
        return level;
    }

    public boolean isCharging(){
        return charging;
    }
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof BatteryStatus)) return false;
        BatteryStatus that = (BatteryStatus) other;
        if (this.charging != that.charging) return false;
        if (!Intrinsics.areEqual(this.level, that.level)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A charging status with Percent(50) hashes to 31 * 1 + 50 = 81.
        int __result = charging ? 1 : 0;
        __result = 31 * __result + level.hashCode();
        return __result;
    }

    @Override
    public String toString() {
        return "BatteryStatus(isCharging=" + charging + ", level=" + level + ")";
    }
    /**
     * Bit 1 replaces charging with false and bit 2 replaces level with Unknown, which is how mask
     * 3 produces the default status.
     */
    public BatteryStatus(boolean charging, BatteryLevel level, int mask, DefaultConstructorMarker marker) {
        this(
                (mask & 1) != 0 ? false : charging,
                (mask & 2) != 0 ? BatteryLevel.Unknown.INSTANCE : level
        );
    }
}
