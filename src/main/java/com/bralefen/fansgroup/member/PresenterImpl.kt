/*
 * Loads a group's member list through GetMemberUseCase and hands each page to the view manager.
 * attachView must run before init, because init calls the view manager, and both ids must be set
 * before any request is made. A first-page fetch replaces members and cursor, while loadMore
 * appends items and advances cursor from each returned offset.
 */
package com.bralefen.fansgroup.member

import com.bralefen.bean.FeedListWrapper
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.NumberUtils

class PresenterImpl(
  private val getMemberUseCase: GetMemberUseCase,
  private val userId: String?
) : Contract.Presenter {
  lateinit var viewManager: Contract.ViewManager
  var members: List<MemberListItem> = emptyList()
  var cursor: String = ""
  private var clubId: String? = null
  private var groupId: String? = null
  /**
   * True when the last first-page load held a manager Member whose uid equals userId; loadMore
   * never updates it.
   */
  var selfInList = false
  private var myId: String = UserUtilsLite.getUserId()

  override fun init(clubId: String?, groupId: String?, clubRole: Int) {
    this.clubId = clubId
    this.groupId = groupId
    viewManager.onCreate()
  }

  override fun onResume() {
    refreshIfReady()
  }

  /**
   * Fetches only when both ids are set and no members are loaded yet. With a non-empty list,
   * resume does nothing.
   */
  private fun refreshIfReady() {
    val groupId = this.groupId ?: return
    val clubId = this.clubId ?: return
    if (members.isEmpty()) {
      fetchMembers(groupId, clubId)
    }
  }

  /**
   * Unlike onResume, this fetches the first page even when members are already loaded.
   */
  override fun onRefresh() {
    val groupId = this.groupId ?: return
    val clubId = this.clubId ?: return
    fetchMembers(groupId, clubId)
  }

  override fun loadMore(onResult: (Either<Failure, FeedListWrapper<List<MemberListItem>>>) -> Unit) {
    // The stored offset string becomes the numeric cursor of the request; with a missing id the
    // caller gets InternalFailure and nothing is requested.
    val cursor = NumberUtils.parseInt(this.cursor, 0)
    val groupId = this.groupId ?: kotlin.run {
      onResult.invoke(Either.Left(InternalFailure()))
      return
    }
    val clubId = this.clubId ?: kotlin.run {
      onResult.invoke(Either.Left(InternalFailure()))
      return
    }
    val param = GetMemberServiceParams(
      clubId,
      groupId, cursor, 50
    )
    val getMemberParams = GetMemberParams(param, members, myId)
    getMemberUseCase.run(getMemberParams) { result ->

      if (result is Either.Right) {
        // Only success moves the cursor and appends items, and a missing offset stores "0"; a
        // failure leaves both untouched and just reaches onResult.
        this.cursor = result.b.offset ?: "0"
        members += result.b.items

      }
      onResult(result)
    }


  }

  override fun reset() {
    // Emptying the list is what lets refreshIfReady fetch again.
    members = listOf()
    cursor = "0"
    refreshIfReady()
  }

  private fun fetchMembers(groupId: String, clubId: String) {
    val param = GetMemberServiceParams(
      clubId,
      groupId, 0, 50
    )
    val getMemberParams = GetMemberParams(
      param, emptyList(),
      UserUtilsLite.getUserId()
    )
    getMemberUseCase.run(
      getMemberParams
    ) { result ->
      result.fold({
        // On failure, members and cursor keep their previous values and the view gets a failed
        // result with no more pages.
        viewManager.showMembers(null, false,
          false, isCurrentUserManager())
      }, { wrapper ->
        cursor = wrapper.offset ?: "0"
        members = wrapper.items
        selfInList = members.any {
          it is Member && it.isManager
              && it.uid == userId
        }
        viewManager.showMembers(wrapper.items, true,
          wrapper.more, isCurrentUserManager())
      })
    }


  }

  override fun onDestroy() {
    viewManager.onDestroy()
  }

  override fun attachView(viewManager: Contract.ViewManager) {
    this.viewManager = viewManager
    viewManager.bindPresenter(this)
  }

  override fun isCurrentUserManager(): Boolean {
    // Elvis binds tighter than && here, so this is true when clubId is non-empty and equals
    // userId, or when selfInList is set.
    return clubId?.isNotEmpty() ?: false && clubId == userId || selfInList
  }
}
