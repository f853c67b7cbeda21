/*
 * Fetches the logged-in user's first-charge banner settings from the server and caches them in
 * preferences, each under a fixed prefix joined with the current user id. requestNewUserInfo sends
 * a GET request carrying the current live id and wraps the caller's listener. On a response, the
 * wrapper parses the JSON data, stores four values, and then forwards the response. The getters
 * read those same keys back, with enabled defaulting to false, and one shared instance is exposed
 * through the companion.
 */
package com.bralefen.newuser.manager

import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.snackbar.ActivityUtils
import com.bralefen.user.UserUtilsLite
import com.lidroid.xutils.BaseBean
import org.json.JSONObject

class NewUserManager {

    companion object {
        private val instance = NewUserManager()
        fun getInstance(): NewUserManager = instance
    }

    /**
     * Each prefix is joined with the user id so that every account keeps its own values; for
     * example, a user id of 42 gives the key "new_user_firstcharge_url_42".
     */
    private val urlKeyPrefix = "new_user_firstcharge_url_"
    private val enableKeyPrefix = "new_user_firstcharge_enable_"
    private val iconKeyPrefix = "new_user_firstcharge_icon_"
    private val fromKeyPrefix = "new_user_firstcharge_from_"

    /**
     * Always returns true, so only the login check in requestNewUserInfo can stop the request.
     */
    fun isAvailable() =  true

    fun isEnabled() = PreferenceManagerLite.getBoolean(enableKeyPrefix + UserUtilsLite.getUserId(), false)

    fun getFrom(): String = PreferenceManagerLite.getString(fromKeyPrefix + UserUtilsLite.getUserId())

    fun getIcon(): String = PreferenceManagerLite.getString(iconKeyPrefix + UserUtilsLite.getUserId())

    fun getUrl(): String = PreferenceManagerLite.getString(urlKeyPrefix + UserUtilsLite.getUserId())

    fun getEnableKey() = enableKeyPrefix

    fun getFromKey() = fromKeyPrefix

    fun getIconKey() = iconKeyPrefix

    fun getUrlKey() = urlKeyPrefix

    fun requestNewUserInfo(listener: ModelRequestListener<BaseBean>?){
        // Returns without calling the listener, so a caller gets no callback at all when nobody is
        // logged in.
        if (isAvailable().not() || UserUtilsLite.isLogin().not()) {
            return
        }
        val listenerNew = object : ModelRequestListener<BaseBean> {
            override fun onAsyncResponse(bean: BaseBean?) {
                listener?.onAsyncResponse(bean)
            }

            override fun onFailure(e: HttpError?, i: Int, s: String?, bean: BaseBean?) {
                listener?.onFailure(e,i,s,bean)
            }

            override fun onResponse(modelRequest: BaseBean?) {
                modelRequest?.let {
                    if (modelRequest.data != null) {
                        try {
                            // A malformed data string throws here, before any write, so the cached
                            // values stay as they were. Missing fields turn into an empty string
                            // or false through opt* and overwrite the old values.
                            val mNewUserJsonObject = JSONObject(modelRequest.data)
                            val click = mNewUserJsonObject.optString("bannerClickUrl")
                            val show = mNewUserJsonObject.optBoolean("showBanner")
                            val icon = mNewUserJsonObject.optString("bannerPicUrl")
                            val from = mNewUserJsonObject.optString("from")
                            // The user id is read again at write time, so a response that arrives
                            // after an account switch is stored under the new user.
                            PreferenceManagerLite.setString(getUrlKey() + UserUtilsLite.getUserId(), click)
                            PreferenceManagerLite.setBoolean(getEnableKey() + UserUtilsLite.getUserId(), show)
                            PreferenceManagerLite.setString(getIconKey() + UserUtilsLite.getUserId(), icon)
                            PreferenceManagerLite.setString(getFromKey() + UserUtilsLite.getUserId(), from)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // This runs after caching, so the listener can read the fresh values through the
                // getters; it also runs when the response is null.
                listener?.onResponse(modelRequest)

            }

        }

        val request = ModelRequest(
                0, HttpConstant.NewUser.NEW_USER_INFO,
                listenerNew)
        request.addGetParameter("liveId", ActivityUtils.currentLiveId)
        HttpClient.addRequest(request)
    }

}
