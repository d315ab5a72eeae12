package application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * This class is used to get the list of activities watched according to what is provided by [provider]
 * Each time [addToWhiteList] is called, we notify [provider] to update the [whiteListState]
 */
class WhiteListManager(scope: CoroutineScope, private val provider: WhiteListProvider) : WhiteListSource {

    /**
     * A replay of 1 lets a later subscriber receive the latest whitelist string, and the extra
     * buffer of 1 gives tryEmit room without suspending.
     */
    private val whiteListEvents = MutableSharedFlow<String>(1, 1)

    /**
     * It is a State Flow holding the current whitelist of apps
     */
    private val whiteListState: StateFlow<Set<WhiteListEntry>> =
            whiteListEvents.map { provider.getWhiteList(it) }.stateIn(
                    scope,
                    SharingStarted.Eagerly,
                    setOf(),
            )

    init {
        getWhiteList().launchIn(scope)
    }

    /**
     * Each call replaces the whole whitelist with the set the provider builds from this string.
     * Until the first call, whiteListState holds an empty set.
     */
    override fun addToWhiteList(whiteList: String) {
        whiteListEvents.tryEmit(whiteList)
    }

    override fun getWhiteList(): StateFlow<Set<WhiteListEntry>> {
        return whiteListState
    }
}
