/*
 * Turns a JSON-described props object into an Android View and keeps it in step with the layout
 * manager's shared data center. bind creates the view, registers it with the layout manager,
 * applies ConstraintLayout params and background, then hands off to the subclass's onBind;
 * parseProps applies later JSON patches onto the same props. parseData and parseExpressions
 * compile data-bound expressions, evaluate them against the data center's data and subscribe this
 * view as an observer. The data-change callbacks only re-evaluate and raise pendingUpdate, and
 * flushPendingUpdates later pushes each value through updateProp. removeFromParent detaches the
 * view and unsubscribes it.
 */
package com.bralefen.proom.virtualview

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.bralefen.proom.ProomDataObserver
import com.bralefen.proom.ProomExpression
import com.bralefen.proom.ProomLayoutManager
import com.bralefen.proom.ProomLayoutUtils
import com.bralefen.proom.virtualview.bean.ProomDyColorBean
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean
import com.bralefen.proom.virtualview.bean.ProomDyRoundBean
import com.bralefen.proom.virtualview.props.ProomDyBaseViewProps
import com.bralefen.proom.virtualview.props.ProomDyViewGroupProps
import com.bralefen.thread.ThreadUtils
import com.bralefen.utils.LivingLog
import com.prinono.zego.MultiSyncPull
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

