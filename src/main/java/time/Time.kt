package time

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import ui.statusbar.StateReceiver
import java.text.DateFormat
import java.util.Date

/** The clock's text. */
object ClockFormat {
    var text: String = ""
        private set

    fun update(millis: Long) {
        text = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(millis))
    }
}

interface TimeStateListener {
    fun setTime(clockFormat: ClockFormat)
}

/** The current time, as of the last refresh. */
class TimeMonitor {
    private val mutableTime = MutableStateFlow(System.currentTimeMillis())

    val time: Flow<Long> = mutableTime

    fun refresh() {
        mutableTime.value = System.currentTimeMillis()
    }

    fun startUpdates() = refresh()
}

/** Calls its listener at each minute's tick and at each change of the time or time zone. */
class NetworkReceiver(context: Context, listener: (Intent) -> Unit) :
    StateReceiver<Intent>(context, listener, Intent.ACTION_TIME_TICK, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED) {
    override fun read(context: Context, intent: Intent): Intent = intent
}
