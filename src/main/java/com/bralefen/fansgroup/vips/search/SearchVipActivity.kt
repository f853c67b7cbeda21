/*
 * Hosts the VIP search page. onCreate reads the club, the place and whether the place holds a VIP
 * from the intent, then builds a PresenterImpl over the member search, set and unset services and
 * a preference-backed store of recent words. It wires that presenter to a ViewManagerImpl. The
 * activity is the Interaction itself: it finishes on close and records the place, plus the new
 * member's uid when one is set, as its result.
 */
package com.bralefen.fansgroup.vips.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.bralefen.base.BaseActivity
import com.bralefen.fansgroup.FansGroupService
import com.bralefen.fansgroup.member.MemberPage
import com.bralefen.fansgroup.vips.FansGroupVipMember
import com.bralefen.fansgroup.vips.NoMemberPlaceHolder
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpRequest
import com.bralefen.search.PreferenceRecentSearches

/**
 * The screen that chooses the VIP of place EXTRA_POSITION of club EXTRA_CLUB_ID (EXTRA_HAS_VIP: it
 * holds one now). Its result gives the place and the new VIP's uid (none when cleared).
 */
class SearchVipActivity : BaseActivity(), Contract.Interaction {

    private val viewManager = ViewManagerImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clubId = intent.getStringExtra(EXTRA_CLUB_ID).orEmpty()
        val presenter = PresenterImpl(
            clubId,
            intent.getIntExtra(EXTRA_POSITION, 0),
            intent.getBooleanExtra(EXTRA_HAS_VIP, false),
            FansGroupService(HttpConstant.FansGroup.MEMBERS, MemberPage::class.java, HttpRequest.GET),
            SetVipMemberUseCase(FansGroupService(HttpConstant.FansGroup.SET_VIP, SetVipMemberResult::class.java, HttpRequest.POST)),
            UnsetVipUseCase(FansGroupService(HttpConstant.FansGroup.UNSET_VIP, UnsetVipResult::class.java, HttpRequest.POST)),
            PreferenceRecentSearches("fans_group_vip_search")
        )
        // The view manager gets its context, presenter and interaction before the layout is set,
        // and onViewCreated runs only after setContentView, so the content view already holds that
        // layout.
        viewManager.onAttach(this)
        viewManager.bindPresenter(presenter)
        viewManager.bindInteraction(this)
        setContentView(viewManager.layoutId())
        viewManager.onViewCreated(findViewById(android.R.id.content))
        // The page opens on all the club's members.
        presenter.search("")
    }

    override fun onDestroy() {
        // The view manager is torn down before the base class destroys the activity.
        viewManager.onDestroy()
        super.onDestroy()
    }

    override fun close() {
        finish()
    }

    override fun onVipSet(position: Int, member: FansGroupVipMember) {
        // Only sets the result; the activity ends when close calls finish.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_POSITION, position).putExtra(EXTRA_UID, member.member.uid))
    }

    override fun onVipUnset(position: Int, noVipMember: NoMemberPlaceHolder) {
        // The result has no EXTRA_UID, which is all that tells a cleared place from a set one.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_POSITION, position))
    }

    companion object {
        const val EXTRA_CLUB_ID = "club_id"
        const val EXTRA_POSITION = "position"
        const val EXTRA_HAS_VIP = "has_vip"
        const val EXTRA_UID = "uid"
    }
}
