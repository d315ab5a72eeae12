package util

import android.content.Context
import android.os.SystemClock
import android.view.ViewConfiguration

/**
 * Whether the launcher was away from the screen since its last state check.
 */
object LauncherSession {

    private var paused = false
    private var pausedAt = 0L

    fun setPaused(context: Context, paused: Boolean) {
        this.paused = paused
        if (paused) pausedAt = SystemClock.uptimeMillis()
    }

    /**
     * True once the launcher has been paused for longer than the double-tap timeout. The platform
     * pauses the launcher for a moment around each home press it delivers; such a pause needs no
     * check, so that a second press can still be seen.
     */
    fun needsCheck(): Boolean =
        paused && SystemClock.uptimeMillis() - pausedAt > ViewConfiguration.getDoubleTapTimeout()

    /** Apps are launched only while the launcher is in front. */
    fun isLaunchAllowed(): Boolean = !paused
}
