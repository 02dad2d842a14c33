// Stand-in for the pager state seen through its interface (the minified build's view of
// PagerState): k() is the current page.
package unnamed

interface sk1 {
    fun k(): Int
}
