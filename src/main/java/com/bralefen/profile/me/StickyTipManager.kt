/*
 * Reads and clears one preference flag that is true until dismissTip stores false.
 */
package com.bralefen.profile.me

import com.bralefen.manager.PreferenceManagerLite

object StickyTipManager {
    fun shouldShowTip():Boolean{
        return   PreferenceManagerLite.getBoolean("show_dynamic_stick_tip",true)
    }
    fun dismissTip(){
        PreferenceManagerLite.setBoolean("show_dynamic_stick_tip",false)
    }
}
