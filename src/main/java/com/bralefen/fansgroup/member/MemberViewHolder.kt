/*
 * Binds one Member into its row and runs the two manager actions itself: reminding a member to
 * renew and removing a member, each a POST through FansGroupService whose answer is shown as a
 * toast. Only a successful removal is passed back, through Listener.onMemberRemoved.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bralefen.fansgroup.FansGroupService
import com.bralefen.fansgroup.R
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpRequest
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A member's row: avatar (opens the profile), name and club; for a manager, a button that removes
 * the member (not the manager themself), and for a member whose membership ran out one that
 * reminds them to renew.
 */
class MemberViewHolder(view: View, private val listener: Listener) : FeedViewHolder(view) {

    interface Listener {
        fun onAvatarClick(context: Context, resId: Int, member: Member)
        fun onMemberRemoved(member: Member)
        fun refreshList()
    }

    private val avatar: SimpleDraweeView = view.findViewById(R.id.avatar)
    private val name: TextView = view.findViewById(R.id.name_text)
    private val club: TextView = view.findViewById(R.id.club_text)
    private val remind: View = view.findViewById(R.id.remind_button)
    private val remove: View = view.findViewById(R.id.remove_button)

    fun bind(member: Member, isManager: Boolean) {
        // A null avatar is passed on as an empty string.
        avatar.setImageURI(member.avatar.orEmpty())
        // Passes the avatar view's id along with its context and the member.
        avatar.setOnClickListener { listener.onAvatarClick(it.context, it.id, member) }
        name.text = member.nickname
        club.text = member.clubName
        // For example, a manager sees the remind button on an expired member's row; a viewer who
        // is not a manager never sees it.
        remind.visibility = if (isManager && member.expired) View.VISIBLE else View.GONE
        // Listeners are set whether or not the button shows; each bind replaces the ones left by
        // the previous member.
        remind.setOnClickListener { remind(it.context, member) }
        // The viewer's own row never offers removal, even to a manager.
        remove.visibility = if (isManager && member.uid != UserUtilsLite.getUserId()) View.VISIBLE else View.GONE
        remove.setOnClickListener { remove(it.context, member) }
    }

    private fun remind(context: Context, member: Member) {
        // A new use case and service are made per click; whatever the answer, the callback only
        // shows a toast.
        RemindRechargeUseCase(service(HttpConstant.FansGroup.REMIND_RECHARGE)).execute(RemindRechargeParams(member.clubId, member.uid)) { result ->
            toast(context, result)
        }
    }

    private fun remove(context: Context, member: Member) {
        // The removal sends the same club and uid parameters as a reminder; the mapping lambda
        // keeps the parsed result as it is.
        service(HttpConstant.FansGroup.REMOVE_MEMBER).get(RemindRechargeParams(member.clubId, member.uid), { result: Either<Failure, RemindRechargeResult> ->
            toast(context, result)
            // After the toast, and only on success, does the listener hear of the removal.
            if (result.isRight) listener.onMemberRemoved(member)
        }) { it }
    }

    /**
     * Every request made here is a POST answered with a RemindRechargeResult.
     */
    private fun service(url: String) =
        FansGroupService<RemindRechargeParams, RemindRechargeResult>(url, RemindRechargeResult::class.java, HttpRequest.POST)

    private fun toast(context: Context, result: Either<Failure, RemindRechargeResult>) {
        // A failure shows the server's message or a general one; a success shows the server's msg
        // as given.
        val msg = result.fold({ (it as? Failure.MsgFailure)?.msg ?: context.getString(R.string.fans_group_action_failed) }, { it.msg })
        ToastUtils.showToast(context, msg, false)
    }
}
