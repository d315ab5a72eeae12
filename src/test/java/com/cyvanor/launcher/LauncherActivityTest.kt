/*
 * Drives the launcher activity under Robolectric with the agent fixture and checks which screen
 * fills the root container. That is the grid when apps are whitelisted, the welcome screen when
 * none are, the lock card when the device is locked, and the launch screen for auto launch. It
 * also checks that recreating screens leaves no lifecycle observers behind, and how home presses
 * lead to a re-check or to the unlock prompt.
 */
package com.cyvanor.launcher

import android.app.Application
import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewConfiguration
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeFragment
import app.lock.DeviceInfo
import app.lock.LockFragment
import com.cyvanor.fms.FmsAgent
import com.cyvanor.fms.FmsData
import com.cyvanor.host.Host
import external.ExternalLaunchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welcome.LockedFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val data = FmsData.load()

    /**
     * Returns the controller rather than the activity, so tests can send new intents and move the
     * lifecycle.
     */
    private fun start() = Host.startLauncher(app, data)

    private fun text(view: android.view.View, id: Int) = view.findViewById<TextView>(id)!!.text

    private fun LauncherActivity.screen() = supportFragmentManager.findFragmentById(R.id.rootView)

    /**
     * Expects the owner's lifecycle to be a LifecycleRegistry, whose observer count shows what was
     * added and not removed.
     */
    private fun observers(owner: LifecycleOwner) = (owner.lifecycle as LifecycleRegistry).observerCount

    /**
     * Detaching and then attaching destroys and recreates the fragment's view while keeping the
     * same fragment; commitNow applies each step before the next.
     */
    private fun LauncherActivity.recreateView(fragment: Fragment) {
        supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        Host.settle()
    }

    @Test
    fun `a whitelist stored before start shows the grid at the first check`() {
        assertTrue(start().get().screen() is HomeFragment)
    }

    @Test
    fun `the home screen's view recreated or replaced leaves no observers behind, and shows the grid again`() {
        val activity = start().get()
        val home = activity.screen()!!
        val onActivity = observers(activity)
        val onFragment = observers(home)
        activity.recreateView(home)
        assertEquals(onFragment, observers(home))
        // The recreated view's list is filled again, with two entries.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.applicationList)!!.adapter!!.itemCount)
        activity.supportFragmentManager.beginTransaction().replace(R.id.rootView, HomeFragment()).commitNow()
        Host.settle()
        // Replacing the fragment must remove every observer the old one added to the activity,
        // bringing the count back to its starting value.
        assertEquals(onActivity, observers(activity))
    }

    @Test
    fun `without whitelisted apps the welcome screen shows`() {
        // An empty whitelist counts as none.
        data.set("syncdata.appWhiteList", "")
        assertTrue(start().get().screen() is LockedFragment)
    }

    @Test
    fun `a locked device shows the lock card with the settings' texts`() {
        data.set("settings.lock.state", "true")
        val activity = start().get()
        val card = activity.screen()!!.requireView()
        assertTrue(activity.screen() is LockFragment)
        val title = text(card, R.id.launcher_locked_title) as Spanned
        assertEquals("This device is locked", title.toString())
        val span = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        // One colour span, starting at the word locked and tinted with the locked colour.
        assertEquals(title.indexOf("locked"), title.getSpanStart(span))
        assertEquals(ContextCompat.getColor(app, R.color.device_locked), span.foregroundColor)
        assertEquals("Overdue vehicle inspection", text(card, R.id.launcher_locked_reason))
        assertEquals("Please call your fleet manager.", text(card, R.id.launcher_locked_message))
        assertEquals(DeviceInfo.getTimeInMillis(app), text(card, R.id.launcher_locked_date))
        assertTrue(DeviceInfo.getTimeInMillis(app).contains("2025"))
    }

    @Test
    fun `the lock card's view recreated leaves no observers behind`() {
        data.set("settings.lock.state", "true")
        val activity = start().get()
        val lock = activity.screen()!!
        val onActivity = observers(activity)
        // The counts are taken after one recreation, so the second recreation is compared against
        // a screen already in a recreated state.
        activity.recreateView(lock)
        val onFragment = observers(lock)
        activity.recreateView(lock)
        assertEquals(onActivity, observers(activity))
        assertEquals(onFragment, observers(lock))
    }

    @Test
    fun `a lock date that is not a number shows no date`() {
        data.set("settings.lock.timeInMillis", "soon")
        // The activity only needs to start for the lock date to be read; a value that is not a
        // number gives an empty text rather than an error.
        start()
        assertEquals("", DeviceInfo.getTimeInMillis(app))
    }

    @Test
    fun `auto launch shows the launch screen and starts the named activity`() {
        // The package/class form names the activity to start directly.
        data.set("settings.auto.launch", "com.example.maps/com.example.maps.MapActivity")
        val activity = start().get()
        assertTrue(activity.screen() is ExternalLaunchFragment)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName("com.example.maps", "com.example.maps.MapActivity"), started.component)
    }

    @Test
    fun `auto launch of a package starts its launcher activity`() {
        data.set("settings.auto.launch", "com.example.notes")
        val activity = start().get()
        // A package name alone resolves to that package's launcher activity.
        assertEquals("com.example.notes.NotesActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun `auto launch of an app that is not installed starts nothing and shows the grid`() {
        data.set("settings.auto.launch", "com.example.none/com.example.none.Main")
        val activity = start().get()
        assertTrue(activity.screen() is HomeFragment)
        // Reads started activities until none is left. All must belong to the launcher's own
        // package, so nothing of the missing app was started.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component!!.packageName }
        assertEquals(listOf(app.packageName), started.distinct().toList())
    }

    @Test
    fun `one home press re-checks after the double-tap timeout`() {
        val controller = start()
        // The lock is set only after start, so only a later re-check can show the lock card.
        data.set("settings.lock.state", "true")
        FmsAgent.install(app, data)
        controller.newIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        Host.settle()
        // Right after one press, within the double-tap timeout, the screen is still the grid.
        assertTrue(controller.get().screen() is HomeFragment)
        shadowOf(app.mainLooper).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout().toLong()))
        Host.settle()
        assertTrue(controller.get().screen() is LockFragment)
    }

    @Test
    fun `two home presses open the unlock prompt, whose result re-checks, and back does nothing`() {
        // A secure device lets the keyguard create the confirm-credential intent; without one,
        // PasswordPrompt starts nothing.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(true)
        val controller = start()
        val activity = controller.get()
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        controller.newIntent(home)
        controller.newIntent(home)
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1, prompt.requestCode)
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", prompt.intent.action)

        data.set("settings.lock.state", "true")
        FmsAgent.install(app, data)
        // The activity is paused and stopped as if the prompt covered it, then given the result
        // and brought back.
        controller.pause().stop()
        shadowOf(activity).receiveResult(prompt.intent, android.app.Activity.RESULT_OK, null)
        controller.restart().start().resume()
        Host.settle()
        assertTrue(activity.screen() is LockFragment)

        activity.onBackPressed()
        // Back does not finish the launcher.
        assertFalse(activity.isFinishing)
    }
}
