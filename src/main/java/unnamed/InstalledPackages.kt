package unnamed

import android.content.Context

/** The package names installed on the device, as far as the manifest's queries let the app see them. */
object InstalledPackages {
    @JvmStatic
    fun get(context: Context): Set<String> = context.packageManager.getInstalledPackages(0).map { it.packageName }.toSet()
}
