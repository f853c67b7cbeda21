package com.bralefen.fansgroup.member

import android.view.View
import com.bralefen.bean.FeedListWrapper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure

/**
 * The member list of a fans club: the presenter loads pages of members, the view manager shows
 * them.
 */
interface Contract {

    interface Presenter {
        fun init(clubId: String?, groupId: String?, clubRole: Int)
        fun onResume()
        fun onRefresh()
        fun loadMore(onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit)
        fun reset()
        fun onDestroy()
        fun attachView(viewManager: ViewManager)
        fun isCurrentUserManager(): Boolean
    }

    interface ViewManager {
        fun getLayoutId(): Int
        fun initView(contentView: View)
        fun bindPresenter(presenter: Presenter)
        fun setGroupFragment(groupFragmentMembertInterface: GroupFragmentMembertInterface)
        fun onCreate()
        fun onDestroy()
        fun showMembers(result: List<MemberListItem>?, isSuccess: Boolean, hasMore: Boolean, isManager: Boolean)
    }

    /** The club page around the list, told when a member leaves it. */
    interface GroupFragmentMembertInterface {
        fun onMembersChanged()
    }
}
