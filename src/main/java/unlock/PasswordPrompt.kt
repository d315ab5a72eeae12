package unlock

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import app.log.AppLog

/**
 * Asks for the device credential with the platform's confirm-credential screen.
 */
object PasswordPrompt {

    /** Starts the prompt for a result with [requestCode]; without a device credential, nothing. */
    fun requestUnlock(activity: Activity, requestCode: Int) {
        val keyguard = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val intent = keyguard.createConfirmDeviceCredentialIntent(null, null)
        if (intent == null) {
            AppLog.warning("No device credential is set, so there is no unlock prompt")
            return
        }
        activity.startActivityForResult(intent, requestCode)
    }
}
