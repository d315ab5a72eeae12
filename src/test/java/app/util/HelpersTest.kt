/*
 * Unit tests for small shared helpers: lazy initialisation, closing with suppressed errors, the
 * service locator's scheduler, class mapping, undispatched coroutine start, the identification
 * state and result values. This class runs under the plain JUnit runner, without Android.
 */
package app.util

import app.classmap.toJavaObjectType
import app.di.ServiceLocator
import app.identification.IdentificationState
import app.io.CloseablesKt
import io.reactivex.rxjava3.internal.schedulers.IoScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import util.coroutines.startCoroutineUndispatched
import java.io.Closeable
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class HelpersTest {
    @Test
    fun `a lazy value is initialised once, and retried after a throwing initialiser`() {
        var calls = 0
        val lazy = LazyKt.lazy {
            calls++
            if (calls == 1) throw IllegalStateException("first") else "value"
        }
        assertThrows(IllegalStateException::class.java) { lazy.value }
        assertFalse(lazy.isInitialized())
        assertEquals("value", lazy.value)
        assertEquals("value", lazy.value)
        // Two calls in all show that the first throw was not cached and that the successful value
        // was computed once.
        assertEquals(2, calls)
    }

    @Test
    fun `closeFinally adds a close failure to the earlier exception, and throws it without one`() {
        val failing = Closeable { throw IOException("close") }
        val earlier = IllegalStateException("earlier")
        CloseablesKt.closeFinally(failing, earlier)
        assertEquals(listOf("close"), earlier.suppressed.map { it.message })
        // Given an earlier exception, the close failure is attached to it as suppressed and not
        // thrown. Given null, it is thrown itself.
        assertThrows(IOException::class.java) { CloseablesKt.closeFinally(failing, null) }
    }

    @Test
    fun `the service locator's current scheduler is the io scheduler`() {
        assertTrue(ServiceLocator.current() is IoScheduler)
        // Two calls return the same instance, so callers share one scheduler.
        assertSame(ServiceLocator.current(), ServiceLocator.current())
    }

    @Test
    fun `a primitive class maps to its wrapper`() {
        // Int::class.java alone would be the primitive int, so the mapping must give the wrapper,
        // while a class that is not primitive maps to itself.
        assertEquals(Integer::class.java, toJavaObjectType(Int::class))
        assertEquals(String::class.java, toJavaObjectType(String::class))
    }

    @Test
    fun `an undispatched start runs in the caller's thread and hands a thrown error to the completion`() {
        val results = mutableListOf<kotlin.Result<String>>()
        val completion = Continuation<String>(EmptyCoroutineContext) { results += it }
        var thread: Thread? = null
        val block: suspend String.() -> String = { thread = Thread.currentThread(); "$this!" }
        // The results are read right after these calls with no waiting, so the completion must be
        // called before each start returns.
        startCoroutineUndispatched(block, "hi", completion)
        val failing: suspend String.() -> String = { throw IllegalArgumentException(this) }
        startCoroutineUndispatched(failing, "bad", completion)
        assertSame(Thread.currentThread(), thread)
        assertEquals("hi!", results[0].getOrNull())
        // The failing block throws with its receiver as message, so the completion gets an error
        // carrying "bad".
        assertEquals("bad", results[1].exceptionOrNull()!!.message)
    }

    @Test
    fun `the identification state turns null into an empty text`() {
        val state = IdentificationState()
        state.setState(null)
        // first() reads the flow's current value, which must be an empty text after null.
        assertEquals("", runBlocking { state.stateFlow.first() })
        state.setState("Truck 12")
        assertEquals("Truck 12", runBlocking { state.stateFlow.first() })
    }

    @Test
    fun `results keep failures apart from values`() {
        val failure = ResultKt.failure(IOException("io"))
        assertEquals("io", Result.exceptionOrNull(failure)!!.message)
        assertThrows(IOException::class.java) { ResultKt.throwOnFailure(failure) }
        // A value that is not a failure passes without throwing.
        ResultKt.throwOnFailure("value")
    }
}
