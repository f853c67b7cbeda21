package com.bralefen.base

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments.
 */
open class BaseFragment : Fragment() {

    /**
     * The page's title where a pager shows one (BasePagerAdapter); none by default.
     */
    open val title: CharSequence?
        get() = null

    /**
     * The activity the fragment is attached to; null once detached.
     */
    open val hostContext: Context?
        get() = activity

    /**
     * True once the fragment's view is gone or it has left its activity; late answers are dropped
     * then.
     */
    fun isFragmentDestroyed(): Boolean = view == null || activity == null || isDetached

    /**
     * True when a late answer should be dropped: the view is gone or the host is finishing.
     */
    val isPageInvalid: Boolean
        get() = isFragmentDestroyed() || isFinishing()

    /**
     * True when there is no host activity or it is finishing.
     */
    fun isFinishing(): Boolean {
        val activity = activity
        return activity == null || activity.isFinishing
    }
}
