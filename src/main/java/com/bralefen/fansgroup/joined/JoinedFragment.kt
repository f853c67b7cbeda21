/*
 * Shows the user's joined fan groups in a paged RecyclerView and turns item actions into
 * navigation or view-model requests. Taps reach adapterListener, which opens screens through
 * interfaces fetched from InjectHelper or calls JoinedViewModel to recharge, delete, quit or apply
 * for a group chat. Results come back as LiveData values observed in onCreate, which show toasts
 * or dialogs and refresh the list. Those observers are tied to the fragment's lifecycle, so they
 * deliver only once the fragment is started, after onViewCreated has assigned the lateinit views
 * they touch. Loaded pages are applied with DiffUtil when both the old and new lists are present.
 */
package com.bralefen.fansgroup.joined

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.fansgroup.FansGroupManagerV2
import com.bralefen.fansgroup.InjectHelper
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.beanv2.FansGroupPriceBean
import com.bralefen.fansgroup.charge.ChargeConfirmDialog
import com.bralefen.fansgroup.charge.RechargeFailed
import com.bralefen.fansgroup.charge.RechargeSuccess
import com.bralefen.fansgroup.charge.showNoEnoughDialog
import com.bralefen.fansgroup.tasks.GroupChatInterface
import com.bralefen.main.feed.rlw.MvvmRlwFragment
import com.bralefen.main.feed.rlw.PageList
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ToastUtils
import java.util.Calendar
import java.util.Date
import kotlin.jvm.JvmStatic

class JoinedFragment : MvvmRlwFragment<JoinedItem, JoinedAdapter, LinearLayoutManager, JoinedViewModel>() {

    /**
     * Overlay shown while the view model's acting value is true; onViewCreated makes it clickable
     * so touches that land on it are consumed.
     */
    private lateinit var actingView: View

    /**
     * The container is first made visible by the first non-null deleteExpireEnabled value and is
     * never hidden again here; only the button's enabled state follows later values.
     */
    private lateinit var deleteExpireBtnContainer: View
    private lateinit var deleteExpireBtn: View

    private val adapterListener: JoinedAdapter.Listener = object : JoinedAdapter.Listener {

        override fun onOpenGroup(group: JoinedFansGroup, view: View) {
            InjectHelper.get<JoinedInterface>()?.openGroup(view.context, group.groupId)
        }

        // Nothing happens when groupChat is null or chatType is neither 1 nor 2; type 1 navigates
        // by chatId, type 2 sends an apply request whose result arrives in applyGroupChatStatus.
        override fun onChatClick(group: JoinedFansGroup, view: View) {
            val groupChat = group.groupChat ?: return
            when (groupChat.chatType) {
                1 -> InjectHelper.get<GroupChatInterface>()?.openGroupChat(view.context, groupChat.chatId)
                2 -> viewModel.applyGroupChat(group)
            }
        }

        // The new end date adds the price bean's day count to the current expiry, or to now if the
        // group has expired, so that remaining time is kept. For example, an active group expiring
        // in 5 days with day = 30 gives a target 35 days from now.
        override fun onJoinOrRecharge(group: JoinedFansGroup, view: View) {
            val rechargeType = if (group.isExpired) {
                1
            } else {
                2
            }
            val priceRef = FansGroupPriceBean.PRICE_BEAN
            val day = priceRef.day
            val amount = priceRef.amount
            val expireDate = getExpireDate(group)
            val instance = Calendar.getInstance()
            instance.setTime(expireDate)
            instance.add(Calendar.DATE, day)
            val targetDate = instance.time
            // activity!! throws if the fragment is detached when the tap arrives.
            val dialog = ChargeConfirmDialog(activity!!, rechargeType, amount, targetDate)
            dialog.setDismissListener(object : CustomDialogNew.DismissListener {

                override fun onClickCancel() {
                    // Nothing
                }

                override fun Trigger(obj: Any?) {
                    // Nothing
                }

                // Only the OK button starts the recharge; its outcome is handled by the
                // rechargeStatus observer.
                override fun onCLickOk() {
                    viewModel.recharge(group)
                }
            })
            dialog.show()
        }

        private fun getExpireDate(group: JoinedFansGroup): Date {
            return if (group.isExpired) {
                Date()
            } else {
                group.expireDate
            }
        }

        // Only the position is passed, so the view model is expected to resolve the group from its
        // own list at that index.
        override fun onDelete(item: JoinedFansGroup, position: Int) {
            viewModel.deleteGroup(position)
        }

        override fun onQuit(item: JoinedFansGroup, position: Int) {
            viewModel.quitGroup(position)
        }
    }

