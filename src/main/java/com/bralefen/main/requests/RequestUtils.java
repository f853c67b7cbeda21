/*
 * Static factories that build GET request objects for the app's feed endpoints without sending
 * them. Each method creates a ModelAdapterRequest, or a ModelRequest for the viewed call, on a
 * fixed HttpConstant URL. It adds query parameters and usually attaches a parser. Several optional
 * parameters such as offset are added only when non-empty, so a first-page request can pass null
 * and omit them. Callers that need the one-argument shortcuts get requests pre-filled with fixed
 * values.
 */
package com.bralefen.main.requests;

import android.text.TextUtils;

import com.bralefen.bean.feed.CardBean;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;
import com.bralefen.main.exploretag.video.feed.VideoFeedData;
import com.bralefen.main.focus.ExploreFocusDataLoader;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.topic.model.category.CategoryBean;
import com.bralefen.video.VideoListFeed;
import com.lidroid.xutils.BaseBean;

public class RequestUtils {
    /**
     * Asks for the card list at the given position and decodes the reply with the supplied parser.
     */
    public static ModelAdapterRequest<CardBean> homeCardRequest(IParser<CardBean> iParser, String position) {
        ModelAdapterRequest<CardBean> request = new ModelAdapterRequest<>(HttpConstant.HOME.CARD_LIST);
        request.addGetParameter("position", position);
        request.setParser(iParser);
        return request;
    }

    /**
     * Same card-list request, but no parser is set here, so the caller has to attach one if
     * decoding is needed.
     */
    public static ModelAdapterRequest<CardBean> homeCardRequestByPosition(String position) {
        ModelAdapterRequest<CardBean> request = new ModelAdapterRequest<>(HttpConstant.HOME.CARD_LIST);
        request.addGetParameter("position", position);
        return request;
    }

    /**
     * Shortcut that delegates to categoryRequestFull with ipReal set to false.
     */
    public static ModelAdapterRequest<CategoryBean> categoryRequest(IParser<CategoryBean> iParser, String name, String offset, int realFeeds, String nameSource) {
        return categoryRequestFull(iParser, name, offset, realFeeds, false, nameSource);
    }


    public static ModelAdapterRequest<CategoryBean> categoryRequestFull(IParser<CategoryBean> iParser, String name, String offset, int realFeeds, boolean ipReal, String nameSource) {
        ModelAdapterRequest<CategoryBean> request = new ModelAdapterRequest<>(HttpConstant.FEED.CATEGORY_FEED);
        // The realFeeds argument travels as "num", the number of items requested.
        request.addGetParameter("num", String.valueOf(realFeeds));
        request.addGetParameter("name", name);
        // Offset is omitted when null or empty, as on a first page.
        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        // name_source is added only when non-empty.
        if (!TextUtils.isEmpty(nameSource)) {
            request.addGetParameter("name_source", nameSource);
        }
        request.setParser(iParser);
        return request;
    }

