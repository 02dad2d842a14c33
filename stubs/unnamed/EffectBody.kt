// Stand-in for the compiled form of a `suspend CoroutineScope.() -> Unit` lambda: the lowered code
// sees such a lambda as a TwoArgFunction taking (scope, continuation), as the Kotlin compiler
// emits it; subclasses write the body as an ordinary suspend function.
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

abstract class EffectBody : TwoArgFunction {
    abstract suspend fun run(scope: CoroutineScope)

    override fun invoke(scope: Any?, continuation: Any?): Any? = startSuspend(continuation) { run(scope as CoroutineScope) }
}

/** Runs [body] as the compiled form of a suspend lambda does, with the caller's continuation. */
@Suppress("UNCHECKED_CAST")
fun <T> startSuspend(continuation: Any?, body: suspend () -> T): Any? =
    body.startCoroutineUninterceptedOrReturn(continuation as Continuation<T>)

/** Calls a suspend lambda seen as a TwoArgFunction (receiver, continuation) and returns its result. */
suspend fun TwoArgFunction.callSuspend(receiver: Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { invoke(receiver, it) }
