// Stand-in for androidx.compose.foundation.MutatorMutex (the transformable state's mutex).
package unnamed

typealias ld1 = androidx.compose.foundation.MutatorMutex
