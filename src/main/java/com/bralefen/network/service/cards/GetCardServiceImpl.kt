package com.bralefen.network.service.cards

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpConstant

class GetCardServiceImpl : GetService<String, CardBean>{
    /**
     * Params and transform are ignored, and onResult is called exactly once, before load returns.
     */
    override fun <S : Any> load(
        params: String,
        onResult: ((Either<Failure, S>) -> Unit),
        transform: (CardBean) -> S?
    ) {
        // No request is made; the result is always a server error.
        onResult(Either.Left(Failure.ServerError()))
    }

    companion object {
        private val cardUrl = "https://" + HttpConstant.HOST + "/card/getCards"
    }
}
