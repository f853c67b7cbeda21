/*
 * CardBeanParser reads the answer's "cards" array and wraps one CardInfo per object entry in a
 * CardBean.
 */
package com.bralefen.bean.feed

import com.bralefen.main.home.bean.CardInfo
import org.json.JSONObject

/**
 * The cards of one position of the home card banner.
 */
class CardBean(val cards: List<CardInfo>) {
    class CardBeanParser : IParser<CardBean> {
        override fun parse(data: JSONObject): CardBean {
            val array = data.optJSONArray("cards")
            // No "cards" array gives an empty list, and non-object entries are skipped, so [{...},
            // 5] yields one card.
            val cards = if (array == null) emptyList() else
                (0 until array.length()).mapNotNull { array.optJSONObject(it) }.map { CardInfo.fromJSON(it) }
            return CardBean(cards)
        }
    }
}
