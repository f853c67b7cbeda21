package com.bralefen.profile.works

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The "living" badge on a user's page header; PersonalHeaderInfoView opens the user's room from it.
 */
class PersonalLivingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
