// Stand-in for kotlin.jvm.functions.Function4 as the minified build names it (Any? types, like
// NoArgFunction..ThreeArgFunction in Composer.kt).
package unnamed

interface cm0 : (Any?, Any?, Any?, Any?) -> Any?
