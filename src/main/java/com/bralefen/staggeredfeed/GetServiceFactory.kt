/*
 * Hands feed pages their services through one get(): one factory maps GetLiveParams to
 * CategoryBean, the other a String tag to CardBean.
 */
package com.bralefen.staggeredfeed

import com.bralefen.bean.feed.CardBean
import com.bralefen.kotlin.GetService
import com.bralefen.network.service.cards.GetCardServiceImpl
import com.bralefen.network.service.live.GetLiveParams
import com.bralefen.network.service.live.GetLiveServiceImpl
import com.bralefen.topic.model.category.CategoryBean

/**
 * Gives the service a feed page talks to.
 */
interface GetServiceFactory<P, R> {
    fun get(): GetService<P, R>
}

class GetLiveServiceFactoryImpl : GetServiceFactory<GetLiveParams, CategoryBean> {
    /**
     * Each call builds a new service; none is cached here.
     */
    override fun get(): GetService<GetLiveParams, CategoryBean> = GetLiveServiceImpl()
}

class GetCardServiceFactoryImpl : GetServiceFactory<String, CardBean> {
    override fun get(): GetService<String, CardBean> = GetCardServiceImpl()
}
