package com.bralefen.main.hotfeedslist

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.UseCase
import com.bralefen.main.home.bean.CardInfo
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.HttpUtilsLite
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import org.json.JSONObject

/** The banner position of one tag's feeds ("hotfeeds_banner_<tag>"). */
class CardParams(val position: String)

/** The head banner of a tag's feeds: what a tap opens (link) and the line under it (text). */
class BannerSetting(val link: String?, val text: String)

/** The activity cards and the head banner of a tag's feeds. */
class CardsWithSettings(val cards: List<CardInfo>, val setting: BannerSetting?)

/**
 * Loads the activity cards and head banner of a tag's feeds (TAG_CARDS).
 */
class HotFeedsCardSettingsUseCase : UseCase<CardsWithSettings, CardParams>() {

    override fun run(params: CardParams, onResult: (Either<Failure, CardsWithSettings>) -> Unit) {
        if (!HttpUtilsLite.isNetworkAvailable(AppEnvLite.getContext())) {
            onResult(Either.Left(Failure.NoNetWorkFailure()))
            return
        }
        val request = JsonRequest(HttpConstant.FEED.TAG_CARDS, object : JsonRequestListener {
            override fun onResponse(json: JSONObject?) {
                val data = json?.optJSONObject("data")
                if (data == null) {
                    onResult(Either.Left(Failure.JsonParseError("no data key")))
                    return
                }
                val array = data.optJSONArray("cards")
                val cards = (0 until (array?.length() ?: 0)).mapNotNull { array!!.optJSONObject(it) }
                    .map { CardInfo.fromJSON(it) }
                val setting = data.optJSONObject("setting")?.let {
                    BannerSetting(if (it.has("link")) it.optString("link") else null, it.optString("text"))
                }
                onResult(Either.Right(CardsWithSettings(cards, setting)))
            }

            override fun onFailure(e: HttpError?, errno: Int, msg: String?, response: JSONObject?) {
                onResult(Either.Left(if (msg.isNullOrEmpty()) Failure.ServerError() else Failure.MsgFailure(msg)))
            }
        })
        request.addGetParameter("position", params.position)
        HttpClient.addRequest(request)
    }
}
