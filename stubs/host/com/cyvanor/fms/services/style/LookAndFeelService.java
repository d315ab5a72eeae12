// Stand-in for the FMS agent's look-and-feel service
// (com.cyvanor.fms/com.cyvanor.fms.services.style.LookAndFeelService), part of the Robolectric
// host: serves the colours of the agent's data file and its logo, in 4096-byte chunks by index,
// with the logo's CRC-8 computed by the app's own Crc8.
package com.cyvanor.fms.services.style;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvanor.fms.FmsData;

import java.io.IOException;
import java.util.Arrays;

import app.cyvanor.Crc8;

public final class LookAndFeelService extends Service {
    private static final int CHUNK = 4096;

    private final FmsData data;

    public LookAndFeelService(FmsData data) {
        this.data = data;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is handed over in the launcher's own process, so each call below runs
        // directly on the caller's thread and downloadLogo makes every callback before it returns,
        // whereas a service in the agent's own process is reached through binder threads.
        return new ILookAndFeel.Stub() {
            @Override
            public int getLogoCrc8() throws RemoteException {
                byte[] logo = logo();
                return logo == null ? 0 : Crc8.INSTANCE.crc8(logo);
            }

            @Override
            public void downloadLogo(ILogoCallback callback) throws RemoteException {
                byte[] logo = logo();
                if (logo == null) {
                    callback.onFailure("The agent has no logo");
                    return;
                }
                callback.onStart(logo.length);
                for (int index = 0; index * CHUNK < logo.length; index++) {
                    int from = index * CHUNK;
                    callback.onChunk(Arrays.copyOfRange(logo, from, Math.min(from + CHUNK, logo.length)), index);
                }
                callback.onFinish(Crc8.INSTANCE.crc8(logo));
            }

            @Override
            public String getHeaderColor() {
                return data.get("style.headerColor");
            }

            @Override
            public String getHeaderTextColor() {
                return data.get("style.headerTextColor");
            }

            @Override
            public String getBackgroundColor() {
                return data.get("style.backgroundColor");
            }

            @Override
            public String getAccentColor() {
                return data.get("style.accentColor");
            }
        };
    }

    private byte[] logo() throws RemoteException {
        try {
            return data.logo();
        } catch (IOException e) {
            throw new RemoteException("The logo cannot be read: " + e.getMessage());
        }
    }
}
