package app.activity

import androidx.fragment.app.FragmentActivity

/**
 * The activity that hosts the launcher's screens.
 */
open class HomeActivity : FragmentActivity()
