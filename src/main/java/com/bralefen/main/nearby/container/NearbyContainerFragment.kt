/*
 * Hosts a ViewPager of nearby sub-fragments under a tab strip, and sends activation, filter and
 * create-room actions to whichever page is currently selected. onViewCreated wires everything: the
 * insets view gets a fixed-height insets listener, the pager gets an adapter over the fragments
 * list, and the optional tab strip and buttons get click listeners that act through
 * currentInteraction. currentInteraction reads the pager's current item and returns that page only
 * if it implements NearbySubFragmentInteraction, so each forwarded call does nothing before the
 * view exists. Page changes post a voice-popup close event, log an event for the people page, and
 * ask the host activity to re-check overlap when it implements RequestCheckOverlap.
 */
package com.bralefen.main.nearby.container

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.astuetz.PagerSlidingTabStripEx
import com.bralefen.base.BaseFragment
import com.bralefen.base.BasePagerAdapter
import com.bralefen.immerse.HeightWindowInsets
import com.bralefen.main.nearby.BaseNearbyFragment
import com.bralefen.main.nearby.partyroom.NearbyPartyRoomFragment
import com.bralefen.main.nearby.people.NearbyPeopleFragment
import com.bralefen.manager.EventBusManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.nearby.CreatePartyRoomListener
import com.bralefen.nearby.FilterListener
import com.bralefen.staggeredfeed.CheckOverlap
import com.bralefen.staggeredfeed.RequestCheckOverlap
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.DisplayUtils
import com.bralefen.voice.VoicePlayViewCloseEvent
import com.kailin.yohoo.R

class NearbyContainerFragment : BaseNearbyFragment(), CheckOverlap {

    /**
     * Set in onCreate only when the host activity implements RequestCheckOverlap; it stays null
     * otherwise, and onPageSelected then skips the overlap request.
     */
    private var overlapChecker: RequestCheckOverlap? = null

    private var insetsView: View? = null
    private var tabStrip: PagerSlidingTabStripEx? = null

    private var filterButton: ImageView? = null
    private var createRoomButton: TextView? = null

    /**
     * Null until onViewCreated assigns it, so currentInteraction and switchTab return early before
     * then.
     */
    var viewPager: ViewPager? = null
        private set

    private var pagerAdapter: BasePagerAdapter? = null
    /**
     * Built once per fragment instance; list order defines the page indices used by the pager, the
     * tab strip and currentInteraction.
     */
    val fragments: List<BaseFragment> =
        listOf(
            NearbyPeopleFragment.newInstance()
        )

    /**
     * Forwards to the selected page; ignored when the view is not created yet or the page lacks
     * the interaction interface.
     */
    override fun setActive(active: Boolean) {
        currentInteraction?.setActive(active)
    }

    private fun updateOverlap(overlap: Boolean) {
    }

    /**
     * Returns unchanged for a non-visible view or a detached fragment (null context); otherwise it
     * clears any vertical shift by resetting translationY to 0.
     */
    override fun checkOverlap(view: View) {
        if (view.visibility != View.VISIBLE || context == null) {
            return
        }
        view.translationY = 0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity is RequestCheckOverlap) {
            overlapChecker = activity as? RequestCheckOverlap
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.se, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val insetsView = view.findViewById<View>(R.id.c22)!!
        // requestApplyInsets needs API 20; on older versions the listener below is still
        // registered, but no insets pass is requested here.
        if (Build.VERSION.SDK_INT >= 20) {
            insetsView.requestApplyInsets()
        }
        // getDimensionPixelOffset turns the dimension into whole pixels, and that value goes to
        // HeightWindowInsets.
        val height = insetsView.context.resources.getDimensionPixelOffset(R.dimen.vd)
        ViewCompat.setOnApplyWindowInsetsListener(
            insetsView,
            HeightWindowInsets(
                height
            )
        )
        this.insetsView = insetsView

        val viewPager = view.findViewById<ViewPager>(R.id.a4o)!!
        // childFragmentManager nests the pages under this fragment, so their lifecycle follows
        // this fragment's lifecycle.
        val pagerAdapter = BasePagerAdapter(fragments, childFragmentManager)
        this.pagerAdapter = pagerAdapter
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Fires on every scroll-state change (dragging, settling, idle), so one swipe can post
            // several close events.
            override fun onPageScrollStateChanged(p0: Int) {
                // 切换页面时关闭播放弹窗
                EventBusManager.getInstance().getBus().post(VoicePlayViewCloseEvent())
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(p0: Int) {
                // The range check guards the list lookup; with the single-entry list, index 0
                // passes and logs "open_peoplenearby".
                if (p0 in fragments.indices && fragments[p0] is NearbyPeopleFragment) {
                    EventAgentWrapper.onEvent(activity, "open_peoplenearby")
                }
                val overlap =
                    p0 in fragments.indices && fragments[p0] is NearbyPartyRoomFragment
                updateOverlap(overlap)
                overlapChecker?.requestCheckOverlap()
            }
        })
        this.viewPager = viewPager

