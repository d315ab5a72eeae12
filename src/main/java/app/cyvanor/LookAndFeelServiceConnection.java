/*
 * Bridges Android's bindService callbacks to an RxJava Single. When the binder arrives, it is
 * converted to ILookAndFeel and emitted; a null conversion is emitted as an error. Both paths
 * first check whether the subscription was disposed. Disconnection is only logged and emits
 * nothing.
 */
package app.cyvanor;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.reactivex.rxjava3.core.SingleEmitter;

import com.cyvanor.fms.services.style.ILookAndFeel;

import kotlin.Unit;

import app.log.AppLog;

public final class LookAndFeelServiceConnection implements ServiceConnection {

    final SingleEmitter<ILookAndFeel> callback ;
    LookAndFeelServiceConnection(SingleEmitter<ILookAndFeel> callback){

        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLog.info("onServiceConnected name=" + name + " service=" + service);
        ILookAndFeel iLookAndFeelForService =
                ILookAndFeel.Stub.asInterface(service);

        // unit marks that a service was obtained; if it stays null, asInterface returned null and
        // the error path below runs.
        Unit unit = null;
        if (iLookAndFeelForService != null) {
            if (!callback.isDisposed()) {
                callback.onSuccess(iLookAndFeelForService);
            }
            unit = Unit.INSTANCE;
        }
        if (unit == null) {
            if (!callback.isDisposed()) {
                callback.onError(new ClassCastException("Cannot cast remote service to ILookAndFeel"));
            }
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLog.info("onServiceDisconnected name=" + name);
    }
}
