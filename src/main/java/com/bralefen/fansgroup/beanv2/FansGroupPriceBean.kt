package com.bralefen.fansgroup.beanv2

/** The price of a fans group: amount buys day days. PRICE_BEAN is the one the server gave last. */
class FansGroupPriceBean(val day: Int, val amount: Int) {
    companion object {
        @JvmField
        var PRICE_BEAN = FansGroupPriceBean(0, 0)
    }
}
