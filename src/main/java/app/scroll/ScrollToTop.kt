package app.scroll

import android.widget.ScrollView

/**
 * Runnable per facilitare lo scrolling di un ScrollView in alto (animato).
 */
class ScrollToTop(val scrollView: ScrollView) : Runnable {
    /**
     * Scrolls to the very top with animation; posting it keeps the scroll after pending layout
     * passes.
     */
    override fun run() {
        scrollView.smoothScrollTo(0, 0)
    }
}
