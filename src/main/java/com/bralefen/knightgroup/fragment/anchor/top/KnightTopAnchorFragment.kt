/*
 * Shows the three favourite-anchor slots in a vertical list driven by a KnightTopAnchorViewModel
 * obtained through the parent fragment. The view model's anchor list feeds the adapter, and delete
 * or sync failures become a toast and are then cleared. Each drag step calls moveAnchor. Only when
 * a drag that moved something ends does syncAnchors send the new order.
 */
package com.bralefen.knightgroup.fragment.anchor.top

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragment
import com.bralefen.knightgroup.R
import com.bralefen.kotlin.Failure
import com.bralefen.profile.ta.PersonalActivity
import com.bralefen.utils.ToastUtils

/**
 * 骑士团-心仪主播: the three slots. An anchor's avatar or name opens the profile, its info button
 * removes it; anchors are reordered by dragging, and the new order is sent when the drag ends.
 */
class KnightTopAnchorFragment : BaseFragment() {

    private lateinit var viewModel: KnightTopAnchorViewModel
    private var adapter: KnightTopAnchorAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shared with the parent fragment and the search results page.
        viewModel = ViewModelProvider(
            requireParentFragment().viewModelStore,
            ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
        ).get(KnightTopAnchorViewModel::class.java)
        // adapter is null until onViewCreated, so values that arrive earlier are skipped here and
        // applied there instead.
        viewModel.anchorsData.observe(this) { anchors ->
            anchors?.let { adapter?.setAnchors(it) }
        }
        // Only delete and sync failures are handled here; other kinds are left in failureData
        // untouched. clearFailure stops the same toast from showing again when the observer is
        // re-attached.
        viewModel.failureData.observe(this) { failure ->
            if (failure is DeleteFailure || failure is SyncFailure) {
                // A MsgFailure with a non-null msg shows its own text; any other cause gets the
                // generic message.
                val msg = (failure.failure as? Failure.MsgFailure)?.msg ?: "操作失败，请稍候重试"
                ToastUtils.showToast(context, msg, false)
                viewModel.clearFailure()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_knight_top_anchor, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = KnightTopAnchorAdapter(object : AnchorViewHolder.Listener {
            override fun onItemClick(view: View, anchor: TopAnchor) {
                PersonalActivity.start(view.context, anchor.uid, "knight_group", 0)
            }

            override fun onDetailClick(anchor: TopAnchor) {
                viewModel.deleteAnchor(anchor)
            }
        })
        this.adapter = adapter
        recyclerView.adapter = adapter
        // The observer may have fired while no view existed, so the current list is applied to the
        // new adapter now.
        viewModel.anchorsData.value?.let { adapter.setAnchors(it) }
        ItemTouchHelper(DragCallback()).attachToRecyclerView(recyclerView)
    }

    /**
     * moved records whether any onMove succeeded during the current drag, so one sync is sent per
     * drag, not per step.
     */
    private inner class DragCallback : ItemTouchHelper.Callback() {
        private var moved = false

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val position = viewHolder.bindingAdapterPosition
            // Only slots the view model reports as enabled can be picked up. Swipe flags are 0, so
            // onSwiped is not called.
            val canDrag = position != RecyclerView.NO_POSITION && viewModel.isAnchorEnabled(position)
            return makeMovementFlags(if (canDrag) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            // Anchors change places only with anchors; empty places stay last.
            if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION || !viewModel.isAnchorEnabled(to)) {
                // Refusing leaves the dragged row in place. For example, dropping slot 1 onto an
                // empty slot 3 does nothing.
                return false
            }
            // Example: dragging the first row down over the second calls moveAnchor(0, 1).
            viewModel.moveAnchor(from, to)
            moved = true
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        /**
         * clearView runs when the gesture ends, whether dropped or cancelled. The flag is reset
         * before syncing so the next drag starts clean.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (moved) {
                moved = false
                viewModel.syncAnchors()
            }
        }
    }
}
