/*
 * Fetches a category feed: get hands the caller's GetLiveParams as the query, with the channel
 * feed URL and a CategoryBean parser, to HttpGetHelper.requestModel, whose outcome reaches
 * onResult after transform turns the parsed CategoryBean into the caller's type S.
 */
package com.bralefen.network.service.live

import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetService
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpGetHelper
import com.bralefen.topic.model.category.CategoryBean

class GetLiveServiceImpl : GetService<GetLiveParams, CategoryBean> {
    override fun <S : Any> get(
        params: GetLiveParams,
        onResult: ((Either<Failure, S>) -> Unit),
        transform: (CategoryBean) -> S?
    ) {
        // The params go out exactly as built, so an empty name or offset is sent as an empty
        // value.
        HttpGetHelper.requestModel(
            channelUrl,
            params,
            CategoryBean.CategoryBeanParser(),
            onResult,
            transform,
            CategoryBean::class.java
        )
    }

    companion object {
        /**
         * The feed of a home category, on the app's server.
         */
        private val channelUrl = HttpConstant.FEED.CHANNEL_FEED
    }

}
