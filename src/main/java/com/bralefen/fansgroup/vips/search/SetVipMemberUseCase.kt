/*
 * Runs a set-VIP request: converts the use-case params with toServiceParams and hands them, the
 * caller's callback and an identity lambda to the injected service.
 */
package com.bralefen.fansgroup.vips.search

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class SetVipMemberUseCase(private val service: GetService<SetVipMemberServiceParams, SetVipMemberResult>) : UseCase<SetVipMemberResult, SetVipMemberParams>() {

    override fun run(params: SetVipMemberParams, onResult: (Either<Failure, SetVipMemberResult>) -> Unit) {
        service.get(toServiceParams(params), onResult, { it })
    }

}
