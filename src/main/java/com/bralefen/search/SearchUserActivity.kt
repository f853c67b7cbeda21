/*
 * Shows a MoreUserFragment, passes the intent's key to its search, and listens on the event bus
 * for UserBean results while alive, registering in onCreate and unregistering in onDestroy.
 * Results of type 3 and 4 go through handleUserResult, which shows a toast and on success passes
 * the user id to the fragment's updateFollowed; other types are ignored.
 */
package com.bralefen.search

import android.os.Bundle
import android.text.TextUtils
import com.bralefen.base.BaseApplication
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.manager.EventBusManager
import com.bralefen.search.fragment.MoreUserFragment
import com.bralefen.user.bean.UserBean
import com.bralefen.utils.DisplayUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.bralefen.views.TopBarView
import com.kailin.yohoo.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchUserActivity : BaseFragmentActivity() {

    private var topBar: TopBarView? = null

    private var userFragment: MoreUserFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ek)
        // Registering only when not yet registered avoids a second registration of the same
        // subscriber.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this)
        }
        initView()
    }

    private fun initView() {
        topBar = findViewById(R.id.dfl)
        topBar?.titleView?.setText(StringUtils.getString(R.string.c3d))
        topBar?.backButton?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.at0, 0, 0, 0)
        topBar?.backButton?.let { it.setPadding(DisplayUtils.dpToPx(12f), it.paddingTop, it.paddingRight, it.paddingBottom) }
        userFragment = MoreUserFragment()
        val fragManager = supportFragmentManager.beginTransaction()
        fragManager.apply {
            add(R.id.a46, userFragment!!, "BaseFragment")
            commitAllowingStateLoss()
        }
        // search is called right after commit, which is asynchronous, so the fragment may not be
        // attached yet.
        userFragment?.search(intent?.getStringExtra(searchKeyExtra))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(
        userBean: UserBean
    ) {
        // Events that arrive while the activity is finishing are dropped.
        if (isFinishing) return
        when (userBean.type) {
            3 -> {
                // Type 3 failures are reported here, with errmsg when present, and are not subject
                // to muteToasts; only successes reach handleUserResult, with follow true.
                if (userBean.errno != 0) {
                    if (!TextUtils.isEmpty(userBean.errmsg)) {
                        ToastUtils.showToast(BaseApplication.getContext(), userBean.errmsg)
                    } else {
                        ToastUtils.showToastRes(BaseApplication.getContext(), R.string.ccf)
                    }
                } else {
                    handleUserResult(userBean.errno, userBean.mUserId, true, true)
                }
            }
            4 -> {
                // Type 4 passes errno through, so its failures are handled in handleUserResult and
                // do respect muteToasts.
                handleUserResult(userBean.errno, userBean.mUserId, false, true)
            }
        }
    }

    /**
     * follow picks the success message and the value sent to updateFollowed; passing toast as
     * false would silence every message here.
     */
    private fun handleUserResult(errno: Int, userId: String?, follow: Boolean, toast: Boolean) {
        if (errno == 0) {
            // Toasts are skipped when muteToasts is set; on success the fragment is updated regardless.
            if (toast && !muteToasts) {
                if (follow) {
                    ToastUtils.showToastRes(this, R.string.cca)
                } else {
                    ToastUtils.showToastRes(this, R.string.cc_)
                }
            }
            userFragment?.updateFollowed(userId, follow)
        } else {
            if (toast && !muteToasts) {
                ToastUtils.showToastRes(this, R.string.ccf)
            }
        }
    }

    companion object {

        /**
         * Intent extra name read in initView; getSearchKey exposes it so callers can put the key
         * under the same name.
         */
        private const val searchKeyExtra = "SEARCH_KEY"

        fun getSearchKey(): String {
            return searchKeyExtra
        }

    }
}
