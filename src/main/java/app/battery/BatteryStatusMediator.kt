/*
 * Turns a battery source into a stream of statuses: one part polls the battery at a fixed period
 * and emits a first reading at once, and the other reacts to charge-state events passed to
 * postEvent. observeStatus merges the two, so a collector sees polled and event-driven statuses
 * interleaved.
 */
package app.battery

import app.battery.model.BatteryState
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.isActive

class BatteryStatusMediator(
    private val battery: BatteryState,
) {
    /**
     * Conflated, so only the newest undelivered event is kept and postEvent never waits for a
     * reader.
     */
    private val events = Channel<BatteryState.ChargeState>(Channel.CONFLATED)

    private fun BatteryState.ChargeState.isConnected(): Boolean {
        return when (this) {
            BatteryState.ChargeState.Connected -> true
            BatteryState.ChargeState.Disconnected -> false
        }
    }

    private fun BatteryState.buildStatus(): BatteryStatus {
        return BatteryStatus(isCharging, level)
    }

    fun postEvent(event: BatteryState.ChargeState) {
        events.offer(event)
    }

    /**
     * Each collection starts its own poller, but all collectors read this one channel, so each
     * event reaches only one of them.
     */
    fun observeStatus(periodMillis: Long): Flow<BatteryStatus> {
        // return every interval
        val periodicUpdate = flow {
            emit(battery.buildStatus())
            while (currentCoroutineContext().isActive) {
                delay(periodMillis)
                emit(battery.buildStatus())
            }
        }

        // return every event
        val mappedEventFlow = events.receiveAsFlow().map { isConnected ->
            BatteryStatus.copyWithDefaults(battery.buildStatus(), isConnected.isConnected(), null, 2, null)
        }

        // combined
        return merge(periodicUpdate, mappedEventFlow)
    }
}
