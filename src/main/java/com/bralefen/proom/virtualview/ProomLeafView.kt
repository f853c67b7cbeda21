/*
 * Builds a leaf of the room layout from its name prop: a TextView for "text", an ImageView for
 * "image", and for any other name a FrameLayout holding a full-size image under a bottom-centred
 * text. Binding attaches the view to its parent group and applies the text and src props. Later
 * prop changes arrive through updateProp, and the view's window bounds are given to callers that
 * place covers over it.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bralefen.detail.refactor.livefeature.proom.smallgift.IProomVideoCover
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.engine.glide.GlideImageLoader

/**
 * A leaf of the room layout: "text" shows its text prop, "image" its src, and "seat" a user's seat
 * (the user's avatar as src and name as text) over which his gifts and video are placed.
 */
class ProomLeafView(layoutManager: ProomLayoutManager) : ProomBaseView<ProomDyBaseViewProps>(layoutManager), IProomVideoCover {
    /**
     * These are set only by createView and stay null when the leaf has no such part, so a text
     * prop on an "image" leaf has no effect.
     */
    private var textView: TextView? = null
    private var imageView: ImageView? = null

    override fun createView(context: Context): View? {
        return when (layoutProps.getName()) {
            "text" -> TextView(context).also { textView = it }
            "image" -> ImageView(context).also {
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView = it
            }
            else -> android.widget.FrameLayout(context).also { frame ->
                imageView = ImageView(context).also {
                    it.scaleType = ImageView.ScaleType.CENTER_CROP
                    frame.addView(it, android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                textView = TextView(context).also {
                    frame.addView(it, android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL))
                }
            }
        }
    }

    override fun onBind(context: Context, props: ProomDyBaseViewProps, viewGroup: ProomViewGroup<*>?) {
        viewGroup?.addChildView(this)
        val parentView = viewGroup?.getView() as? ViewGroup
        val view = getView()
        if (parentView != null && view != null && view.parent == null) {
            parentView.addView(view)
        }
        // A null fallback means an absent prop leaves the current text or image as it is.
        props.getProp().optString("text", null)?.let { textView?.text = it }
        props.getProp().optString("src", null)?.let { loadImage(it) }
    }

    override fun updateProp(prop: String, value: String?) {
        super.updateProp(prop, value)
        when (prop) {
            "text" -> textView?.text = value ?: ""
            "src" -> loadImage(value)
        }
    }

    private fun loadImage(url: String?) {
        // A "text" leaf has no image part, so its src is ignored.
        val view = imageView ?: return
        GlideImageLoader.getInstance().load(url, view, GlideImageLoader.ImageFitType.CenterCrop)
    }

    /** The seat on screen, in window coordinates; null while it is not laid out. */
    override fun getCoverRect(): Rect? {
        val view = getView() ?: return null
        // A zero size means the view is not measured yet, so null is returned rather than an empty
        // rect.
        if (view.width == 0 || view.height == 0) {
            return null
        }
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // For example, a 100×80 view at window position (20, 300) gives Rect(20, 300, 120, 380).
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }
}
