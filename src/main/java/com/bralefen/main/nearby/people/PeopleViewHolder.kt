/*
 * Binds one nearby person to a list row: avatar, name, live and online icons, distance, gender and
 * age, levels and signature. Clicks are forwarded to `Listener` together with the bound person.
 * Every view is looked up once in the constructor with `!!`, so a layout missing any of these IDs
 * throws when the holder is created. `bind` stores `currentPeople`, which the click handlers and
 * the live-state methods read afterwards. A click before the first successful bind therefore does
 * nothing.
 */
package com.bralefen.main.nearby.people

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.bralefen.bean.AuchorBean
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.utils.NumberUtils
import com.bralefen.views.GoldBorderRoundedView
import com.bralefen.views.HostLevelView
import com.bralefen.views.LivePowerRoundedView
import com.bralefen.views.SexAgeView
import com.bralefen.views.UserLevelView
import com.kailin.yohoo.R

class PeopleViewHolder(val listener: Listener?, itemView: View) : AbstractPeopleViewHolder(itemView) {
    private val liveAvatar: LivePowerRoundedView = itemView.findViewById(R.id.live_avatar)!!
    private val avatar: GoldBorderRoundedView = itemView.findViewById(R.id.avatar)!!
    private val nameText: TextView = itemView.findViewById(R.id.name)!!
    private val liveIcon: ImageView = itemView.findViewById(R.id.live_icon)!!
    private val onlineIcon: ImageView = itemView.findViewById(R.id.online_icon)!!
    private val distanceText: TextView = itemView.findViewById(R.id.distance)!!
    private val sexAge: SexAgeView = itemView.findViewById<SexAgeView>(R.id.sex_age)!!.apply { setSize(9) }
    private val userLevel: UserLevelView = itemView.findViewById(R.id.user_level)!!
    private val hostLevel: HostLevelView = itemView.findViewById(R.id.host_level)!!
    private val signatureText: TextView = itemView.findViewById(R.id.signature)!!
    private val feedFirst: SimpleDraweeView = itemView.findViewById(R.id.feed_first)!!
    private val playIconFirst: ImageView = itemView.findViewById(R.id.play_icon_first)!!
    private val playIconSecond: ImageView = itemView.findViewById(R.id.play_icon_second)!!
    private val playIconThird: ImageView = itemView.findViewById(R.id.play_icon_third)!!
    private val feedSecond: SimpleDraweeView = itemView.findViewById(R.id.feed_second)!!
    private val feedThird: SimpleDraweeView = itemView.findViewById(R.id.feed_third)!!
    /**
     * Card clicks report `itemPosition`, which starts at -1 and is a public var, so the listener
     * receives whatever the owner last assigned.
     */
    private val clickArea: View = itemView.findViewById<View>(R.id.card)!!.also { it.setOnClickListener(this::onCardClick) }
    private val nameMaxWidth: Int
    private val moments = mutableListOf(
        MomentViewWrapper(feedFirst, playIconFirst, listener),
        MomentViewWrapper(feedSecond, playIconSecond, listener),
        MomentViewWrapper(feedThird, playIconThird, listener)
    )
    private var currentPeople: NearbyPeople? = null
    /**
     * Shown when the user's verified description is null or empty.
     */
    private val defaultSignature: String
    var itemPosition: Int = -1

    init {
        itemView.findViewById<TextView>(R.id.user_action)!!.setOnClickListener(this::onNameClick)
        with(itemView.context.resources) {
            getDimensionPixelOffset(R.dimen.nearby_avatar_width)
            nameMaxWidth = getDimensionPixelOffset(R.dimen.nearby_name_max_width)
            getText(R.string.nearby_people_moments)
            defaultSignature = getString(R.string.nearby_default_signature)
        }
    }

    /**
     * Parses the birthday with the "yyyy-MM-dd" pattern via NumberUtils.
     */
    private fun getAge(bean: AuchorBean): Int {
        return NumberUtils.getAgeFromDate("yyyy-MM-dd", bean.birthday)
    }

    private fun onCardClick(view: View) {
        currentPeople?.let { listener?.onItemClick(it, view, itemPosition) }
    }

    private fun onNameClick(view: View) {
        currentPeople?.let { listener?.onUserClick(it, view) }
    }

