/*
 * Backs the joined-groups screen: pages of the user's joined groups come from the JOINED endpoint
 * through RlwViewModel, and each action posts to its own endpoint through act, which raises acting
 * for the duration and then publishes a status LiveData for the screen to observe. A successful
 * delete or quit drops the row locally by publishing a DIFF page list instead of reloading. The
 * view model also reloads when FansGroupManagerV2 reports the signed-in user's uid, and keeps
 * deleteExpireEnabled in step with whether any loaded row has expired.
 */
package com.bralefen.fansgroup.joined

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.bralefen.bean.FeedListWrapper
import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.FansGroupService
import com.bralefen.fansgroup.beanv2.FansGroupPriceBean
import com.bralefen.fansgroup.charge.RechargeFailed
import com.bralefen.fansgroup.charge.RechargeResult
import com.bralefen.fansgroup.charge.RechargeStatus
import com.bralefen.fansgroup.charge.RechargeSuccess
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.main.feed.rlw.PageListType
import com.bralefen.main.feed.rlw.RlwViewModel
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpRequest
import com.bralefen.user.UserUtilsLite

/** The server's page of joined groups, with the price of a group. */
class JoinedPage(val list: List<JoinedFansGroup>?, val offset: String?, val more: Boolean, val price: FansGroupPriceBean?)

/** The signed-in user (uid) and the named values of a request. */
class JoinedParams(vararg values: Pair<String, String?>) : Params() {
    /**
     * uid is put first, so a pair named uid in values replaces it; a null value is stored as
     * given.
     */
    init {
        params["uid"] = UserUtilsLite.getUserId()
        values.forEach { params[it.first] = it.second }
    }
}

/**
 * The fans groups the signed-in user joined, and what the page does with them: join again or
 * renew, delete an expired one, quit, delete all expired ones, apply for a group's chat. acting
 * is true while a change is on its way.
 */
class JoinedViewModel(application: Application) : RlwViewModel<JoinedItem>(application) {

    /**
     * One flag, not a count: with two requests out at once, the first answer to arrive already
     * sets it false.
     */
    val acting = MutableLiveData<Boolean>()
    val rechargeStatus = MutableLiveData<RechargeStatus>()
    val deleteGroupStatus = MutableLiveData<DeleteGroupStatus>()
    val quitGroupStatus = MutableLiveData<QuitGroupStatus>()
    val deleteAllExpireStatus = MutableLiveData<DeleteAllExpireStatus>()
    val applyGroupChatStatus = MutableLiveData<ApplyGroupChatStatus>()
    /**
     * True while any row of the latest loaded list has expired; kept up to date by the page list
     * observer in init.
     */
    val deleteExpireEnabled = MutableLiveData<Boolean>()

    /**
     * Held in a field so the very same function object can be removed in onCleared; a uid of any
     * other user is ignored.
     */
    private val onRefresh: (String) -> Unit = { uid -> if (uid == UserUtilsLite.getUserId()) refresh() }

    init {
        FansGroupManagerV2.getInstance().addListener(onRefresh)
        // A page list whose newList is null leaves deleteExpireEnabled as it was.
        pageListLiveData().observeForever { pageList ->
            val rows = pageList.newList ?: return@observeForever
            deleteExpireEnabled.value = rows.any { (it as? JoinedFansGroup)?.isExpired == true }
        }
    }

    /**
     * Removes the listener added in init, so the manager stops calling refresh on this view model
     * once it is cleared.
     */
    override fun onCleared() {
        FansGroupManagerV2.getInstance().removeListener(onRefresh)
    }

    override fun loadPage(offset: String?, onResult: (Either<Failure, FeedListWrapper<List<JoinedItem>>>) -> Unit) {
        // A null offset asks for the first page as "0". When the page carries a price, it replaces
        // the shared FansGroupPriceBean.PRICE_BEAN before the rows are handed on.
        FansGroupService<JoinedParams, JoinedPage>(HttpConstant.FansGroup.JOINED, JoinedPage::class.java, HttpRequest.GET)
            .get(JoinedParams("offset" to (offset ?: "0")), onResult) { page ->
                page.price?.let { FansGroupPriceBean.PRICE_BEAN = it }
                // A null list becomes an empty page that still carries the server's offset and
                // more flag.
                FeedListWrapper<List<JoinedItem>>(page.list.orEmpty(), page.offset, page.more)
            }
    }

