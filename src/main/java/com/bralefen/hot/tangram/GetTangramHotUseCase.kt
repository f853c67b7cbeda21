/*
 * Fetches the hot feed by forwarding the params to the service and mapping its result so the JSON
 * value arrives wrapped in a GetTangramHotResult; the outcome is delivered through the callback,
 * not returned.
 */
package com.bralefen.hot.tangram

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.kotlin.map
import com.bralefen.kotlin.UseCase
import org.json.JSONObject

class GetTangramHotUseCase(private val service: GetServiceE<GetTangramHotParams,JSONObject>) :
    UseCase<GetTangramHotResult, GetTangramHotParams>() {
    override fun run(
        params: GetTangramHotParams,
        onResult: (Either<Failure, GetTangramHotResult>) -> Unit
    ) {
        service.get(params) { result ->
            onResult(result.map { GetTangramHotResult(it) })
        }
    }
}
