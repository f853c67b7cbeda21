/*
 * Fetches the cards for one banner position: get wraps the position string in an anonymous Params
 * under the key "position" and hands it to HttpGetHelper.requestModel with the card list URL and a
 * CardBean parser, which report the outcome to onResult after transform.
 */
package com.bralefen.network.service.cards

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.Params
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper

class GetCardServiceImpl : GetService<String, CardBean>{
    /**
     * params is the banner's position (a category's banner tag); its cards come through
     * transform.
     */
    override fun <S : Any> get(
        params: String,
        onResult: ((Either<Failure, S>) -> Unit),
        transform: (CardBean) -> S?
    ) {
        // Copying the string to a local keeps the init block below clear of the clash between this
        // parameter and the map that Params exposes as params.
        val position = params
        val request = object : Params() {
            init {
                this.params["position"] = position
            }
        }
        HttpGetHelper.requestModel(cardUrl, request, CardBean.CardBeanParser(), onResult, transform, CardBean::class.java)
    }

    companion object {
        private val cardUrl = HttpConstant.HOME.CARD_LIST
    }
}
