/*
 * Hides a fixed list of child views by id inside whatever root view attach receives. onClick does
 * nothing.
 */
package com.bralefen.profile.me

import android.view.View
import com.kailin.yohoo.R

class MeFragmentHook : View.OnClickListener {

    private val hiddenViewIds = arrayOf<Int>(
        R.id.c10,
        R.id.agc,
        R.id.tp,
        R.id.fi,
        R.id.ft,
        R.id.c17,
        R.id.c16,
        R.id.e0x,
        R.id.cgp
    )

    fun attach(view: View){
        for (viewId in hiddenViewIds) {
            // Ids not found are skipped. GONE also frees the space those views took up.
            view.findViewById<View>(viewId)?.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
    }
}