        // Tab strip and both buttons are looked up without !!, so a layout without them just skips
        // that wiring.
        val tabStrip = view.findViewById<PagerSlidingTabStripEx>(R.id.ah_)
        this.tabStrip = tabStrip
        if (tabStrip != null) {
            tabStrip.setViewPager(viewPager)
            tabStrip.setShouldExpand(true)
            tabStrip.setTabBackground(R.drawable.xe)
            tabStrip.setAllCaps(true)
            // The 20dp size is converted to pixels before it reaches the tab strip.
            tabStrip.setTextSize(DisplayUtils.dpToPx(20f))
            tabStrip.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
            tabStrip.setOnTabClickListener {
                switchTab(it)
            }
        }

        val filterButton = view.findViewById<ImageView>(R.id.ai_)
        this.filterButton = filterButton
        if (filterButton != null) {
            filterButton.setOnClickListener { onFilterClick(it) }
        }

        val createRoomButton = view.findViewById<TextView>(R.id.diw)
        this.createRoomButton = createRoomButton
        if (createRoomButton != null) {
            createRoomButton.setOnClickListener { onCreateRoomClick(it) }
        }

        // Nearby settings are loaded before the first page is selected.
        PreferenceManager.loadNearbySetting()
        viewPager.currentItem = 0

        updateOverlap(false)
    }

    val currentInteraction: NearbySubFragmentInteraction?
        get() {
            val viewPager = viewPager ?: return null
            val position = viewPager.currentItem
            // Example: with one fragment, position 0 yields fragments[0] when it implements the
            // interface, and position 1 yields null.
            if (position < 0 || position >= fragments.size) {
                return null
            }
            return (fragments[position] as? NearbySubFragmentInteraction)
        }

    /**
     * Tapping the already-selected tab re-activates that page instead of moving; any other tab
     * moves the pager, which runs onPageSelected.
     */
    private fun switchTab(tabIndex: Int) {
        val viewPager = viewPager ?: return
        if (viewPager.currentItem == tabIndex) {
            val interaction = currentInteraction ?: return
            interaction.setActive(true)
        } else {
            viewPager.currentItem = tabIndex
        }
    }

    private fun onFilterClick(view: View) {
        val interaction = currentInteraction ?: return
        interaction.showFilter()
    }

    private fun onCreateRoomClick(view: View) {
        val interaction = currentInteraction ?: return
        interaction.createPartyRoom()
    }

    /**
     * Sub-pages implement this so the container can call showFilter, createPartyRoom and setActive
     * without knowing the page's concrete type.
     */
    interface NearbySubFragmentInteraction : FilterListener, CreatePartyRoomListener {
        fun setActive(active: Boolean)
    }

    companion object {

        @JvmStatic
        fun newInstance(): NearbyContainerFragment {
            return NearbyContainerFragment()
        }
    }
}
