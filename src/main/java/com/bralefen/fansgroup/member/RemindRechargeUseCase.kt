/*
 * Passes RemindRechargeParams to its service and hands the result to onResult unchanged, since the
 * mapping given to get is the identity.
 */
package com.bralefen.fansgroup.member

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.kotlin.UseCase

class RemindRechargeUseCase(private val service: GetService<RemindRechargeParams, RemindRechargeResult>) : UseCase<RemindRechargeResult, RemindRechargeParams>() {
  override fun run(params: RemindRechargeParams, onResult: (Either<Failure, RemindRechargeResult>) -> Unit) {
    service.get(params, onResult) { it }
  }
}
