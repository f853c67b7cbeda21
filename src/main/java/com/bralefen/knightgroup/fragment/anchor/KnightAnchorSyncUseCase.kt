/*
 * Runs an anchor sync by passing the params to KnightAnchorSyncService and forwarding its Either
 * result, failure or success, unchanged to the callback.
 */
package com.bralefen.knightgroup.fragment.anchor

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase

class KnightAnchorSyncUseCase: UseCase<KnightAnchorSyncResult, KnightAnchorSyncParams>() {
    override fun run(params: KnightAnchorSyncParams, onResult: (Either<Failure, KnightAnchorSyncResult>) -> Unit) {
        KnightAnchorSyncService.sync(params) { result -> onResult(result) }
    }
}
