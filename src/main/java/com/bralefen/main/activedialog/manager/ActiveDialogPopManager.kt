/*
 * Turns an incoming pop message JSON into a guide prompt unless child mode is on.
 * parseAndShowOutHoleDialog decodes a DialogPopOutHoleBean and hands its popInfo to handlePopInfo,
 * which branches on uniqueId. For the room guide, handlePopInfo reads user_type and tag from ext
 * and starts a feed request. For the follow guide, it decodes ext into a ProomFollowGuideBean and
 * posts that on the event bus. A feed response that has feeds is wrapped in a SnackBarBean, stored
 * through SnackBarHelper and posted on the event bus.
 */
package com.bralefen.main.activedialog.manager

import com.engine.logfile.LogManagerLite
import com.engine.utils.JSONUtils
import com.bralefen.bean.feed.NewUserLiveData
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.main.activedialog.bean.ProomFollowGuideBean
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelAdapterRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.snackbar.DialogPopBean
import com.bralefen.snackbar.DialogPopOutHoleBean
import com.bralefen.snackbar.SnackBarBean
import com.bralefen.snackbar.bar.SnackBarHelper
import com.bralefen.utils.LivingLog
import org.json.JSONException
import org.json.JSONObject

object ActiveDialogPopManager {
    private val TAG = "ActiveDialogPopManager"
    @JvmStatic
    @Throws(JSONException::class)
    fun parseAndShowOutHoleDialog(json: JSONObject?) {
        // Checked before any parsing, so in child mode even a valid message is dropped.
        if (PreferenceManagerLite.isChildMode()) {
            //青少年模式不弹框
            LivingLog.d(TAG, "parseAndShowOutHoleDialog 在青少年模式，丢失数据")
            return
        }
        json?.let {
            val bean = JSONUtils.fromJson(DialogPopOutHoleBean::class.java, json.toString())
            // Stays null when the bean or its popInfo fails to decode; a false result for an
            // unknown uniqueId is not logged as a failure.
            var isSuccess: Boolean? = null
            bean?.run {
                val popInfo= bean.popInfo
                popInfo?.let {
                    val map : MutableMap<String,String> = LinkedHashMap()
                    map["slotId"] = popInfo.slotId ?: ""
                    map["uniqueId"]= popInfo.uniqueId ?: ""
                    map["popType"] = bean.popType ?: ""
                    isSuccess = handlePopInfo(popInfo,bean,map)
                }
            }
            if (isSuccess == null) {
                LivingLog.e(getTag(), "收到376消息，但是解析失败")
                LogManagerLite.getInstance().i(getTag(), "parseAndShowOutHoleDialog 收到376消息，但是解析失败")
            }
        }
    }

    /**
     * Returns true for the two known uniqueIds and false otherwise. In the room branch a missing
     * or malformed ext throws JSONException out to parseAndShowOutHoleDialog's caller, while the
     * follow branch catches every exception.
     */
    private fun handlePopInfo(popInfo: DialogPopBean.PopInfo, bean: DialogPopOutHoleBean?, map: Map<String, String>):Boolean{
        val uniqueId = popInfo.uniqueId
        return if (uniqueId == "voice_guide_room"){
            //引导去看直播
            val json= JSONObject(bean?.ext ?: throw JSONException("ext is null"))
            val userType= json.optString("user_type")
            val tag= json.optString("tag")
            requestFeedPop(tag,userType)
            true
        }else if(uniqueId == "voice_guide_follow"){


            //关注
            try {
                if (bean?.ext != null) {
                    // While another dialog is disturbing, the follow guide is dropped rather than
                    // deferred, yet the message still counts as handled.
                    if (DialogDisturbWatcher.getInstance().isDisturbing()) {
                        return true
                    }
                    val proomFollowGuideBean = JSONUtils.fromJson(ProomFollowGuideBean::class.java, bean?.ext)
                    if (proomFollowGuideBean != null) {

                        EventBusManager.getInstance().getEventBus().post(proomFollowGuideBean)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }else {
            false
        }
    }


    /**
     * Requests 30 live feeds for the given tag, starting at offset 0; userType is only copied into
     * the bean built on success.
     */
    private fun requestFeedPop(tag:String,userType:String) {
        val request = ModelAdapterRequest<NewUserLiveData>(0, HttpConstant.FEED.NEW_USER_LIVE,
                object: ModelRequestListener<NewUserLiveData?>{
                    override fun onAsyncResponse(data: NewUserLiveData?) {}
                    override fun onResponse(newUserLiveData: NewUserLiveData?) {
                        LivingLog.d(getTag(), "requestFeedPop bean:" + newUserLiveData?.data())
                        // Nothing is shown when the response is null or has an empty feed list;
                        // failures are only logged.
                        if (newUserLiveData != null && newUserLiveData!!.feeds != null && newUserLiveData!!.feeds.size > 0) {
                            val snackBarBean = SnackBarBean()
                            val bean = DialogPopOutHoleBean()
                            bean.userType = userType
                            bean.listener = SnackBarHelper.getInstance().listener
                            snackBarBean!!.newUserWatchLiveNewBean = bean
                            snackBarBean!!.newUserLiveData = newUserLiveData
                            // The same bean, which carries SnackBarHelper's listener, is saved
                            // here and also posted inside the SnackBarBean.
                            SnackBarHelper.getInstance().saveEnterRoomGuideData(bean,newUserLiveData!!)
                            EventBusManager.getInstance().getEventBus().post(snackBarBean)
                        }
                    }
                    override fun onFailure(e: HttpError, i: Int, msg: String, newUserLiveData: NewUserLiveData?) {
                        LivingLog.e(getTag(), "error: $e   msg : $msg")
                    }
                })
        request.setParser(NewUserLiveData.NewUserLiveParser())
        request.addGetParameter("num", 30.toString())
        request.addGetParameter("name", tag)
        request.addGetParameter("offset", 0.toString())
        HttpClient.addRequest(request)
    }

    fun getTag():String {
        return TAG
    }


}
