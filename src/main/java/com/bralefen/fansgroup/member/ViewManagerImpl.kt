/*
 * Drives the member list screen: a RecyclerListViewWrapper shows rows from MemberAdapter, and its
 * refresh and load-more hooks call into the presenter. Refresh results come back later through
 * showMembers, while load-more results go straight to the wrapper's callback. Row actions either
 * remove one member locally or reset the presenter, and club name changes arrive over the event
 * bus between onCreate and onDestroy. initView must run before showMembers, and bindPresenter must
 * run before any list callback, since both rely on lateinit fields.
 */
package com.bralefen.fansgroup.member

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.fansgroup.R
import com.bralefen.fansgroup.beanv2.FansGroupEventBean
import com.bralefen.main.feed.RecyclerListViewWrapper
import com.bralefen.manager.EventBusManager
import com.bralefen.utils.LivingLog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ViewManagerImpl(val memberInterface: MemberInterface) :
  Contract.ViewManager {

  lateinit var presenter: Contract.Presenter

  private var groupFragment: Contract.GroupFragmentMembertInterface? = null
  lateinit var rlw: RecyclerListViewWrapper<List<MemberListItem>, List<MemberListItem>>
  var adapter: MemberAdapter? = null

  override fun getLayoutId() = R.layout.fans_group_member_list

  override fun initView(contentView: View) {
    rlw = contentView.findViewById(R.id.recycler_list_view_wrapper)
    val context = contentView.context
    val recyclerView = rlw
    rlw.setTopOffset(
      context.resources.getDimensionPixelOffset(R.dimen.member_list_offset)
    )
    recyclerView.emptyView.setBackgroundColor(Color.WHITE)
    rlw.emptyView.text = "团内暂无其他成员"
    rlw.getRecyclerView().setBackgroundColor(Color.WHITE)
    val layoutManager = LinearLayoutManager(context)
    // The adapter gets itemListener, so row actions come back to this class.
    adapter = MemberAdapter(itemListener, recyclerView, context)

    recyclerView.setup(
      layoutManager,
      adapter as RecyclerListViewWrapper.RefreshAdapter<List<MemberListItem>, List<MemberListItem>>,
      dataLoader,
      null
    )

  }

  override fun bindPresenter(presenter: Contract.Presenter) {
    this.presenter = presenter
  }

  override fun setGroupFragment(groupFragmentMembertInterface: Contract.GroupFragmentMembertInterface) {
    this.groupFragment = groupFragmentMembertInterface
  }

  override fun onCreate() {
    // The isRegistered check keeps a repeated onCreate from registering twice, which EventBus
    // rejects.
    if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
      EventBusManager.getInstance().getEventBus().register(this)
    }

  }

  override fun onDestroy() {
    if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
      EventBusManager.getInstance().getEventBus().unregister(this)
    }
    // Clearing the fragment reference stops member-change notices after destroy.
    groupFragment = null
  }

  override fun showMembers(
    result: List<MemberListItem>?,
    isSuccess: Boolean,
    hasMore: Boolean,
    isManager: Boolean
  ) {
    // The flag is set before the rows are handed over, so the new rows are bound with the current
    // manager flag.
    adapter?.setManager(isManager)
    rlw.onRefreshFinished(result, isSuccess, hasMore)
  }


  private val dataLoader = object : RecyclerListViewWrapper.RefreshListener<List<MemberListItem>, List<MemberListItem>> {

    // The callback is not used; the presenter answers later through showMembers, which finishes
    // the refresh on rlw.
    override fun refresh(callback: RecyclerListViewWrapper.RefreshCallback<List<MemberListItem>, List<MemberListItem>>?, isManual: Boolean) {
      presenter.onRefresh()

    }

    override fun loadMore(callback: RecyclerListViewWrapper.RefreshCallback<List<MemberListItem>, List<MemberListItem>>?) {
      presenter.loadMore { result ->
        result.fold({
          callback?.onLoadMoreFinished(null, false, false)
        }, { wrapper ->
          callback?.onLoadMoreFinished(wrapper.items, true, wrapper.more)
        })
      }
    }
  }
  private val itemListener = object : MemberViewHolder.Listener {
    override fun onAvatarClick(context: Context, resId: Int, member: Member) {
      memberInterface.openUserProfile(context, member.uid)

    }

    override fun onMemberRemoved(member: Member) {
      // Removing a manager resets and reloads the list through the presenter, which also
      // recomputes selfInList; any other member is only removed from the adapter.
      if (member.isManager) refreshList() else adapter?.removeData(member)
      groupFragment?.onMembersChanged()
    }

    override fun refreshList() {
      presenter.reset()
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onEventMainThread(fansGroupEventBean: FansGroupEventBean?) {
    LivingLog.d(TAG,"##onEventMainThread##FansGroupEventBean="+fansGroupEventBean)
    // Only type 1 events that carry club info with a non-null club name update the adapter; all
    // others are logged and ignored.
    if(fansGroupEventBean==null) return
    if(fansGroupEventBean.type==1)
    {
      if(fansGroupEventBean.mClubInfo!=null)
      {
        val mClubName=fansGroupEventBean.mClubInfo.club_name
        if(mClubName!=null)
        {
          adapter?.updateClubName(mClubName)
        }
      }
    }
  }
  interface MemberInterface {
    fun openUserProfile(context: Context, userId: String)
  }

  companion object {
    private val TAG = ViewManagerImpl::class.java.simpleName
  }
}
