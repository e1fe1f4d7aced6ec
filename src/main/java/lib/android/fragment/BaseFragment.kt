package lib.android.fragment

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A platform fragment whose subclasses make their view in doCreateView and may take Back. */
abstract class BaseFragment : Fragment() {
    fun setMenuEnabled(enabled: Boolean) {
        setHasOptionsMenu(enabled)
    }

    fun setTitle(title: CharSequence?) {
        activity?.actionBar?.title = title
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        doCreateView(inflater, container, savedInstanceState)

    abstract fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    override fun onDestroy() {
        doDestroy()
        super.onDestroy()
    }

    open fun doDestroy() {
    }

    /** Returns true when the fragment has handled Back. */
    open fun onBackPressed() = false
}
