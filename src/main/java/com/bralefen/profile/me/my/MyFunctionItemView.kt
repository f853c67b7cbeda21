package com.bralefen.profile.me.my

/**
 * The anchor tab's function rows are the "me" page's function item view.
 */
typealias MyFunctionItemView = com.bralefen.profile.me.MeFunctionItemView
