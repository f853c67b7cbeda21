/*
 * Holds a gift send's arguments in one mutable bean, so the same send can be built again and
 * retried. Each setter stores one value and returns the bean for chaining. Fields never set keep
 * Java defaults (null, or 0 for the ints).
 */
package com.bralefen.detail.gift;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.model.GiftModel;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorSelectData;

import org.json.JSONObject;

/** Helpers of a gift send. */
public class GiftSendHelper {

    /**
     * The arguments of one gift send, kept so that the send can be made again (after the user
     * confirms a changed price). Built with create() and the chained setters.
     */
    public static class SendGiftParamsBean {
        /**
         * The fields are public, so callers may also write them directly and skip the setters.
         */
        public GiftModel mGiftBean;
        public int mPlatform;
        public AuchorBean mReceiver;
        public ProomGiftAuthorSelectData mProomGiftAuthorSelectData;
        public String mFeedId;
        public JSONObject mRelative;
        public int mBalanceType;
        public String mTjdot;

        /**
         * Returns a new empty bean as the start of a setter chain.
         */
        public static SendGiftParamsBean create() {
            return new SendGiftParamsBean();
        }

        /**
         * Each setter stores the reference as given, with no copy or check, and a second call
         * overwrites the first.
         */
        public SendGiftParamsBean gift(GiftModel gift) {
            mGiftBean = gift;
            return this;
        }

        public SendGiftParamsBean platform(int platform) {
            mPlatform = platform;
            return this;
        }

        public SendGiftParamsBean receiver(AuchorBean receiver) {
            mReceiver = receiver;
            return this;
        }

        public SendGiftParamsBean proomGiftAuthorSelectData(ProomGiftAuthorSelectData data) {
            mProomGiftAuthorSelectData = data;
            return this;
        }

        public SendGiftParamsBean feedId(String feedId) {
            mFeedId = feedId;
            return this;
        }

        /**
         * The same JSONObject is kept, so changes made to it after this call show up in a retried
         * send.
         */
        public SendGiftParamsBean relative(JSONObject relative) {
            mRelative = relative;
            return this;
        }

        public SendGiftParamsBean balanceType(int balanceType) {
            mBalanceType = balanceType;
            return this;
        }

        public SendGiftParamsBean tjdot(String tjdot) {
            mTjdot = tjdot;
            return this;
        }
    }
}
