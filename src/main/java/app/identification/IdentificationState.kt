package app.identification

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the current identification text and exposes it as a flow without null values.
 */
class IdentificationState {
    /**
     * The flow starts as null, so a new collector of stateFlow first receives an empty string.
     */
    private val state = MutableStateFlow<String?>(null)
    val stateFlow: Flow<String> = NotNullFlow(state)

    fun setState(value: String?) {
        // StateFlow skips a value equal to the current one, so setting the same text twice emits
        // once.
        state.value = value
    }

    /**
     * Tiny wrapper around a [Flow] which replaces null values with an empty string.
     */
    private class NotNullFlow(private val upstream: Flow<String?>) : Flow<String> {
        override suspend fun collect(collector: FlowCollector<String>) {
            upstream.collect(NotNullCollector(collector))
        }

        private class NotNullCollector(private val downstream: FlowCollector<String>) : FlowCollector<String?> {
            override suspend fun emit(value: String?) {
                // Null and empty text both become "", so switching between them emits the same
                // string twice downstream.
                downstream.emit(value ?: "")
            }
        }
    }
}
