package application

import android.content.pm.ActivityInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * The apps that the launcher may show.
 */
interface WhiteListSource {
    /** Replaces the whitelist with the entries of [whiteList]. */
    fun addToWhiteList(whiteList: String)

    fun getWhiteList(): StateFlow<Set<WhiteListEntry>>
}

/**
 * A whitelisted package, or one activity of it when [className] is set. Not a data class: each
 * whitelist that the provider builds is a new state, so that handing the same string again
 * reloads the apps (after a package change, say).
 */
class WhiteListEntry(val packageName: String, val className: String?) {
    fun matches(activity: ActivityInfo): Boolean =
        activity.packageName == packageName && (className == null || className == activity.name)
}

class WhiteListProvider {
    /**
     * The entries of a whitelist string: separated by commas, each a package name or
     * "package/class" as auto.launch takes it. Blank entries are skipped.
     */
    fun getWhiteList(whiteList: String): Set<WhiteListEntry> =
        whiteList.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .map { entry ->
                val packageClass = entry.split("/")
                WhiteListEntry(packageClass[0], packageClass.getOrNull(1))
            }
            .toSet()
}
