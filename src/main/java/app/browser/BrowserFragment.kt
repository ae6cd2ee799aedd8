/*
 * Manages a stack of browser tabs inside MainActivity. tabs is both the set of open tabs and their
 * order, with the current tab at the end. openUrl pushes a tab and points MainActivity's back
 * handling at it, and a tab's own back handling removes it from tabs and hands control back to the
 * new last entry. Show and hide only change the current tab's view visibility. Pause and resume
 * call the tab's lifecycle methods directly rather than going through the fragment manager.
 */
package app.browser

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import melnotix.videosaver.videodownloaderapp.R
import melnotix.videosaver.videodownloaderapp.activities.MainActivity

/**
 * Keeps the browser tabs. It has no view of its own: each tab is a BrowserTabFragment added to
 * R.id.mainContent, the last one in tabs is the current one, and only that one is shown. The
 * other screens put it away with pauseContent/hideContent and bring it back with
 * resumeContent/showContent.
 */
class BrowserFragment : Fragment() {
    val tabs: MutableList<BrowserTabFragment> = ArrayList()

    /**
     * Null when tabs is empty, which every caller here treats as nothing to act on.
     */
    private fun currentTab(): BrowserTabFragment? = tabs.lastOrNull()

    /** Restored with its activity, it takes back the tabs that the fragment manager restored. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this step, tabs would start empty after recreation and back would skip the
        // restored tabs. Their order is whatever the fragment manager lists.
        tabs.addAll(parentFragmentManager.fragments.filterIsInstance<BrowserTabFragment>())
    }

    /**
     * Opens url in a new tab, which becomes current and gets the back actions. The tab before it
     * is paused and hidden; back in the new tab shows it again.
     */
    fun openUrl(url: String) {
        // Nothing happens outside a MainActivity, because the new tab needs it as host and as back
        // target.
        val host = activity as? MainActivity ?: return
        currentTab()?.let { previous ->
            previous.onPause()
            previous.view?.visibility = View.GONE
        }
        val tab = BrowserTabFragment(host)
        tab.arguments = Bundle().apply { putString("url", url) }
        // commit is asynchronous, so the new tab's view does not exist yet when the next lines
        // run. The tab is added to tabs at once regardless.
        parentFragmentManager.beginTransaction().add(R.id.mainContent, tab).commit()
        tabs.add(tab)
        host.setBackActionListener(tab)
    }

    fun pauseContent() {
        currentTab()?.onPause()
    }

    fun hideContent() {
        currentTab()?.view?.visibility = View.GONE
    }

    fun resumeContent() {
        currentTab()?.onResume()
    }

    /** Shows the current tab and gives it the back actions again. */
    fun showContent() {
        currentTab()?.view?.visibility = View.VISIBLE
        onDownloadsClosed()
    }

    /**
     * A download screen is closing: back actions go to the current tab again, or to the exit
     * prompt when no tab is open. Selecting home then shows the browser.
     */
    fun onDownloadsClosed() {
        (activity as? MainActivity)?.setBackActionListener(currentTab())
    }

    /** Settings or languages is closing; nothing else shows the browser again. */
    fun onChildClosed() {
        showContent()
    }
}
