// Stands in for activity-compose's inlined rememberLauncherForActivityResult (key factory,
// registry owner local, launcher holder, managed launcher, registration effect), the contract
// it is given, and the composition locals the screens read (context, view, lifecycle owner).
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import java.util.UUID

object AndroidLocals {
    @JvmField
    val LOCAL_CONTEXT: ProvidableCompositionLocal<Context> = LocalContext

    @JvmField
    val LOCAL_VIEW: ProvidableCompositionLocal<android.view.View> = LocalView
}

object LifecycleLocals {
    @JvmField
    val LOCAL_LIFECYCLE: ProvidableCompositionLocal<LifecycleOwner> = LocalLifecycleOwner
}

object RegistryLocals {
    /** The registry owner provided to the composition; null when none was provided. */
    @JvmField
    val LOCAL_REGISTRY_OWNER: ProvidableCompositionLocal<RegistryOwner?> = compositionLocalOf { null }
}

/** An activity that hands out its result registry as the public field [registry]. */
open class RegistryOwner : ComponentActivity() {
    @JvmField
    val registry: ActivityResultRegistry = activityResultRegistry
}

/** Kind 1: a fresh random key for a launcher registration. */
class KeyFactory(private val kind: Byte) : NoArgFunction {
    override fun invoke(): Any? =
        when (kind.toInt()) {
            1 -> UUID.randomUUID().toString()
            else -> throw IllegalStateException("Unknown kind $kind")
        }
}

/** Kind 7: the request-permission contract (permission name in, granted out). */
class ActivityContract(kind: Byte) : ActivityResultContract<Any?, Any?>() {
    private val contract: ActivityResultContract<String, Boolean> =
        when (kind.toInt()) {
            7 -> ActivityResultContracts.RequestPermission()
            else -> throw IllegalStateException("Unknown kind $kind")
        }

    override fun createIntent(context: Context, input: Any?): Intent = contract.createIntent(context, input as String)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = contract.parseResult(resultCode, intent)

    @Suppress("UNCHECKED_CAST")
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        contract.getSynchronousResult(context, input as String) as SynchronousResult<Any?>?
}

/** Holds the launcher the registry gave, while registered. */
class LauncherHolder {
    @JvmField
    var launcher: ActivityResultLauncher<Any?>? = null
}

/** The launcher the screen keeps: launching hands on to the holder's registered launcher. */
class ManagedLauncher {
    @JvmField
    var holder: LauncherHolder? = null

    fun launch(input: Any?) {
        val launcher = holder!!.launcher ?: throw IllegalStateException("Launcher has not been initialized")
        launcher.launch(input)
    }
}

/**
 * Kind 0: the DisposableEffect body that registers [contract] under [key] on [registry], puts the
 * launcher in [holder] and unregisters it on dispose; results go to the function held in [callback].
 */
class LauncherRegistration(private val kind: Byte) : OneArgFunction {
    @JvmField
    var holder: LauncherHolder? = null

    @JvmField
    var registry: ActivityResultRegistry? = null

    @JvmField
    var key: String? = null

    @JvmField
    var contract: ActivityContract? = null

    @JvmField
    var callback: State<*>? = null

    override fun invoke(scope: Any?): Any? {
        if (kind.toInt() != 0) throw IllegalStateException("Unknown kind $kind")
        val holder = holder!!
        val currentCallback = callback!!
        val launcher = registry!!.register(key!!, contract!!, ActivityResultCallback<Any?> { result -> (currentCallback.value as OneArgFunction).invoke(result) })
        holder.launcher = launcher
        return (scope as DisposableEffectScope).onDispose { launcher.unregister() }
    }
}
