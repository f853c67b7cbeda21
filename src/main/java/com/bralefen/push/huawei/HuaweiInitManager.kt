package com.bralefen.push.huawei

/** Whether Huawei is the vendor channel picked for this run of the push init. */
@Volatile
var huaweiChannelActive: Boolean = false
