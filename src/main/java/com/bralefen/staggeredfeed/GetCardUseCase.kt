package com.bralefen.staggeredfeed

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

/**
 * The card banner of a feed page (params: its banner tag) as a Cards row.
 */
class GetCardUseCase(private val service: GetService<String, CardBean>) : UseCase<Cards?, String>() {
    override fun run(params: String, onResult: (Either<Failure, Cards?>) -> Unit) {
        service.get(params, onResult) { bean -> Cards(bean.cards, params) }
    }
}
