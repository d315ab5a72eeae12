/*
 * Defines the battery query contract, the level values it returns and a two-value charge-state
 * enum. A level is either the Unknown singleton or a Percent holding an int. Subclasses reach the
 * private constructor through the marker constructor by passing null.
 */
package app.battery.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public interface BatteryState {
    boolean isCharging();
    BatteryLevel getLevel();
    abstract class BatteryLevel {
        private BatteryLevel() {
        }

        public BatteryLevel(DefaultConstructorMarker marker) {
            this();
        }
        /**
         * Has no equals override, so comparisons rely on there being this single instance.
         */
        public static final class Unknown extends BatteryLevel {
            public static final Unknown INSTANCE = new Unknown();
            private Unknown() {
                super(null);
            }
        }

        public static final class Percent extends BatteryLevel {
            private final int value;

            public Percent(int value) {
                super(null);
                this.value = value;
            }

            public final int getValue() {
                return value;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) return true;
                if (!(other instanceof Percent)) return false;
                Percent that = (Percent) other;
                return value == that.value;
            }

            @Override
            public int hashCode() {
                // The hash is the percent itself, so Percent(42) hashes to 42, which is consistent
                // with the value-based equals.
                return value;
            }

            @Override
            public String toString() {
                return "Percent(value=" + value + ")";
            }
        }
    }

    enum ChargeState {
        Connected,
        Disconnected;

        /**
         * Built from values() when the class loads, listing Connected and then Disconnected.
         */
        private static final EnumEntries<ChargeState> entries = EnumEntriesKt.enumEntries(values());
    }
}
