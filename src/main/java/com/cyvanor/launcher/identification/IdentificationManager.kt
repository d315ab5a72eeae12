/*
 * Exposes the device's identification string as LiveData to a lifecycle owner. On create, it
 * collects the state flow of an IdentificationState holder in the owner's lifecycleScope and
 * copies each value into the LiveData. On every resume, it computes the identification off the
 * main thread and pushes it into that holder, and the value flows back through that collection.
 * onCreate must therefore run before any value reaches observers, and onDestroy cancels the
 * collecting job.
 */
package com.cyvanor.launcher.identification

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.identification.IdentificationState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.cyvanor.DeviceSettings

class IdentificationManager(
    private val context: Context,
) : DefaultLifecycleObserver {

    private val identificationData = MutableLiveData<String>()

    private val identityHolder = IdentificationState()

    private var job: Job? = null

    /**
     * A non-blank custom id wins, so a custom id of "  " falls back to the device id; if both are
     * null, the result is an empty string.
     */
    private suspend fun getIdentification() = withContext(Dispatchers.IO) {
        (DeviceSettings.getCustomId(context)?.takeIf { it.isNotBlank() }
            ?: DeviceSettings.getDeviceId(context)
            ?: "")
    }

    /**
     * Stop any running coroutine to stop the identification observation
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        job?.cancel("End of identification coroutine")
    }

    /**
     * Calculate the identification, and start the identification flow collection
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        job = identityHolder.stateFlow.onEach {
            this.identificationData.value = it
        }.launchIn(owner.lifecycleScope)
    }

    /**
     * Start a coroutine to calculate the identification
     */
    override fun onResume(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            identityHolder.setState(getIdentification())
        }
    }


    /**
     * Observe the identification value
     */
    fun observeIdentification(): LiveData<String> = this.identificationData
}
