package com.bralefen.dynamicloader

/**
 * The files the app loads at run time (DynamicLoaderMgr): Talk, what the party room's camera
 * effects need before the user goes on mic; ALL, every file wished for.
 */
object FilesWishList {
    @JvmField
    val Talk = arrayOf("libopencv_java3.so", "libmediapipe_jni.so")

    @JvmField
    val ALL = Talk
}