    /** Joins an expired group again or renews an active one; the list is then refreshed by the page. */
    fun recharge(group: JoinedFansGroup) {
        // The server's failure or RechargeResult is wrapped as RechargeFailed or RechargeSuccess;
        // the loaded list is not touched here.
        act(HttpConstant.FansGroup.RECHARGE, RechargeResult::class.java, JoinedParams("group_id" to group.groupId)) { result ->
            rechargeStatus.value = result.fold({ RechargeFailed(it) }, { RechargeSuccess(it) })
        }
    }

    fun deleteGroup(position: Int) {
        // The group is looked up by position in the current list at call time; a position out of
        // range (for example -1) or a row that is not a group sends no request and publishes
        // nothing.
        val group = currentList().getOrNull(position) as? JoinedFansGroup ?: return
        // On success the captured group object is removed, not the position, so rows that moved
        // meanwhile are not hit.
        act(HttpConstant.FansGroup.DELETE_JOINED, MessageResult::class.java, JoinedParams("group_id" to group.groupId)) { result ->
            deleteGroupStatus.value = result.fold({ DeleteFailed(it) }, { removeGroup(group); DeleteSuccess(it) })
        }
    }

    fun quitGroup(position: Int) {
        // Same lookup and local removal as deleteGroup, sent to the QUIT endpoint.
        val group = currentList().getOrNull(position) as? JoinedFansGroup ?: return
        act(HttpConstant.FansGroup.QUIT, MessageResult::class.java, JoinedParams("group_id" to group.groupId)) { result ->
            quitGroupStatus.value = result.fold({ QuitFailed(it) }, { removeGroup(group); QuitSuccess(it) })
        }
    }

    fun deleteAllExpired() {
        // Only the uid is sent; on success the loaded list is left as it is here.
        act(HttpConstant.FansGroup.DELETE_EXPIRED, MessageResult::class.java, JoinedParams()) { result ->
            deleteAllExpireStatus.value = result.fold({ DeleteAllExpireFailed(it) }, { DeleteAllExpireSuccess(it) })
        }
    }

    fun applyGroupChat(group: JoinedFansGroup) {
        // A group without a chat sends nothing and publishes no status.
        val chatId = group.groupChat?.chatId ?: return
        // Only success or failure is kept; the server's message is dropped.
        act(HttpConstant.FansGroup.APPLY_GROUP_CHAT, MessageResult::class.java, JoinedParams("chat_id" to chatId)) { result ->
            applyGroupChatStatus.value = if (result.isRight) ApplyGroupChatSuccess else ApplyGroupChatFailed
        }
    }

    private fun removeGroup(group: JoinedFansGroup) {
        // Minus drops the first element equal to group; JoinedFansGroup does not override equals,
        // so that is the same object taken from currentList().
        val list = currentList() - group
        // Published with type DIFF and the list from before the removal as its old list; hasMore
        // is kept from the last page list, or false if there was none.
        pageListLiveData().value = PageList(list, pageListLiveData().value?.hasMore() ?: false, PageListType.DIFF, currentList())
        // Comes after the PageList above, which reads currentList() as the list before removal.
        submitList(list)
    }

    private fun <R : Any> act(url: String, cls: Class<R>, params: JoinedParams, onResult: (Either<Failure, R>) -> Unit) {
        // Set before the request goes out; the callback clears it before handing the result on, so
        // an observer of a status LiveData already sees acting false.
        acting.value = true
        // Every action here is a POST; the mapping lambda passes the parsed response through
        // unchanged.
        FansGroupService<JoinedParams, R>(url, cls, HttpRequest.POST).get(params, { result: Either<Failure, R> ->
            acting.value = false
            onResult(result)
        }) { it }
    }
}
