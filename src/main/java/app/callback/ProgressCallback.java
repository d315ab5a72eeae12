/*
 * Declares one callback that reports progress as a long percentage.
 */
package app.callback;

public interface ProgressCallback {
    void onProgress(long percentage);
}
