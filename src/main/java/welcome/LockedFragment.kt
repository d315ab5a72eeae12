/*
 * Supplies the welcome layout as this fragment's view; the root is inflated detached, since the
 * fragment manager places it in the container.
 */
package welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.launcher.databinding.WelcomeBinding

/**
 * The welcome screen, shown while no app is whitelisted.
 */
class LockedFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WelcomeBinding.inflate(inflater, container, false).root
}