    /**
     * With liveid 0, the plain avatar shows, the live avatar is gone and the online icon follows
     * isOnline. With any other liveid, the live avatar shows and both icons end up gone. The plain
     * avatar is then INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private fun bindLive(entity: NearbyPeopleEntity, holder: FeedViewHolder) {
        onlineIcon.visibility = View.GONE
        liveIcon.visibility = if (entity.liveid == 0) {
            onlineIcon.visibility = if (entity.isOnline) View.VISIBLE else View.GONE
            View.GONE
        } else {
            View.VISIBLE
        }
        if (entity.liveid != 0) {
            liveAvatar.visibility = View.VISIBLE
            avatar.visibility = View.INVISIBLE
            liveIcon.visibility = View.GONE
        } else {
            liveAvatar.visibility = View.GONE
            avatar.visibility = View.VISIBLE
        }
    }

    /**
     * Reads the icon visibility that bindLive sets, so bind calls it after bindLive.
     */
    private fun adjustNameWidth() {
        val maxWidth = if (onlineIcon.visibility == View.VISIBLE || liveIcon.visibility == View.VISIBLE) {
            nameMaxWidth
        } else {
            nameMaxWidth
        }
        nameText.maxWidth = maxWidth
    }

    /**
     * For example, distance "1.2km" with online text "now" is combined through
     * nearby_distance_online. If either is null or empty, the raw distance is shown alone, and it
     * may be null or empty.
     */
    private fun bindDistance(entity: NearbyPeopleEntity) {
        var distance: CharSequence? = entity.distance
        val onlineText: CharSequence? = entity.online_text
        val context = distanceText.context
        if (!distance.isNullOrEmpty() && !onlineText.isNullOrEmpty()) {
            distance = context.getString(R.string.nearby_distance_online, entity.distance ?: "", entity.online_text ?: "")
        }
        distanceText.text = distance
    }

    /**
     * Entries that are not NearbyPeople, such as the permission entry, and people with a null
     * entity return early, leaving the previous views and currentPeople in place. Both avatars are
     * bound, and bindLive decides which one is visible.
     */
    override fun bind(people: SealedNearbyPeople, holder: FeedViewHolder) {
        val typed = people as? NearbyPeople ?: return
        val entity = typed.entity ?: return
        itemPosition = itemPosition
        currentPeople = typed
        val user = entity.user
        liveAvatar.setAvatar(user, user.avatar)
        avatar.bindWithDefaults(user, user.avatar, 0, 0)
        nameText.text = user.verifiedName
        bindLive(entity, holder)
        bindDistance(entity)
        adjustNameWidth()
        sexAge.setGenderAge(user.gender, getAge(user))
        userLevel.setLevel(user.level)
        hostLevel.setLevel(user.charmlevel)
        // The level is still set, but the host level view stays hidden for every row.
        hostLevel.visibility = View.GONE
        signatureText.text = signatureText.context.getString(R.string.nearby_signature, user.verifiedDes.takeUnless { it.isNullOrEmpty() } ?: defaultSignature)
        // All three moment slots are hidden on every bind.
        moments.forEach(MomentViewWrapper::hide)
    }

    fun isLiveRoom(): Boolean {
        return currentPeople?.entity?.liveid != 0
    }

    /**
     * Updates the live avatar from the last bound person, without a full rebind.
     */
    fun refreshLiveStyle() {
        liveAvatar.updateLiveState(isLiveRoom(), 1.3f)
    }

    /**
     * Pairs a moment cover with its play icon. A cover click reaches the listener only while feed
     * holds a value.
     */
    class MomentViewWrapper(
        private val cover: SimpleDraweeView,
        private val playIcon: ImageView,
        private val listener: Listener?
    ) {
        private var feed: RenderFeeds? = null

        init {
            cover.setOnClickListener { feed?.apply { listener?.onMomentClick(this, it) } }
        }

        fun hide() {
            cover.visibility = View.GONE
            playIcon.visibility = View.GONE
        }
    }

    /**
     * Each callback receives the view that was clicked; onItemClick also gets the holder's
     * itemPosition.
     */
    interface Listener {
        fun onMomentClick(feed: RenderFeeds, view: View)

        fun onUserClick(people: NearbyPeople, view: View)

        fun onItemClick(people: NearbyPeople, view: View, position: Int)
    }
}
