/*
 * Declares one callback method that takes a BatteryMonitor.
 */
package app.battery.model;

import app.battery.BatteryMonitor;

public interface StatusListener {
    void setStatus(BatteryMonitor monitor);
}
