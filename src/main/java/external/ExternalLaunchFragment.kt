/*
 * Supplies the auto-launch layout as this fragment's view, inflated without attaching because the
 * fragment manager adds the returned root to the container itself.
 */
package external

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.launcher.databinding.LayoutAutoLaunchBinding

/**
 * Shown while the auto-launch app is started.
 */
class ExternalLaunchFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LayoutAutoLaunchBinding.inflate(inflater, container, false).root
}
