package unnamed

import android.content.Context

/** The app's strings, looked up through the composition's context. */
object StringResources {
    @JvmStatic
    fun get(id: Int, composer: Composer): String = (composer.consume(AndroidLocals.LOCAL_CONTEXT) as Context).getString(id)

    @JvmStatic
    fun format(id: Int, args: Array<Any?>, composer: Composer): String =
        (composer.consume(AndroidLocals.LOCAL_CONTEXT) as Context).getString(id, *args)
}
