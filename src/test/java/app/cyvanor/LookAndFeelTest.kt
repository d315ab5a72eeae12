/*
 * Checks that the agent's style reaches the launcher's header, grid and themed widgets, and that
 * the scrim tints only its target colour, more as light grows. It also checks how the header logo
 * is handled: downloaded in chunks, checked by CRC-8, stored, and reused when its stored CRC
 * matches the agent's. The tests run under Robolectric against the agent fixture, and checks that
 * follow asynchronous loading come after Host.settle.
 */
package app.cyvanor

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.ui.scrim.ScrimColorizer
import app.util.Pair
import com.cyvanor.core.widgets.images.CyvanorTintedImageView
import com.cyvanor.core.widgets.slides.CyvanorSeekBar
import com.cyvanor.core.widgets.switches.CyvanorSwitch
import com.cyvanor.core.widgets.toolbars.CyvanorToolbar
import com.cyvanor.fms.FmsAgent
import com.cyvanor.fms.FmsData
import com.cyvanor.host.Host
import com.cyvanor.launcher.R
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LookAndFeelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test, so each test loads its own fixture and its
     * set calls reach no other test.
     */
    private val data = FmsData.load()

    /**
     * A lifecycle owner moved by hand, so the widgets observing it are created and destroyed on
     * demand.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }

    @Test
    fun `the style from the agent's service reaches the header and the grid`() {
        val activity = Host.startLauncher(app, data).get()
        // Reads a view's background as a plain colour drawable; any other drawable fails the cast.
        fun background(id: Int) = (activity.findViewById<android.view.View>(id)!!.background as ColorDrawable).color
        assertEquals(Color.parseColor("#0B5394"), background(R.id.headerLayout))
        assertEquals(Color.WHITE, activity.findViewById<TextView>(R.id.headerTitle)!!.currentTextColor)
        assertEquals(Color.parseColor("#EEF3F8"), background(R.id.main_container))
    }

    @Test
    fun `a themed widget takes the accent colour, and the toolbar's arrow the default accent before any style`() {
        FmsAgent.install(app, data)
        val seekBar = CyvanorSeekBar(app, null)
        val toolbar = CyvanorToolbar(app, null)
        val switch = CyvanorSwitch(ContextThemeWrapper(app, R.style.AppTheme), null)
        val owner = Owner()
        listOf(seekBar, toolbar, switch, CyvanorTintedImageView(app, null)).forEach(owner.registry::addObserver)
        owner.registry.currentState = Lifecycle.State.CREATED
        Host.settle()
        assertEquals(Color.parseColor("#F6B26B"), seekBar.thumbTintList!!.defaultColor)
        assertEquals(Color.parseColor("#0B5394"), (toolbar.background as ColorDrawable).color)
        assertEquals(Color.parseColor("#F6B26B"), switch.thumbTintList!!.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
        // Destroying the owner ends the widgets' lifecycle before the second part, which uses a
        // toolbar on no lifecycle at all.
        owner.registry.currentState = Lifecycle.State.DESTROYED

        val arrow = DrawerArrowDrawable(app)
        CyvanorToolbar(app, null).navigationIcon = arrow
        // That toolbar never observes a lifecycle, so no style has reached it and its arrow
        // carries the default accent from the string resource.
        assertEquals(Color.parseColor(app.getString(R.string.default_accent_color)), arrow.color)
    }

    @Test
    fun `the scrim tints only the themed target, more as light grows`() {
        val scrim = ScrimColorizer(ContextThemeWrapper(app, R.style.AppTheme))
        val target = Color.parseColor("#F2F4F7")
        val other = Color.parseColor("#123456")
        assertEquals(target, scrim.applyScrim(target, 0f))
        assertEquals(other, scrim.applyScrim(other, 5000f))
        val dim = Color.red(scrim.applyScrim(target, 10f))
        val dimmer = Color.red(scrim.applyScrim(target, 5000f))
        // Only the red channel is compared. Both strict inequalities mean a reading of 10 must
        // already dim the target and 5000 must dim it further.
        assertTrue(dim < Color.red(target) && dimmer < dim)
    }

    @Test
    fun `crc8 is CRC-8 MAXIM`() {
        // 0xA1 for the nine-digit check string is what the named variant must give, and an empty
        // input gives 0.
        assertEquals(0xA1, Crc8.INSTANCE.crc8("123456789".toByteArray()))
        assertEquals(0, Crc8.INSTANCE.crc8(ByteArray(0)))
    }

    /**
     * With the 5000 bytes used below, chunk 1 (bytes 4096 to 4999, 904 bytes) arrives before chunk
     * 0 (the first 4096), so a pass shows that chunks are placed by index, not by order of
     * arrival. An input shorter than 4096 bytes makes copyOfRange throw.
     */
    private fun download(bytes: ByteArray, crc: Int, file: File) = Single.create<Pair<Uri, Int>> { emitter ->
        val callback = LogoDownloadCallback(emitter, file, app.getSharedPreferences("look_and_feel_prefs", 0))
        callback.onStart(bytes.size)
        callback.onChunk(bytes.copyOfRange(4096, bytes.size), 1)
        callback.onChunk(bytes.copyOfRange(0, 4096), 0)
        callback.onFinish(crc)
    }.test()

    @Test
    fun `a chunked logo is stored when its crc matches, and refused when not`() {
        // Index times seven gives bytes that differ from chunk to chunk, so a misplaced chunk
        // would change the file.
        val bytes = ByteArray(5000) { (it * 7).toByte() }
        val file = File(app.filesDir, "style_header_logo")
        // Flipping the lowest bit makes the expected CRC differ from the real one whatever its
        // value, so this download must fail and leave no file.
        download(bytes, Crc8.INSTANCE.crc8(bytes) xor 1, file).assertError { it.message!!.contains("mismatch") }
        assertFalse(file.exists())

        download(bytes, Crc8.INSTANCE.crc8(bytes), file).assertValue(Pair(Uri.fromFile(file), Crc8.INSTANCE.crc8(bytes)))
        assertArrayEquals(bytes, file.readBytes())
        assertEquals(Crc8.INSTANCE.crc8(bytes), app.getSharedPreferences("look_and_feel_prefs", 0).getInt("pref_logo_crc_8", -1))
    }

    @Test
    fun `a stored logo whose crc matches the agent's is reused, not downloaded`() {
        FmsAgent.install(app, data)
        val crc = Crc8.INSTANCE.crc8(data.logo())
        val file = File(app.filesDir, "style_header_logo")
        // The file holds three bytes that are not the logo. Its surviving unchanged shows that no
        // download happened and that reuse rests on the stored CRC, not on the file's bytes.
        file.writeBytes(byteArrayOf(1, 2, 3))
        app.getSharedPreferences("look_and_feel_prefs", 0).edit().putInt("pref_logo_crc_8", crc).commit()
        val styles = mutableListOf<LookAndFeelStyle>()
        LookAndFeelRepository().loadStyle(app, object : LookAndFeelRepository.StyleCallback {
            override fun onStyleLoaded(style: LookAndFeelStyle) { styles += style }
            override fun onStyleCached(style: LookAndFeelStyle) {}
            // Any error is rethrown and fails the test; single() below then requires exactly one
            // loaded style.
            override fun onError(throwable: Throwable) = throw throwable
        }, true)
        Host.settle()
        assertEquals(Uri.fromFile(file), styles.single().logoUri)
        assertEquals(crc, styles.single().logoCrc8)
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())
    }

    @Test
    fun `the style cache gives the default style on a first run, then what was saved`() {
        val cache = LookAndFeelRepository().ImmediateStyleCache(app)
        assertEquals(LookAndFeelRepository.Companion.defaultStyle(app), cache.cached)
        val style = LookAndFeelStyle(Uri.parse("file:///logo"), 42, "#000001", "#000002", "#000003", "#000004")
        cache.save(style)
        // A new cache over the same app reads the saved style back, so saving outlives one
        // instance. The last check makes sure the saved style does not equal the default by
        // chance.
        assertEquals(style, LookAndFeelRepository().ImmediateStyleCache(app).cached)
        assertNotEquals(style, LookAndFeelRepository.Companion.defaultStyle(app))
    }
}
