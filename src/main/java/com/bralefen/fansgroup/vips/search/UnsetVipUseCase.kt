/*
 * Runs an unset-VIP request, passing the params unchanged, the caller's callback and an identity
 * lambda straight to the injected service.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class UnsetVipUseCase(private val service: GetService<UnsetVipParams, UnsetVipResult>) : UseCase<UnsetVipResult, UnsetVipParams>() {

    override fun run(params: UnsetVipParams, onResult: (Either<Failure, UnsetVipResult>) -> Unit) {
        service.get(params, onResult, { it })
    }

}
