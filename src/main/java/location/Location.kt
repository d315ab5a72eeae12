/*
 * Models location on or off as a state that supplies a status bar icon. LocationMonitor keeps the
 * latest state in a state flow that starts Off until requestLocationUpdate reads the system
 * location setting. LocationReceiver rereads the same setting at each mode or provider broadcast
 * and hands the result to its listener. LocationStateHolder keeps whatever state update was last
 * given and answers its icon from it.
 */
package location

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.cyvanor.launcher.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import ui.statusbar.StateReceiver
import ui.statusbar.toLocationState

/**
 * The location state that the status bar shows, as its icon.
 */
interface LocationState {
    val iconRes: Int

    object On : LocationState {
        override val iconRes: Int get() = R.drawable.location_on
    }

    object Off : LocationState {
        override val iconRes: Int get() = R.drawable.location_off
    }
}

/** The state last shown. */
object LocationStateHolder : LocationState {
    private var state: LocationState = LocationState.Off

    fun update(state: LocationState) {
        this.state = state
    }

    override val iconRes: Int get() = state.iconRes
}

interface LocationStateListener {
    fun setLocationState(stateFormat: LocationState)
}

private fun isLocationEnabled(context: Context): Boolean =
    LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)

class LocationMonitor(private val context: Context) {
    // A state flow skips a value equal to its current one, so repeated updates with the same state
    // emit nothing new.
    private val mutableState = MutableStateFlow<LocationState>(LocationState.Off)

    val state: Flow<LocationState> = mutableState

    fun update(state: LocationState) {
        mutableState.value = state
    }

    fun requestLocationUpdate() {
        update(isLocationEnabled(context).toLocationState())
    }
}

/** Hands its listener whether location is enabled at each location mode or provider broadcast. */
class LocationReceiver(context: Context, listener: (Boolean) -> Unit) :
    StateReceiver<Boolean>(context, listener, LocationManager.MODE_CHANGED_ACTION, LocationManager.PROVIDERS_CHANGED_ACTION) {
    /**
     * The intent's extras are not read; both actions lead to the same system query.
     */
    override fun read(context: Context, intent: Intent): Boolean = isLocationEnabled(context)
}
