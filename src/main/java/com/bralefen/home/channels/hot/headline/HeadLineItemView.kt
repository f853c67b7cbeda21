/*
 * Shows one headline entry as a row with a left image, a right image, a title and a subtitle, and
 * opens the entry's target when tapped. The constructor inflates the layout and looks up the child
 * views once. bindData then fills those views and stores the title and target that the click
 * handler reads later, so a tap acts on the most recently bound entry.
 */
package com.bralefen.home.channels.hot.headline

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.engine.glide.GlideImageLoader
import com.bralefen.bean.feed.HeadLineFeed
import com.bralefen.home.R
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.utils.JumpUtils

class HeadLineItemView @JvmOverloads constructor(
    context: Context,
     attrs: AttributeSet? = null,
     defStyleAttr: Int = 0
) : RelativeLayout(context,attrs,defStyleAttr) {
    private var leftImage: ImageView ? = null
    private var rightImage:ImageView ? = null
    private var title:String =""
    private var target:String? = null
    private var titleView:TextView? = null
    private var subTitleView:TextView? =null;

    init {
        initView(context)
    }

    private fun initView(context: Context){
        inflate(context, R.layout.view_headline_item,this)
        leftImage=findViewById(R.id.headline_left_image)
        rightImage=findViewById(R.id.headline_right_image)
        titleView=findViewById(R.id.headline_title)
        subTitleView=findViewById(R.id.headline_sub_title)
        setOnClickListener {
            val targetTmp=target
            // A null or empty target makes the tap do nothing, so neither the jump nor the event
            // is sent.
            if (targetTmp.isNullOrEmpty()){
                return@setOnClickListener
            }
            JumpUtils.H5Inner
                .create(targetTmp)
                .start(context)
            EventAgentWrapper.onEvent(getContext(), "headline_banner", "title", title)
        }
    }
    private fun setSubTitleText(str:String?){
        subTitleView?.text =str
    }
    private fun loadLeftImage(url:String?){
        leftImage?.let {
            GlideImageLoader.getInstance().loadCornerImage(url,it,6f,0f,6f,0f)
        }
    }
    private fun loadRightImage(url:String?){
        rightImage?.let {
            GlideImageLoader.getInstance().loadRoundImage(url,it,4)
        }
    }
    private fun setTitleText(str:String){
        titleView?.text = str
    }

    fun bindData(bean: HeadLineFeed.HeadLineDataBean?){
        // Clearing target and title first means a null bean leaves the row unclickable, while the
        // images and texts from the previous bind stay on screen.
        target =null
        title =""
        if (bean ==null){
            return
        }
        loadLeftImage(bean.imageL)
        loadRightImage(bean.imageR)
        title = bean.title
        setTitleText(title)
        setSubTitleText(bean.subTitle)
        target= bean.target
    }
}
