/*
 * Receives a logo streamed through the service's callback binder and resolves a pending Single
 * with the saved file's URI and checksum. onStart has to come first because it sizes the buffer.
 * onChunk calls then fill that buffer, and onFinish checks it against the Crc8 checksum, writes
 * the file, records the checksum in preferences and emits the result. onFailure, a missing buffer
 * or a checksum mismatch ends the Single with an error instead.
 */
package app.cyvanor;

import android.content.SharedPreferences;
import android.net.Uri;

import java.io.File;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.core.SingleEmitter;

import app.util.Pair;
import kotlin.Unit;

import app.log.AppLog;

import com.cyvanor.fms.services.style.ILogoCallback;

public final class LogoDownloadCallback extends ILogoCallback.Stub {

    final SingleEmitter<Pair<Uri, Integer>> callback;
    final File file;
    final SharedPreferences preferences;
    /**
     * Null until onStart and again after onFinish; it holds the whole logo in memory before
     * anything is written to disk.
     */
    private byte[] logoBytes;


    LogoDownloadCallback( SingleEmitter<Pair<Uri, Integer>> callback, File file, SharedPreferences preferences ) {
        this.callback = callback;
        this.file = file;
        this.preferences = preferences;

    }


    @Override
    public void onChunk(byte[] data, int offset) {
        Intrinsics.checkNotNullParameter(data, "data");
        byte[] bytes = this.logoBytes;
        // A chunk that arrives before onStart has no buffer to land in, so the Single is failed
        // rather than the data being dropped.
        if(bytes != null){
            // Locking on the array itself serializes chunk copies into the shared buffer.
            synchronized (bytes) {
                // For example, chunk index 2 with 4096 bytes fills positions 8192 to 12287, and a
                // last short chunk of 100 bytes fills only 100 slots.
                AppLog.info("Received data with length: " + data.length + " at index " + offset);
                // offset is the chunk index; chunks are 4096 bytes long
                ArraysKt.copyInto(data, bytes, offset * 4096, 0, data.length);
            }
        }else {
            this.callback.onError(new Exception("bytes array not initialized"));
        }

    }

    @Override
    public void onStart(int totalLength) {

        AppLog.warning("Starting download logo: totalLength:" + totalLength);
        this.logoBytes = new byte[totalLength];

    }

    @Override
    public void onFinish(int expectedCrc) {
        AppLog.warning("Ending download logo: expected crc:" + expectedCrc);

        Crc8 crc8 = Crc8.INSTANCE;
        byte[] bytes = this.logoBytes;
        // Without a buffer the checksum is taken over an empty array, so the comparison still
        // runs; a match then falls through to the empty-buffer error below.
        if (bytes == null) {
            bytes = new byte[0];
        }
        int resultCrc = crc8.crc8(bytes);
        AppLog.info("Result crc: " + resultCrc);

        // Only a matching checksum leads to a write; a mismatch fails the Single with both values
        // in the message.
        if (expectedCrc == resultCrc) {
            try {
                byte[] logo = this.logoBytes;
                Unit unit = null;
                if (logo != null) {
                    File file = this.file;
                    SharedPreferences preferences = this.preferences;
                    SingleEmitter<Pair<Uri, Integer>> singleEmitter = this.callback;
                    FileWriter.INSTANCE.writeBytes(file, logo);
                    // syncLogo compares this stored value with the service's checksum on the next
                    // load, which lets an unchanged logo skip the download.
                    preferences.edit().putInt("pref_logo_crc_8", expectedCrc).apply();
                    singleEmitter.onSuccess(new Pair(Uri.fromFile(file), Integer.valueOf(expectedCrc)));
                    unit = Unit.INSTANCE;
                }
                // unit stays null only when the buffer was null, and that case is reported as an
                // empty array instead of a success.
                if (unit == null) {
                    this.callback.onError(new Exception("Empty bytes array found"));
                }
            } catch (Exception e1) {
                this.callback.onError(e1);
            }
        }
        else {
            StringBuilder stringBuilderAppend = new StringBuilder().append("Expected crc(").append(expectedCrc).append(") and result(").append(resultCrc).append(") mismatch, ").append("something wrong happened");
            this.callback.onError(new Exception(stringBuilderAppend.toString()));
        }
        // The buffer is dropped on every path, so a later download must start again with onStart.
        this.logoBytes = null;

    }

    @Override
    public void onFailure(String error) {

        // checkNotNullParameter throws on a null message before anything is logged or emitted.
        Intrinsics.checkNotNullParameter(error, "error");
        AppLog.warning(error);
        callback.onError(new Exception(error));
    }
}
