/*
 * Listens for power connected and disconnected broadcasts and forwards the action string to a
 * callback. The filter is built once in the constructor, and register and unregister attach and
 * detach this receiver on the stored context. Call unregister only after a matching register,
 * because Android throws IllegalArgumentException for a receiver that is not registered.
 */
package app.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PowerReceiver extends BroadcastReceiver {
    private final Context context;
    private final Function1<String, Unit> onPowerChange;

    private final IntentFilter intentFilter;

    public PowerReceiver(Context context, Function1<? super String, Unit> onReceive) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onReceive, "onReceive");
        this.context = context;
        // The cast only narrows the declared parameter type, since a function that accepts a
        // supertype of String also accepts each action string.
        this.onPowerChange = (Function1<String, Unit>) onReceive;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        this.intentFilter = filter;
    }

    public final void register() {
        context.registerReceiver(this, intentFilter);
    }

    public final void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String action = intent.getAction();
        // Other actions are ignored, and the callback receives the exact action constant.
        if (Intrinsics.areEqual(action, "android.intent.action.ACTION_POWER_CONNECTED")
                || Intrinsics.areEqual(action, "android.intent.action.ACTION_POWER_DISCONNECTED")) {
            onPowerChange.invoke(action);
        }
    }
}