    /**
     * Here "num" comes from pageSize, while realFeeds goes into a separate "real_feeds" parameter.
     */
    public static ModelAdapterRequest<FocusData> hotCardRequest(FocusData.FocusDataParser iParser, String name, String offset, int pageSize, int realFeeds) {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.HotCard.HOT_FEED);
        request.setParser(iParser);
        request.addGetParameter("num", String.valueOf(pageSize));
        request.addGetParameter("name", name);

        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }

        // A negative realFeeds leaves real_feeds out; for example, -1 omits it and 0 sends "0".
        if (realFeeds >= 0) {
            request.addGetParameter("real_feeds", String.valueOf(realFeeds));
        }

        return request;
    }


    /**
     * The name argument is sent under the key "privacy", and realFeeds is sent as "num".
     * except_his, type and data_source are always added, even when their values are null.
     */
    public static ModelAdapterRequest<FocusData> privacyFeedRequest(IParser<FocusData> iParser, String name, int realFeeds, String offset,String exceptHis,int type,boolean privacy,String data_source) {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.PRIVACY_FEED);
        request.setParser(iParser);
        request.addGetParameter("privacy", name);
        request.addGetParameter("num", String.valueOf(realFeeds));
        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        request.addGetParameter("except_his",exceptHis);
        request.addGetParameter("type", String.valueOf(type));
        request.addGetParameter("data_source", data_source);
        // The privacy flag controls only whether the request may be cached; it adds no query
        // parameter.
        request.setCacheable(privacy);
        return request;
    }


    /**
     * Fixed tag request, always sent with name tag_yohoo and privacy Y and decoded by a new
     * FocusDataParser.
     */
    public static ModelAdapterRequest<FocusData> yohooTagRequest() {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.TAG_FEED);
        request.setParser(new FocusData.FocusDataParser());
        request.addGetParameter("name", "tag_yohoo");
        request.addGetParameter("privacy", "Y");
        return request;
    }

    /**
     * The recommended live rooms (FocusData).
     */
    public static ModelAdapterRequest<FocusData> recommendFeedsRequest() {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.RECOMMEND_FEED);
        request.setParser(new FocusData.FocusDataParser());
        return request;
    }

    /**
     * Same parameters and parser as yohooTagRequest, but sent to the TAG_FEED_ALT URL.
     */
    public static ModelAdapterRequest<FocusData> yohooTagRequestAlt() {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.FEED.TAG_FEED_ALT);
        request.setParser(new FocusData.FocusDataParser());
        request.addGetParameter("name", "tag_yohoo");
        request.addGetParameter("privacy", "Y");
        return request;
    }


    /**
     * The parser supplied by the caller decodes the combined focus-and-recommend result; num is
     * always sent and offset only when non-empty.
     */
    public static ModelAdapterRequest<ExploreFocusDataLoader.ExploreFocusAndRecommend> exploreFocusRequest(IParser<ExploreFocusDataLoader.ExploreFocusAndRecommend> iParser, int num, String offset) {
        ModelAdapterRequest<ExploreFocusDataLoader.ExploreFocusAndRecommend> request = new ModelAdapterRequest<>(HttpConstant.FEED.EXPLORE_FOCUS);
        request.setParser(iParser);
        request.addGetParameter("num", String.valueOf(num));
        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        return request;
    }


    /**
     * Delegates with shuffle, district and privacy set to null, so only num, name and offset can
     * be sent.
     */
    public static ModelAdapterRequest<VideoFeedData> videoFeedRequest(IParser<VideoFeedData> iParser, String name, String offset, int num) {
        return topicVideoRequest(iParser, name, offset, num, null, null,null);
    }


    /**
     * Each of offset, shuffle, district and privacy is added only when non-empty; num and name are
     * always sent.
     */
    public static ModelAdapterRequest<VideoFeedData> topicVideoRequest(IParser<VideoFeedData> iParser, String name, String offset, int num, String shuffle, String district,String privacy) {
        ModelAdapterRequest<VideoFeedData> request = new ModelAdapterRequest<>(HttpConstant.TOPIC.VIDEO_FEED);
        request.setParser(iParser);
        request.addGetParameter("num", String.valueOf(num));
        request.addGetParameter("name", name);
        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }

        if (!TextUtils.isEmpty(shuffle)) {
            request.addGetParameter("shuffle", shuffle);
        }
        if (!TextUtils.isEmpty(district)) {
            request.addGetParameter("district", district);
        }
        if (!TextUtils.isEmpty(privacy)) {
            request.addGetParameter("privacy", privacy);
        }
        return request;
    }


    /**
     * The URL is built by appending a path to HttpConstant.SERVER. Unlike the other feeds, offset
     * is added even when empty.
     */
    public static ModelAdapterRequest<VideoListFeed> nearbyImmersiveRequest(IParser<VideoListFeed> iParser, String offset, int num) {
        ModelAdapterRequest<VideoListFeed> request = new ModelAdapterRequest<VideoListFeed>(HttpConstant.SERVER + "/nearby/immersiveVideo");
        request.setParser(iParser);
        request.addGetParameter("num", String.valueOf(num));
        request.addGetParameter("offset", offset);
        return request;
    }

    /**
     * The offset argument is sent under the key "viewed". The plain ModelRequest has no parser set
     * here.
     */
    public static ModelRequest<BaseBean> nearbyViewedRequest(String name, String offset) {
        ModelRequest<BaseBean> request = new ModelRequest<>(HttpConstant.SERVER + "/nearby/viewed");
        request.addGetParameter("name", name);
        request.addGetParameter("viewed", offset);
        return request;
    }
}