abstract class ProomBaseView<L : ProomDyBaseViewProps>(
    private val layoutManager: ProomLayoutManager
) : ProomDataObserver {

    /**
     * Keyed by the data JSON key, which also serves as the prop name; a repeated key replaces the
     * earlier expression. parseExpressions clears the map before refilling, while parseData only
     * adds or replaces.
     */
    private val expressions = HashMap<String, ProomExpression>()
    private var contentView: View? = null
    private var parentGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>? = null
    /**
     * Generated once per instance and assigned to contentView in applyProps; children of a group
     * use it through getViewId as the target of their constraints.
     */
    private val viewId: Int = ViewCompat.generateViewId()

    /**
     * Set only by markReady and never reset here; subclasses read it through isReady.
     */
    private var ready = false

    /**
     * Assigned at the start of bind; any member that reads it before bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var layoutProps: L

    // Check and clear after data changes before updating
    private val pendingUpdate = AtomicBoolean(false)

    /**
     * May return null, in which case every contentView call below does nothing while layoutProps
     * is still updated.
     */
    abstract fun createView(context: Context): View?

    abstract fun onBind(context: Context, props: L, viewGroup: ProomViewGroup<*>?)

    open fun setVisibility(visibility: Int) {
        // Props are updated before the view so the stored state holds even when the view is null
        // or the assignment throws.
        layoutProps.setVisibility(visibility)
        try {
            contentView?.visibility = visibility
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun onVisibilityChanged() {
    }

    /**
     * Each section is optional, and a missing section leaves the earlier value in place. Round and
     * bgColor only raise a flag, so the background is rebuilt once even when both arrive.
     */
    open fun parseProps(rootView: ProomRootView, pObj: JSONObject) {
        var needRefreshBackground = false
        val jLayout = pObj.optJSONObject("layout")
        if (jLayout != null) {
            layoutProps.setLayout(ProomDyLayoutBean(jLayout))
            // Uses the stored parentGroup, so if it is null only the size is set and no
            // constraints are added.
            applyLayout(layoutProps.getLayout()!!, parentGroup)
        }
        val jRound = pObj.optJSONObject("round")
        if (jRound != null && ProomDyRoundBean.isValid(jRound)) {
            layoutProps.setRound(ProomDyRoundBean(jRound))
            needRefreshBackground = true
        }
        val jBgColor = pObj.optJSONObject("bgColor")
        if (jBgColor != null && ProomDyColorBean.isValid(jBgColor)) {
            layoutProps.setBgColor(ProomDyColorBean(jBgColor))
            needRefreshBackground = true
        }
        if (needRefreshBackground) {
            applyBackground(layoutProps)
        }
        // A missing key and an empty string both leave visibility unchanged; otherwise the parsed
        // boolean picks VISIBLE or GONE.
        val visibleValue = pObj.optString("visible", "")
        if (!TextUtils.isEmpty(visibleValue)) {
            setVisibility(if (ProomLayoutUtils.parseBoolean(visibleValue, true)) View.VISIBLE else View.GONE)
            onVisibilityChanged()
        }
        if (pObj.has("isDispatchOnClickEvent")) {
            layoutProps.setDispatchOnClickEvent(pObj.optBoolean("isDispatchOnClickEvent", false))
            // Only the key's presence triggers a re-init, so a false value also clears the
            // listener.
            initClickListener()
        }
    }

    open fun initClickListener() {
        // The listener reads the id at click time. The else branch also clears isClickable because
        // setting a listener turns it on, and a null listener does not turn it back off.
        if (layoutProps.isDispatchOnClickEvent()) {
            contentView?.setOnClickListener {
                layoutManager.onViewClick(layoutProps.getId())
            }
        } else {
            contentView?.setOnClickListener(null)
            contentView?.isClickable = false
        }
    }

    @Throws(JSONException::class)
    fun parseJsonArray(jArray: JSONArray): JSONObject {
        return layoutProps.parseJsonArray(jArray)
    }

    /**
     * Each non-empty value becomes an expression that is parsed, stored and evaluated at once, and
     * a UI task is posted for it. The observer is added when the map is non-empty, which also
     * counts expressions from an earlier call.
     */
    fun parseData(dataObject: JSONObject?) {
        if (dataObject != null) {
            val keys = dataObject.keys()
            // This local shadows the viewId field: it holds the data center's sync id, or an empty
            // string when that is null.
            val viewId = layoutManager.getDataCenter().getSyncId() ?: ""
            val data = layoutManager.getDataCenter().getData()
            LivingLog.log("proom-view", "---parseData---dataObject:$dataObject")
            while (keys.hasNext()) {
                val key = keys.next()
                var value = dataObject.optString(key)
                if (key == "src") {
                    // Only the src key is rewritten, and every occurrence of the prefix in the
                    // value is replaced.
                    value = value.replace("equipments.activity.", "equipments.activity_mjb.")
                }
                if (!TextUtils.isEmpty(value)) {
                    val expression = ProomExpression(key, value)
                    expression.parse()
                    expressions[key] = expression
                    expression.evaluate(data)
                    // Maps each data key the expression reads to the sync id, giving a fresh map
                    // per expression.
                    val syncKeys = HashMap<String, String>()
                    expression.getKeys().forEach {
                        syncKeys[it] = viewId
                    }
                    // The posted task reads expression.getValue() when it runs, so a re-evaluation
                    // that happens before then is the value shown.
                    ThreadUtils.runOnUiThread {
                        MultiSyncPull.instance.updateSyncKeys(syncKeys)
                        updateProp(expression.getProp(), expression.getValue())
                    }
                }
            }
        }
        if (expressions.isNotEmpty()) {
            layoutManager.getDataCenter().addObserver(this)
        }
    }

    open fun markReady() {
        ready = true
    }

    open fun refreshLayout() {
        layoutProps.getLayout()?.let { layoutBean ->
            layoutBean.reCalcLayout()
        }
        layoutProps.getRound()?.let { roundBean ->
            roundBean.reCalcSize()
        }
        contentView?.context?.let {
            applyProps(it, layoutProps, parentGroup)
        }
    }

    /**
     * The base class handles only visible; subclasses add their own props. A null or empty value
     * is ignored.
     */
    open fun updateProp(prop: String, value: String?) {
        when (prop) {
            "visible" -> {
                if (!TextUtils.isEmpty(value)) {
                    val visible = ProomLayoutUtils.isTrue(value!!)
                    layoutProps.setVisibility(if (visible) View.VISIBLE else View.GONE)
                    contentView?.visibility = layoutProps.getVisibility()
                    onVisibilityChanged()
                }
            }
        }
    }

    fun flushPendingUpdates() {
        // getAndSet consumes the flag, so of several calls after one change only the first does
        // any work.
        if (!pendingUpdate.getAndSet(false)) return
        // Iterates a copy, so changes to expressions made during updateProp do not disturb the
        // loop.
        val expressionList = expressions.values.toList()
        for (expression in expressionList) {
            updateProp(expression.getProp(), expression.getValue())
        }
    }

    /**
     * Returns true when at least one non-empty value was compiled. A null or key-less object keeps
     * the existing expressions, yet the view is still registered as an observer.
     */
    fun parseExpressions(dataObject: JSONObject?): Boolean {
        var refresh = false
        if (dataObject != null) {
            val keys = dataObject.keys()
            if (keys.hasNext()) {
                // Clears only when new keys exist, so every expression evaluated below comes from
                // this call.
                expressions.clear()
            }
            while (keys.hasNext()) {
                val key = keys.next()
                val value = dataObject.optString(key)
                if (!TextUtils.isEmpty(value)) {
                    val expression = ProomExpression(key, value)
                    expression.parse()
                    expressions[key] = expression
                    refresh = true
                }
            }
        }

        layoutManager.getDataCenter().addObserver(this)

        if (refresh) {
            val data = layoutManager.getDataCenter().getData()
            for (expression in expressions.values) {
                expression.evaluate(data)

                pendingUpdate.set(true)
            }
            // The flag is raised before the task is posted, so the flush on the UI thread applies
            // every evaluated value.
            ThreadUtils.runOnUiThread {
                flushPendingUpdates()
            }
        }

        return refresh
    }

    /**
     * The order matters: layoutProps must be set before initClickListener reads it, and createView
     * must run before anything touches contentView. Visibility is applied last, so it wins over
     * anything onBind set.
     */
    fun bind(context: Context, props: L, viewGroup: ProomCommonViewGroup<out ProomDyViewGroupProps>?) {
        layoutProps = props
        contentView = createView(context)
        initClickListener()
        parentGroup = viewGroup
        layoutManager.registerView(props.getId(), this)
        applyProps(context, props, viewGroup)
        onBind(context, props, viewGroup)
        contentView?.visibility = props.getVisibility()
    }

    fun isVisible(): Boolean {
        return layoutProps.getVisibility() == View.VISIBLE
    }

    fun removeFromParent() {
        // Assumes the Android parent is a ViewGroup; after that, the view is also dropped from the
        // virtual parent and unsubscribed from the data center.
        contentView?.let { view ->
            val parent = view.parent
            parent?.let { it ->
                (it as ViewGroup).removeView(view)
            }
        }
        parentGroup?.let {
            if (it is ProomViewGroup<*>) {
                it.removeChildView(this)
            }
        }
        layoutManager.getDataCenter().removeObserver(this)
    }

    protected fun isReady(): Boolean {
        return ready
    }

    /**
     * Re-evaluates only the expressions that depend on the changed key, and raises the flag when
     * any do. The view is not touched here.
     */
    override fun onDataKeyChanged(key: String) {
        if (expressions.isEmpty()) {
            return
        }
        val dataJson = layoutManager.getDataCenter().getData()
        expressions.values.forEach { expression ->
            if (expression.dependsOn(key)) {
                expression.evaluate(dataJson)
                pendingUpdate.set(true)
            }
        }
    }

    /**
     * The id is assigned before the layout so that sibling and child constraints naming it can
     * resolve.
     */
    private fun applyProps(context: Context, props: L, viewGroup: ProomViewGroup<*>?) {
        contentView?.id = viewId
        props.getLayout()?.let { layoutBean ->
            applyLayout(layoutBean, viewGroup)
        }
        applyBackground(props)
    }

    /**
     * Gradient takes precedence over bgColor, and bgColor over round alone. If toDrawable returns
     * null, the method returns and the old background stays; with no gradient, color or round, the
     * background is left as it was.
     */
    protected open fun applyBackground(props: L) {
        val gradient = props.getGradient()
        if (gradient != null) {
            val drawable = gradient.toDrawable() ?: return
            props.getRound()?.setRound(drawable)
            contentView?.background = drawable
        } else {
            val color = props.getBgColor()
            if (color != null) {
                val round = props.getRound()
                if (round != null) {
                    val drawable = round.toDrawable() ?: return
                    // With a round set, the color is painted onto the rounded drawable, so round
                    // plus bgColor gives a colored rounded shape.
                    drawable.setColor(color.getColor())
                    contentView?.background = drawable
                } else {
                    contentView?.setBackgroundColor(color.getColor())
                }
            } else {
                val round = props.getRound()
                if (round != null) {
                    val drawable = round.toDrawable() ?: return
                    contentView?.background = drawable
                }
            }
        }
    }

    /**
     * Builds ConstraintLayout params, so the Android parent should be a ConstraintLayout. Any
     * exception from the assignment is printed and swallowed.
     */
    protected open fun applyLayout(
        layoutBean: ProomDyLayoutBean,
        viewGroup: ProomViewGroup<*>?
    ) {
        val layoutParams = buildLayoutParams(layoutBean, viewGroup)
        try {
            contentView?.layoutParams = layoutParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Int.MIN_VALUE marks a size or edge that is not set
    private fun buildLayoutParams(
        it: ProomDyLayoutBean,
        viewGroup: ProomViewGroup<*>?
    ): ConstraintLayout.LayoutParams {
        // The auto flags override an explicit size with WRAP_CONTENT. For an unset size, both
        // opposite edges being set gives 0 (match constraint); for example, left 10 and right 10
        // with no width stretch the view between two 10px margins. Otherwise it falls back to
        // WRAP_CONTENT.
        var width = it.getWidth()
        var height = it.getHeight()
        if (it.getWidthAuto()) {
            width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        if (it.getHeightAuto()) {
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        if (width == Int.MIN_VALUE) {
            if (it.getLeft() > Int.MIN_VALUE && it.getRight() > Int.MIN_VALUE) {
                width = 0
            } else {
                width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
        }
        if (height == Int.MIN_VALUE) {
            if (it.getTop() > Int.MIN_VALUE && it.getBottom() > Int.MIN_VALUE) {
                height = 0
            } else {
                height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            }
        }

        // These checks read the raw getters, so an explicit width or height of 0 is passed as -10.
        // A 0 derived from the edge rule above is kept as 0.
        val layoutParams = ConstraintLayout.LayoutParams(
            if (it.getWidth() == 0) -10 else width,
            if (it.getHeight() == 0) -10 else height
        )
        // With no group, the params carry only a size and no constraints.
        viewGroup?.let { group ->
            val viewGroupViewId = group.getViewId()
            // Horizontal centering ties both horizontal sides to the group and drops the left and
            // right margins. Vertically, the view either centers too or uses whichever of top and
            // bottom is set.
            if (it.getCenterLand()) {
                layoutParams.leftToLeft = viewGroupViewId
                layoutParams.rightToRight = viewGroupViewId
                if (it.getCenterPort()) {
                    layoutParams.topToTop = viewGroupViewId
                    layoutParams.bottomToBottom = viewGroupViewId
                } else {
                    if (it.getBottom() > Int.MIN_VALUE) {
                        layoutParams.bottomToBottom = viewGroupViewId
                        layoutParams.bottomMargin = it.getBottom()
                    }
                    if (it.getTop() > Int.MIN_VALUE) {
                        layoutParams.topToTop = viewGroupViewId
                        layoutParams.topMargin = it.getTop()
                    }
                }
            } else if (it.getCenterPort()) {
                layoutParams.topToTop = viewGroupViewId
                layoutParams.bottomToBottom = viewGroupViewId
                if (it.getCenterLand()) {
                    layoutParams.leftToLeft = viewGroupViewId
                    layoutParams.rightToRight = viewGroupViewId
                } else {
                    if (it.getRight() > Int.MIN_VALUE) {
                        layoutParams.rightToRight = viewGroupViewId
                        layoutParams.rightMargin = it.getRight()
                    }
                    if (it.getLeft() > Int.MIN_VALUE) {
                        layoutParams.leftToLeft = viewGroupViewId
                        layoutParams.leftMargin = it.getLeft()
                    }
                }
            } else {
                // With no centering, each set edge is tied to the group with its margin. A fixed
                // size with both opposite edges set sits between them at ConstraintLayout's
                // default bias.
                if (it.getRight() > Int.MIN_VALUE) {
                    layoutParams.rightToRight = viewGroupViewId
                    layoutParams.rightMargin = it.getRight()
                }
                if (it.getLeft() > Int.MIN_VALUE) {
                    layoutParams.leftToLeft = viewGroupViewId
                    layoutParams.leftMargin = it.getLeft()
                }
                if (it.getBottom() > Int.MIN_VALUE) {
                    layoutParams.bottomToBottom = viewGroupViewId
                    layoutParams.bottomMargin = it.getBottom()
                }
                if (it.getTop() > Int.MIN_VALUE) {
                    layoutParams.topToTop = viewGroupViewId
                    layoutParams.topMargin = it.getTop()
                }
            }
        }
        return layoutParams
    }

    protected fun getViewId(): Int {
        return viewId
    }

    protected fun contentViewOrNull(): View? {
        return contentView
    }

    protected fun getLayoutManager(): ProomLayoutManager {
        return layoutManager
    }

    protected fun getParentGroup(): ProomCommonViewGroup<out ProomDyViewGroupProps>? {
        return parentGroup
    }

    /**
     * Public counterpart of contentViewOrNull; it returns null before bind or when createView
     * returned null.
     */
    fun getView(): View? {
        return contentView
    }

    override fun onDataChanged() {
        // Unlike onDataKeyChanged, this re-evaluates every expression and raises the flag on each
        // call.
        if (expressions.isEmpty()) {
            return
        }
        val data = layoutManager.getDataCenter().getData()
        expressions.forEach { (_, expression) ->
            expression.evaluate(data)
        }
        pendingUpdate.set(true)
    }
}
