package bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import com.cyvanor.launcher.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import ui.statusbar.StateReceiver
import ui.statusbar.toBluetoothState

/**
 * The Bluetooth state that the status bar shows, as its icon.
 */
interface BluetoothState {
    val iconRes: Int

    object On : BluetoothState {
        override val iconRes: Int get() = R.drawable.bluetooth_on
    }

    object Off : BluetoothState {
        override val iconRes: Int get() = R.drawable.bluetooth_off
    }
}

/** The state last shown. */
object BluetoothStateHolder : BluetoothState {
    private var state: BluetoothState = BluetoothState.Off

    fun update(state: BluetoothState) {
        this.state = state
    }

    override val iconRes: Int get() = state.iconRes
}

interface BluetoothStateListener {
    fun setBluetoothState(stateFormat: BluetoothState)
}

class BluetoothStateMonitor {
    private val mutableState = MutableStateFlow<BluetoothState>(BluetoothState.Off)

    val state: Flow<BluetoothState> = mutableState

    fun emitState(state: BluetoothState) {
        mutableState.value = state
    }

    /** Reads the adapter's state; a device without Bluetooth shows it off. */
    @Suppress("DEPRECATION")
    fun requestBluetoothUpdate() {
        emitState((BluetoothAdapter.getDefaultAdapter()?.state ?: BluetoothAdapter.STATE_OFF).toBluetoothState())
    }
}

/** Hands its listener the adapter state of each Bluetooth state broadcast. */
class BluetoothReceiver(context: Context, listener: (Int) -> Unit) :
    StateReceiver<Int>(context, listener, BluetoothAdapter.ACTION_STATE_CHANGED) {
    override fun read(context: Context, intent: Intent): Int =
        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
}
