/*
 * Shows the locked-device card, with helpers that onCreate builds from the host activity and
 * onCreateView then uses to bind the header and status bar. The view colors part of the title,
 * tints the header and status bar, and fills reason, date and message from reads done on the IO
 * dispatcher. The header title follows the identification text while the view exists. Observers
 * are removed in onDestroyView, and the loading job is cancelled in onDestroy.
 */
package app.lock

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.launcher.databinding.LauncherLockedBinding
import com.cyvanor.core.widgets.statusbar.CyvanorStatusBar
import com.cyvanor.core.widgets.statusbar.StatusBarController
import com.cyvanor.launcher.R
import com.cyvanor.launcher.identification.IdentificationManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.core.content.ContextCompat
import kotlinx.coroutines.Dispatchers

/**
 * 잠금 화면에서 표시되는 카드 프래그먼트
 *
 */
class LockFragment : Fragment() {

    private var statusJob: Job? = null
    private lateinit var identificationManager: IdentificationManager
    private lateinit var statusBarController: StatusBarController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both lateinit fields are set only when an activity is attached, yet setupStatusBar and
        // onDestroyView read them without a check, which would throw
        // UninitializedPropertyAccessException.
        activity?.let {
            identificationManager = IdentificationManager(it)
            lifecycle.addObserver(identificationManager)

            statusBarController = StatusBarController(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = LauncherLockedBinding.inflate(layoutInflater, container, false)
        setupStatusBar(binding.statusBar)

        activity?.let { activity ->
            val target = activity.getString(R.string.device_locked_card_underlined_locked)
            val title = activity.getString(
                R.string.device_locked_card_title,
                target
            )
            val deviceLockedColor = ContextCompat.getColor(
                activity,
                R.color.device_locked
            )

            val spannable = SpannableString(title)
            // The span runs from the first occurrence of target to the end of the title. For a
            // title "X locked" with target "locked", it covers indices 2 to 8. The formatted title
            // must contain target, since indexOf returns -1 otherwise.
            spannable.setSpan(
                ForegroundColorSpan(deviceLockedColor),
                title.indexOf(target),
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.title.setText(spannable, TextView.BufferType.SPANNABLE)

            // Loads the lock details one after another, off the main thread
            statusJob = activity.lifecycleScope.launch {
                // Each call suspends until its IO read returns, so the three reads run one after
                // another, and the views change only after all three finish.
                val reason: String = getReason(activity)
                val date: String = getTimeInMillis(activity)
                val message: String = getMessage(activity)

                // These writes run after withContext returns to the lifecycleScope's main
                // dispatcher.
                binding.reason.text = reason
                binding.date.text = date
                binding.message.text = message
            }

            binding.header.setHeaderBackgroundColor(deviceLockedColor)
            binding.statusBar.setStatusBarBackgroundColor(deviceLockedColor)

            // With the view as lifecycle owner, the observer ends with this view.
            identificationManager.observeIdentification().observe(viewLifecycleOwner) { identification ->
                binding.header.setTitle(identification!!)
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Both observers are removed from the fragment's lifecycle, so they get no further events
        // once the view is gone.
        lifecycle.removeObserver(identificationManager)
        lifecycle.removeObserver(statusBarController)
    }

    override fun onDestroy() {
        super.onDestroy()

        // The job was launched in the activity's lifecycleScope, so it is cancelled here when the
        // fragment is destroyed.
        statusJob?.cancel("fragment destroyed, cancel job")
    }

    private fun setupStatusBar(statusBar: CyvanorStatusBar) {
        // Binding to viewLifecycleOwner ties the bar's binding to this view rather than to the
        // fragment.
        statusBar.bindController(viewLifecycleOwner, statusBarController)
    }

    /**
     * Each helper runs its DeviceInfo read on Dispatchers.IO and resumes the caller with the
     * result.
     */
    private suspend fun getMessage(context: Context) =
        withContext(Dispatchers.IO) { DeviceInfo.getMessage(context) }

    private suspend fun getReason(context: Context) =
        withContext(Dispatchers.IO) { DeviceInfo.getReason(context) }

    private suspend fun getTimeInMillis(context: Context) =
        withContext(Dispatchers.IO) { DeviceInfo.getTimeInMillis(context) }
}
