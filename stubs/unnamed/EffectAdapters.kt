// Stands in for Compose's effect calls as the lowered code makes them (LaunchedEffect,
// DisposableEffect and its RememberObserver, activity-compose's BackHandler) and for small
// inlined helpers (error checks, main-thread check, reporting).
package unnamed

import android.os.Looper
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.RememberObserver
import kotlinx.coroutines.CoroutineScope

/** Runs a library composable at the real composer's current position, through a composable lambda. */
internal fun invokeComposable(composer: Composer, content: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (content as (androidx.compose.runtime.Composer, Int) -> Unit).invoke(composer.delegate, 0)
    composer.refresh()
}

object Effects {
    /** LaunchedEffect(key) running [effect], a lowered `suspend CoroutineScope.() -> Unit`. */
    @JvmStatic
    fun launchedEffect(effect: TwoArgFunction, composer: Composer, key: Any?) {
        @Suppress("UNCHECKED_CAST")
        val block = effect as suspend CoroutineScope.() -> Unit
        invokeComposable(composer) { LaunchedEffect(key, block) }
    }

    @JvmStatic
    fun launchedEffectWithKeys(key1: Any?, key2: Any?, effect: TwoArgFunction, composer: Composer) {
        @Suppress("UNCHECKED_CAST")
        val block = effect as suspend CoroutineScope.() -> Unit
        invokeComposable(composer) { LaunchedEffect(key1, key2, block) }
    }

    /** DisposableEffect(key) whose body takes the DisposableEffectScope and returns its result. */
    @JvmStatic
    fun disposableEffect(key: Any?, body: OneArgFunction, composer: Composer) {
        invokeComposable(composer) { DisposableEffect(key) { body(this) as DisposableEffectResult } }
    }
}

/** What DisposableEffect remembers: runs the body when remembered, its result's dispose when forgotten. */
class DisposableEffectHandle(private val body: OneArgFunction) : RememberObserver {
    private var result: DisposableEffectResult? = null

    override fun onRemembered() {
        result = body(DisposableEffectScope()) as DisposableEffectResult
    }

    override fun onForgotten() {
        result?.dispose()
        result = null
    }

    override fun onAbandoned() {
        onForgotten()
    }
}

/** activity-compose's BackHandler(enabled, onBack); bit 0 of [defaults] means `enabled` is defaulted (true). */
object BackHandlers {
    fun backHandler(enabled: Boolean, onBack: NoArgFunction, composer: Composer, changed: Int, defaults: Int) {
        val isEnabled = if (defaults and 1 != 0) true else enabled
        invokeComposable(composer) { BackHandler(isEnabled) { onBack() } }
    }
}

object Errors {
    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)

    /** Reports [message] in the log and returns. */
    fun report(message: String) {
        Log.e("unnamed", message)
    }
}

object Threads {
    /** Throws unless called on the main thread. */
    @JvmStatic
    fun checkMainThread() {
        check(Looper.getMainLooper().isCurrentThread) { "Not in application's main thread" }
    }
}