    interface JoinedInterface {

        fun openGroup(context: Context, groupId: String)
    }

    override fun configureRecyclerView(recyclerView: RecyclerView) {
        super.configureRecyclerView(recyclerView)
        // Extra bottom padding, together with clipToPadding = false, lets items scroll through the
        // padded area while the last item can still rest above it.
        recyclerView.setPadding(recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                recyclerView.context.resources.getDimensionPixelOffset(R.dimen.joined_list_padding_bottom))
        recyclerView.clipToPadding = false
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        val spaceSize = activity!!.resources.getDimensionPixelOffset(R.dimen.joined_item_space)
        return object : RecyclerView.ItemDecoration() {
            // Only the bottom offset is set, so the first item gets no top gap from the
            // decoration; top spacing comes from the content view padding set in onViewCreated.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Gap below each item
                outRect.bottom = spaceSize
            }
        }
    }

    private fun setActingVisible(visible: Boolean) {
        actingView.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Returns null when either list is missing, which sends onPageListLoaded back to the base
     * class handling.
     */
    private fun buildDiffCallback(list: PageList<JoinedItem>): DiffUtil.Callback? {
        val oldList = list.oldList ?: return null
        val currentList = list.newList ?: return null
        return JoinedFansGroupDiffCallback(oldList, currentList)
    }

    override fun onPageListLoaded(pageList: PageList<JoinedItem>) {
        val newList = pageList.newList
        val diffCallback = buildDiffCallback(pageList)
        // An empty new list also falls back to super, so DiffUtil is used only for a non-empty
        // update with both lists present.
        if (newList == null || diffCallback == null || newList.isEmpty()) {
            super.onPageListLoaded(pageList)
        } else {
            // The adapter must hold the new items before dispatchUpdatesTo fires its
            // notifications, or rebinding would read stale data.
            adapter.setItems(newList)
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter)
        }
    }

    override fun createViewModel(): JoinedViewModel {
        return ViewModelProviders.of(this).get(JoinedViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_joined
    }

    override fun createAdapter(): JoinedAdapter {
        return JoinedAdapter(adapterListener, listWrapper, activity!!)
    }

    override fun createLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null values are skipped so the overlay keeps its last state.
        viewModel.acting.observe(this, Observer { visible ->
            if (visible == null) {
                return@Observer
            }
            setActingVisible(visible)
        })
        viewModel.rechargeStatus.observe(this, Observer { rechargeStatus ->
            if (rechargeStatus == null) {
                return@Observer
            }
            val context: Context = activity!!
            if (rechargeStatus is RechargeFailed) {
                showNoEnoughDialog(activity!!, rechargeStatus.failure)
            } else if (rechargeStatus is RechargeSuccess) {
                ToastUtils.showToast(context, rechargeStatus.result.deduct_toast, false)
                // After a successful recharge the list jumps to the top and reloads so the renewed
                // expiry shows.
                layoutManager.scrollToPositionWithOffset(0, 0)
                listWrapper.startRefresh()
            }
        })
        // No explicit null check is needed here because null matches neither branch.
        viewModel.deleteGroupStatus.observe(this, Observer { deleteGroupStatus ->
            if (deleteGroupStatus is DeleteFailed) {
                showFailure(deleteGroupStatus.failure, activity!!)
            } else if (deleteGroupStatus is DeleteSuccess) {
                ToastUtils.showToast(activity, deleteGroupStatus.result.message, false)
            }
        })
        viewModel.quitGroupStatus.observe(this, Observer { quitStatus ->
            if (quitStatus == null) {
                return@Observer
            }
            if (quitStatus is QuitFailed) {
                showFailure(quitStatus.failure, activity!!)
            } else if (quitStatus is QuitSuccess) {
                ToastUtils.showToast(context, quitStatus.result.message, false)
            }
        })
        viewModel.deleteAllExpireStatus.observe(this, Observer { status ->
            if (status == null) {
                return@Observer
            }
            if (status is DeleteAllExpireFailed) {
                showFailure(status.failure, activity!!)
            } else if (status is DeleteAllExpireSuccess) {
                ToastUtils.showToast(activity!!, status.result.message, false)
                // The list is reset before refreshing so the expired groups just removed are
                // dropped rather than kept from the previous page state.
                listWrapper.resetList()
                listWrapper.startRefresh()
            }
        })
        viewModel.applyGroupChatStatus.observe(this, Observer { result ->
            if (result is ApplyGroupChatFailed) {
                // If the fragment has no activity the result is dropped silently instead of
                // throwing.
                val failStr = activity?.resources?.getString(R.string.apply_group_chat_failed) ?: return@Observer
                ToastUtils.showToast(activity, failStr, false)
            } else if (result is ApplyGroupChatSuccess) {
                val successStr = activity?.resources?.getString(R.string.apply_group_chat_success) ?: return@Observer
                ToastUtils.showToast(activity, successStr, false)
            }
        })
        viewModel.deleteExpireEnabled.observe(this, Observer { enabled ->
            if (enabled == null) {
                return@Observer
            }
            deleteExpireBtnContainer.visibility = View.VISIBLE
            deleteExpireBtn.isEnabled = enabled
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cardMargin = view.context.resources.getDimensionPixelOffset(R.dimen.joined_card_margin)
        // The refresh button reloads fan-group data for the current user id. The extra view is
        // bound only when listWrapper is a JoinedRlwView; otherwise the safe cast skips it.
        view.findViewById<View>(R.id.refresh_btn).setOnClickListener(::refreshFansGroup)
        (listWrapper as? JoinedRlwView<List<JoinedItem>, List<JoinedItem>>)?.bindExtraView(view.findViewById(R.id.joined_extra_view))
        // Left, top and right padding use the card margin while the bottom padding set in
        // configureRecyclerView is kept.
        listWrapper
                .contentView
                .setPadding(cardMargin, cardMargin, cardMargin, listWrapper.contentView.paddingBottom)
        actingView = view.findViewById<View>(R.id.acting_view).apply {
            isClickable = true
        }
        deleteExpireBtn = view.findViewById<View>(R.id.delete_expired_btn).apply {
            setOnClickListener {
                showDeleteAllExpireDialog(it)
            }
        }
        deleteExpireBtnContainer = view.findViewById(R.id.delete_expired_btn_container)
    }

    /**
     * Confirming this dialog calls deleteAllExpired; the outcome is handled by the
     * deleteAllExpireStatus observer.
     */
    private fun showDeleteAllExpireDialog(view: View) {
        DeleteAllExpireFansGroupDialog(view.context).show()
    }

    private fun refreshFansGroup(view: View) {
        val uid = UserUtilsLite.getUserId()
        FansGroupManagerV2.getInstance().refresh(uid)
    }

    /**
     * Inner class so its OK handler can reach the fragment's viewModel; cancel and Trigger are
     * deliberately no-ops.
     */
    inner class DeleteAllExpireFansGroupDialog(context: Context) : CustomDialogNew(context) {

        init {
            setDismissListener(object : CustomDialogNew.DismissListener {

                override fun onClickCancel() {
                    // Nothing
                }

                override fun Trigger(obj: Any?) {
                    // Nothing
                }

                override fun onCLickOk() {
                    viewModel.deleteAllExpired()
                }
            })
            setContentText(context.resources.getString(R.string.delete_all_expired_confirm))
        }
    }

    companion object {

        /**
         * Takes no arguments and puts nothing in a Bundle, so the fragment needs no saved
         * arguments to be recreated.
         */
        @JvmStatic
        fun create(): JoinedFragment {
            return JoinedFragment()
        }
    }
}
