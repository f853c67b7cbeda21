/*
 * Drives a two-slot author picker for a PK gift panel. inflateView fills five parallel view lists,
 * slot 0 first and then slot 1, and setData binds a list of exactly two PK entries to those slots.
 * Tapping an avatar moves selectedIndex between the slots, highlighting one slot, resetting the
 * other and reporting each change to the listener. updateFollowState, dismiss and deselect work on
 * the same pkInfoList and selectedIndex, so they do nothing until setData has bound data.
 */
package com.bralefen.giftnew.manager.authorlist.pk

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.engine.imageloader.FrescoImageLoader
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.bean.AuchorBean
import com.bralefen.giftnew.manager.authorlist.IGiftAuthorViewManager
import com.bralefen.giftnew.manager.authorlist.ShowProfileBean
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.kailin.yohoo.R
import com.prinono.zego.bean.LinkPkGetPkInfoBean.ContextBean.PkinfoBean

/**
 * canUnSelect decides what a tap on the already selected avatar does: clear the selection, or
 * re-send the same selection.
 */
class PKGiftAuthorViewManager(
    authorListener: PKGiftAuthorListener?,
    private val canUnSelect: Boolean
) : IGiftAuthorViewManager<PKGiftAuthorData> {

    private var rootView: View? = null
    private var context: Context? = null
    private var listener: PKGiftAuthorListener? = authorListener
    private var pkInfoList = arrayListOf<PkinfoBean>()
    private var itemViews = arrayListOf<View?>()
    private var avatarViews = arrayListOf<SimpleDraweeView?>()
    private var nameViews = arrayListOf<TextView?>()
    private var followButtons = arrayListOf<Button?>()
    private var profileButtons = arrayListOf<Button?>()
    /**
     * -1 means no slot is selected; 0 or 1 indexes both pkInfoList and every view list.
     */
    private var selectedIndex = -1

    override fun inflateView(context: Context, parentView: ViewGroup) {
        this.context = context
        // Because parentView is passed as root, the layout is attached to it and the views are
        // looked up from there.
        rootView = LayoutInflater.from(context).inflate(R.layout.tr, parentView)
        rootView?.let {
            // The order of these adds fixes the slot index, so the first five lookups belong to
            // slot 0 and the last five to slot 1.
            itemViews.add(it.findViewById(R.id.aqb))
            avatarViews.add(it.findViewById(R.id.cc7))
            nameViews.add(it.findViewById(R.id.cc9))
            followButtons.add(it.findViewById(R.id.cbv))
            profileButtons.add(it.findViewById(R.id.cbt))
            itemViews.add(it.findViewById(R.id.aqc))
            avatarViews.add(it.findViewById(R.id.cc8))
            nameViews.add(it.findViewById(R.id.cc_))
            followButtons.add(it.findViewById(R.id.cbw))
            profileButtons.add(it.findViewById(R.id.cbu))
        }
    }

    override fun setPkMode(pkMode: Boolean) {}

    /**
     * Null data leaves the current binding and selection untouched.
     */
    override fun setData(data: PKGiftAuthorData?) {
        data?.apply {
            bindAuthorList(authorList, author, selectedIndex)
        }
    }

    /**
     * Entries whose uid is missing from followAuchors keep their previous followed flag.
     */
    override fun updateFollowState(followAuchors: HashMap<String, Boolean>) {
        pkInfoList.forEachIndexed() { index, pkinfoBean ->
            if (pkinfoBean != null && followAuchors.containsKey(pkinfoBean.uid)) {
                pkinfoBean.followed = followAuchors[pkinfoBean.uid] == true
            }
            // Skips indices that have no views yet, for example when this runs before inflateView.
            if (index >= nameViews.size || index >= followButtons.size) {
                return@forEachIndexed
            }
            // Only the selected slot's follow button is toggled, because resetItem keeps it hidden
            // on unselected slots.
            if (selectedIndex == index) {
                if (pkinfoBean.followed) {
                    followButtons[index]?.visibility = View.GONE
                } else {
                    followButtons[index]?.visibility = View.VISIBLE
                }
            }
            // refresh name
            nameViews[index]?.text = StringUtils.getString(R.string.a_b).plus("  ").plus(
                pkinfoBean?.auchorBean?.getVerifiedNameSubString(if (pkinfoBean?.followed == true) 8 else 4)
            )
        }
    }

    override fun destroy() {
        listener = null
    }

    override fun dismiss() {
        // Clears only the beans' selected flags; selectedIndex and the views keep their state.
        pkInfoList.forEach { it?.apply { selected = false } }
    }

    private fun bindAuthorList(pkInfos: List<PkinfoBean>, anchor: AuchorBean?, defaultSelectedIndex: Int) {
        pkInfoList.clear()
        pkInfoList.addAll(pkInfos)
        selectedIndex = defaultSelectedIndex
        // Only 0 or 1 counts as a default, so -1 or 2 gives false.
        val hasDefaultSelection = defaultSelectedIndex in 0..1
        // With any size other than two, the list and index are stored but no views are bound and
        // no callback fires.
        if (pkInfoList.size != 2) {
            return
        }
        // without a valid default selection, preselect the entry of the current anchor
        if (!canUnSelect && !hasDefaultSelection) {
            // If both uids match the anchor, the later index wins; if neither matches,
            // selectedIndex stays at defaultSelectedIndex.
            pkInfoList.forEachIndexed() { index, pkinfoBean ->
                if (TextUtils.equals(pkinfoBean.uid, anchor?.uid)) {
                    selectedIndex = index
                }
            }
        }
        pkInfoList.forEachIndexed { index, pkinfoBean ->
            FrescoImageLoader.getInstance().loadImage(avatarViews[index], pkinfoBean?.auchorBean?.avatar, "user_avatar")
            // The handler reads selectedIndex when it is clicked, not when it is bound, so it
            // always sees the current selection.
            avatarViews[index]?.setOnClickListener {
                if (selectedIndex == index) {
                    if (canUnSelect) {
                        selectedIndex = -1
                        resetItem(index)
                        listener?.onAuthorUnselected()
                    } else {
                        highlightItem(index, pkinfoBean)
                        listener?.onAuthorSelected(anchor, pkinfoBean)
                    }
                } else {
                    // The previous slot is reset before the new one is highlighted, so at most one
                    // slot stays highlighted.
                    if (selectedIndex in 0..1) {
                        resetItem(selectedIndex)
                    }
                    selectedIndex = index
                    highlightItem(index, pkinfoBean)
                    listener?.onAuthorSelected(anchor, pkinfoBean)
                }
            }
            avatarViews[index]!!.isSelected = selectedIndex == index
            profileButtons[index]?.setOnClickListener {
                listener?.onShowProfile(ShowProfileBean(pkinfoBean?.auchorBean, false, 1))
            }
            nameViews[index]?.text = StringUtils.getString(R.string.a_b).plus("  ").plus(
                pkinfoBean?.auchorBean?.getVerifiedNameSubString(if (pkinfoBean?.followed == true) 8 else 4)
            )
            followButtons[index]?.setOnClickListener {
                listener?.onFollowAuthor(pkinfoBean?.auchorBean)
            }
            // Binding itself reports the selected slot, so the listener hears a selection on every
            // setData with two entries.
            if (selectedIndex == index) {
                highlightItem(index, pkinfoBean)
                listener?.onAuthorSelected(anchor, pkinfoBean)
            } else {
                resetItem(index)
            }
        }
        // Runs once after the loop, so an unselected bind produces exactly one onAuthorUnselected.
        if (selectedIndex == -1) {
            listener?.onAuthorUnselected()
        }
    }

    private fun highlightItem(index: Int, pkAuthor: PkinfoBean) {
        val roundingParams = RoundingParams()
        roundingParams.roundAsCircle = true
        roundingParams.borderWidth = DisplayUtils.dpToPx(1.5f).toFloat()
        // Entry no 1 gets one border colour, and any other no gets the other colour.
        roundingParams.borderColor =
            if (pkAuthor.no == 1) Color.parseColor("#FA3A70") else Color.parseColor("#307AF5")
        avatarViews[index]?.hierarchy?.roundingParams = roundingParams
        itemViews[index]?.background = context!!.resources.getDrawable(R.drawable.a4h)
        nameViews[index]?.visibility = View.VISIBLE
        profileButtons[index]?.visibility = View.VISIBLE
        // A followed author shows no follow button; an unfollowed one shows it.
        if (pkAuthor.followed) {
            followButtons[index]?.visibility = View.GONE
        } else {
            followButtons[index]?.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the same 1.5dp circular border as highlightItem but makes it transparent, so only the
     * colour changes between the two states.
     */
    private fun resetItem(index: Int) {
        val roundingParams = RoundingParams()
        roundingParams.roundAsCircle = true
        roundingParams.borderWidth = DisplayUtils.dpToPx(1.5f).toFloat()
        roundingParams.borderColor = Color.TRANSPARENT
        avatarViews[index]?.hierarchy?.roundingParams = roundingParams
        itemViews[index]?.background = null
        nameViews[index]?.visibility = View.GONE
        followButtons[index]?.visibility = View.GONE
        profileButtons[index]?.visibility = View.GONE
    }

    /**
     * Does nothing when no slot is selected, and unlike an avatar tap it clears the selection even
     * when canUnSelect is false.
     */
    override fun deselect() {
        if (selectedIndex in 0..1) {
            resetItem(selectedIndex)
            selectedIndex = -1
            listener?.onAuthorUnselected()
        }
    }
}
