package application

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app sources that the launcher's screens share, one container per application: the
 * whitelist and the installed apps.
 */
class AppSources private constructor(private val context: Context) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val whiteListSource: WhiteListSource = WhiteListManager(scope, WhiteListProvider())

    val packageSource = PackageSource(context)

    companion object {
        private var instance: AppSources? = null

        @Synchronized
        fun from(context: Context): AppSources {
            val application = context.applicationContext
            return instance?.takeIf { it.context === application }
                ?: AppSources(application).also { instance = it }
        }
    }
}
