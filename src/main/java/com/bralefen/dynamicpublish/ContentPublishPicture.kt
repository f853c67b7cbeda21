/*
 * Manages the picture part of a publish screen: photos arrive from the album picker, the camera, a
 * gift wall share or the `hj` camera, and are kept in `pendingPhotos` and shown in `picGrid`.
 * `initViews` wires the click targets. Picker, camera and vote-editor launches send their data out
 * through intents. Results come back through `handleResult`, which branches on the `from_type`
 * extra; path lists are resolved asynchronously by `PhotoBucketManager` while `loadingDialog` is
 * shown. Before any handoff, `reorderSelectedPhotos` syncs `pendingPhotos` with the grid.
 * `buildPublishData` then turns the list into a `PicturePublishTask` and submits it.
 */
package com.bralefen.dynamicpublish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.rallavel.lib.asocial.share.ShareManager
import com.bralefen.album.AlbumUtil
import com.bralefen.base.permission.PermissionManager
import com.bralefen.dynamicpublish.bean.PicturePublishData
import com.bralefen.dynamicpublish.bean.TextPublishData
import com.bralefen.dynamicpublish.task.PicturePublishTask
import com.bralefen.dynamicpublish.task.PublishTask
import com.bralefen.dynamicpublish.utils.PictureUtils
import com.bralefen.env.AppEnvLite
import com.bralefen.localvideo.PhotoPickActivity
import com.bralefen.location.Location
import com.bralefen.party.dialog.LoadingDialog
import com.bralefen.picturecreate.manager.PhotoItem
import com.bralefen.picturecreate.util.PhotoBucketManager
import com.bralefen.picturecreate.view.PhotoSourceSelectionDialog
import com.bralefen.utils.StringUtilsLite
import com.bralefen.utils.ToastUtils

open class ContentPublishPicture : ContentPublish() {
    protected var addView: View? = null
    private var firstPictureView: ImageView? = null
    private var firstPictureText: TextView? = null
    private var secondPictureView: ImageView? = null
    private var secondPictureText: TextView? = null
    /**
     * Bucket selection round-trips through the picker and vote-editor extras, and is restored from
     * a `from_album` result.
     */
    protected var selectedBuckets: String? = null
    protected var selectedBucketPosition = 0
    /**
     * Set once camera permission is granted, and read later by `addPhotoFromCamera` to find the
     * captured photo.
     */
    protected var cameraImageUri: Uri? = null
    protected var loadingDialog: LoadingDialog? = null
    /**
     * Never reset in this class, so a gift wall share is processed at most once per instance.
     */
    private var handlingGiftShare = false
    var pictureListener: ContentPictureLitener? = null
    /**
     * Replaced by a new list in `reorderSelectedPhotos` rather than edited in place, so lists
     * handed out earlier keep their old contents.
     */
    protected var pendingPhotos = ArrayList<PhotoItem>()
    protected val picGrid = PublishPicGrid()
    /**
     * Copied into `picGrid` only in `initViews`, so it must be set before that call to reach the
     * grid.
     */
    private var deleteEmptyCallback: ((Int) -> Any)? = null
    var picturesEnabled = true
    override val layoutId: Int
        get() = R.layout.f

    override fun isContentValid(text: String?): Boolean {
        // True when the text has a non-whitespace character or at least one photo is pending. For
        // example, `"  "` with no photos gives false.
        return if (text != null && !text.isBlank() || pendingPhotos.size > 0) {
            true
        } else {
            false
        }
    }

    /**
     * Lets the host supply the current vote fields and receive the album result intent built by
     * `deliverAlbumResult`.
     */
    interface ContentPictureLitener {
        fun onAlbumResult(intent: Intent?)
        val voteSubject: String?
        val voteTags: ArrayList<String>
        val voteUsers: ArrayList<String>
    }

    /**
     * Binds the views, hands the layout, add button and delete callback to `picGrid`, and routes
     * the two picture/text pairs to the vote editor and the album result.
     */
    override fun initViews(context: Context, parent: View) {
        addView = parent.findViewById(R.id.b)
        picGrid.setup(context, layout, addView)
        picGrid.setDeleteEmptyCallback(deleteEmptyCallback)
        firstPictureView = parent.findViewById(R.id.O)
        firstPictureText = parent.findViewById(R.id.P)
        secondPictureView = parent.findViewById(R.id.M)
        secondPictureText = parent.findViewById(R.id.N)
        addView?.setOnClickListener { view: View -> onAddViewClick(view) }
        firstPictureView?.setOnClickListener { view: View -> onVoteSubjectClick(view) }
        firstPictureText?.setOnClickListener { view: View -> onVoteTextClick(view) }
        secondPictureView?.setOnClickListener { view: View -> onAlbumClick(view) }
        secondPictureText?.setOnClickListener { view: View -> onAlbumTextClick(view) }
    }

    private fun onVoteSubjectClick(view: View) {
        openVoteEditor()
    }

    private fun onVoteTextClick(view: View) {
        openVoteEditor()
    }

    private fun onAlbumClick(view: View) {
        deliverAlbumResult()
    }

    private fun onAlbumTextClick(view: View) {
        deliverAlbumResult()
    }

    private fun onAddViewClick(view: View) {
        onAddClick()
    }

    /**
     * Only affects the grid when called before `initViews`.
     */
    fun setDeleteEmptyCallback(deleteEmptyCallback: (Int) -> Any) {
        this.deleteEmptyCallback = deleteEmptyCallback
    }

    /**
     * Resolves path strings into `PhotoItem`s and appends them to the pending list. The loading
     * dialog is dismissed on both success and failure.
     */
    private fun loadAlbumPhotos(albumPhotos: ArrayList<String>) {
        PhotoBucketManager.loadAlbumPhotos(AppEnvLite.getContext(), albumPhotos, object : PhotoBucketManager.GetPhotoListCallBack {
            override fun onFailure() {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                ToastUtils.showToast(
                    AppEnvLite.getContext(),
                    StringUtilsLite.getString(R.string.f)
                )
            }

            override fun onSuccess(photoItems: List<PhotoItem>?) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                if (photoItems != null) {
                    pendingPhotos.addAll(photoItems)
                    // Without a context the grid is not redrawn, though the photos stay pending.
                    if (context != null) {
                        picGrid.showPhotos(
                            context!!,
                            pendingPhotos.map { it.imageUri }
                        )
                    }
                }
            }
        })
    }

    /**
     * Syncs the pending list with the grid first, so the picker receives the current order. Then
     * it either asks for a photo source or opens the picker directly.
     */
    protected fun onAddClick() {
        reorderSelectedPhotos(picGrid.selectedUris)
        if (shouldShowSourceDialog()) {
            val dialog = PhotoSourceSelectionDialog(
                context
            )
            dialog.setOnSelectedListener(object : PhotoSourceSelectionDialog.OnSelectedListener {
                override fun onAlbumSelected() {
                    openPhotoPickerActivity()
                }

                override fun onFromCameraClicked() {
                    val manager = PermissionManager()
                    manager.requestPermission(context as Activity, android.Manifest.permission.CAMERA, object : PermissionManager.PermissionRequstCallBack {
                        public override fun onSuccess() {
                            // The URI is kept for `addPhotoFromCamera`, which looks up the
                            // captured photo from it.
                            cameraImageUri = AlbumUtil.createCameraUri(context)
                            if (context is Activity) {
                                val publishInterface = PublishInject.publishInterface
                                publishInterface?.startPublish(context as Activity, picturesEnabled)
                            }
                        }

                        override fun onFail() {}
                    })
                }
            })
            dialog.show()
        } else {
            openPhotoPickerActivity()
        }
    }

    /**
     * Sends the current pending photos and bucket selection to the picker with request code 10001.
     * Nothing happens when the context is not an `Activity`.
     */
    private fun openPhotoPickerActivity() {
        if (context is Activity) {
            // The ARouter route table is not generated in this build: the page is opened by its class.
            val intent = Intent(context, PhotoPickActivity::class.java)
            intent.putExtra("INTENT_TYPE_SHOW", "INTENT_SHOW_PIC")
            intent.putExtra("selected_buckets", selectedBuckets)
            intent.putExtra("selected_bucket_position", selectedBucketPosition)
            intent.putExtra("from_plugin", false)
            intent.putParcelableArrayListExtra("pending_publish", pendingPhotos)
            (context as Activity).startActivityForResult(intent, 10001)
        }
    }

    /**
     * Removes the add button and picture views from the layout and empties both the grid and the
     * pending list.
     */
    override fun reset() {
        layout?.removeView(addView)
        picGrid.clear()
        pendingPhotos.clear()
        removeImageViews()
    }

    /**
     * Results with a missing or unrecognised `from_type` are ignored.
     */
    override fun handleResult(context: Context, data: Intent) {
        val fromType = data.getStringExtra("from_type")
        if (fromType != null) {
            var publishPhotos: ArrayList<PhotoItem>?
            when (fromType) {
                "from_giftwall_share" -> {
                    // A gift wall share is imported only once
                    if (handlingGiftShare) return
                    // The flag is set before the list is checked, so even an empty share blocks
                    // any later one.
                    handlingGiftShare = true
                    val albumPhotos = data.getStringArrayListExtra("pending_publish")
                    if (albumPhotos != null && albumPhotos.size > 0) {
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog(context)
                        }
                        loadingDialog?.setMessage(StringUtilsLite.getString(R.string.h))
                        loadingDialog?.show()
                        // Loading starts 300 ms later, posted on `addView`. If `addView` is null,
                        // nothing is loaded.
                        addView?.postDelayed({ loadAlbumPhotosDelayed(albumPhotos) }, 300)
                    }
                }

                "from_system_camera" -> {
                    // Camera results are appended to the existing list.
                    publishPhotos = data.getParcelableArrayListExtra("pending_publish")
                    if (publishPhotos != null) {
                        pendingPhotos.addAll(publishPhotos)
                        picGrid.showPhotos(
                            context,
                            pendingPhotos.map { it.imageUri }
                        )
                    }
                }

                "from_album" -> {
                    // Album results replace the whole list. A missing list therefore clears the
                    // grid.
                    selectedBuckets = data.getStringExtra("selected_buckets")
                    selectedBucketPosition = data.getIntExtra("selected_bucket_position", 0)
                    publishPhotos = data.getParcelableArrayListExtra("pending_publish")
                    pendingPhotos.clear()
                    if (publishPhotos != null) {
                        pendingPhotos.addAll(publishPhotos)
                    }
                    picGrid.showPhotos(
                        context,
                        pendingPhotos.map { it.imageUri }
                    )
                }

                "from_hj_camera" -> {
                    // Unlike the gift wall branch, this branch has no once-only guard, so every
                    // result is loaded.
                    val albumPhotos = data.getStringArrayListExtra("pending_publish")
                    if (albumPhotos != null && albumPhotos.size > 0) {
                        if (loadingDialog == null) {
                            loadingDialog = LoadingDialog(context)
                        }
                        loadingDialog?.setMessage(StringUtilsLite.getString(R.string.h))
                        loadingDialog?.show()
                        addView?.postDelayed({ loadHjCameraPhotosDelayed(albumPhotos) }, 300)
                    }
                }
            }
        }
    }

    private fun loadAlbumPhotosDelayed(albumPhotos: ArrayList<String>) {
        loadAlbumPhotos(albumPhotos)
    }

    private fun loadHjCameraPhotosDelayed(albumPhotos: ArrayList<String>) {
        loadCameraPhotos(albumPhotos)
    }

    /**
     * Builds an intent with the same extras as a `from_album` result and passes it to the
     * listener. It sends a copy of the pending list, so the listener's list does not change when
     * the pending list does. Nothing is sent when no listener is set.
     */
    private fun deliverAlbumResult() {
        val intent = Intent()
        reorderSelectedPhotos(picGrid.selectedUris)
        val photoItems = ArrayList<PhotoItem>()
        photoItems.addAll(pendingPhotos)
        intent.putExtra("from_type", "from_album")
        intent.putExtra("selected_buckets", selectedBuckets)
        intent.putExtra("selected_bucket_position", selectedBucketPosition)
        intent.putParcelableArrayListExtra("pending_publish", photoItems)
        if (pictureListener != null) {
            pictureListener!!.onAlbumResult(intent)
        }
    }

    /**
     * Opens the vote editor with request code 4099, passing the vote fields from the listener
     * (null without one) along with the current photos and bucket selection.
     */
    private fun openVoteEditor() {
        if (context is Activity) {
            reorderSelectedPhotos(picGrid.selectedUris)
            val subject = if (pictureListener == null) null else pictureListener!!.voteSubject
            val tags = if (pictureListener == null) null else pictureListener!!.voteTags
            val userUids = if (pictureListener == null) null else pictureListener!!.voteUsers
            val postcard = ARouter.getInstance().build("/activity/edit_vote")
            postcard.withInt("vote_from", 1)
            postcard.withString("vote_subject", subject)
            postcard.withStringArrayList("vote_tags", tags)
            postcard.withStringArrayList("vote_users", userUids)
            postcard.withString("selected_buckets", selectedBuckets)
            postcard.withInt("selected_bucket_position", selectedBucketPosition)
            postcard.withParcelableArrayList("pending_publish", pendingPhotos)
            postcard.navigation(context as Activity, 4099)
        }
    }

    private fun canAddMorePhotos(): Boolean {
        // Caps the count at 9. With 9 photos pending this shows a toast and returns false; with 8
        // it returns true.
        return if (pendingPhotos.size >= 9) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.A)
            false
        } else {
            true
        }
    }

    /**
     * Removes both picture/text pairs from the layout.
     */
    private fun removeImageViews() {
        layout?.removeView(firstPictureView)
        layout?.removeView(firstPictureText)
        layout?.removeView(secondPictureView)
        layout?.removeView(secondPictureText)
    }

    // Keeps only the photos still shown in the grid, in grid order, renumbering their selection index
    protected fun reorderSelectedPhotos(order: List<Uri>) {
        // When two items share a URI, `associate` keeps the last one. Grid URIs with no pending
        // item are skipped, and pending items missing from the grid are dropped. For example,
        // pending [A,B,C] with grid order [C,A] becomes [C(1),A(2)].
        val selected = pendingPhotos.associate { it.imageUri to it }
        val ordered = ArrayList<PhotoItem>()
        var index = 1
        for (uri in order) {
            selected[uri]?.also {
                it.selectedIndex = index
                ordered.add(it)
                index++
            }
        }
        pendingPhotos = ordered
    }

    /**
     * Returns null with a toast when no photos remain after syncing with the grid.
     */
    override fun buildPublishData(
        text: String?,
        tags: ArrayList<String>,
        users: ArrayList<String>,
        address: String?,
        shareChannel: ShareManager.ShareChannel?,
        isSilent: Boolean,
        isPrivate: Boolean
    ): TextPublishData? {
        reorderSelectedPhotos(picGrid.selectedUris)
        if (pendingPhotos.size == 0) {
            ToastUtils.showToastRes(AppEnvLite.getContext(), R.string.o)
            return null
        }
        val data = PicturePublishData()
        data.photos = pendingPhotos
        data.text = text
        data.tags = tags
        data.users = users
        data.shareChannel = shareChannel
        data.address = address
        data.isPrivate = isPrivate
        // Stored as "longitude,latitude" in that order.
        data.location = java.lang.Double.toString(Location.getLongitude()) + "," + java.lang.Double.toString(
            Location.getLatitude()
        )
        data.city = Location.getCity()
        data.district = Location.getDistrict()
        data.province = Location.getProvince()
        // True only for a non-null, non-empty address.
        data.hasAddress = !TextUtils.isEmpty(address)
        val task: PublishTask = PicturePublishTask(data)
        task.isSilent = isSilent
        // The task is submitted here, before the data is returned to the caller.
        DynamicPublishManager.instance.submit(task)
        return data
    }

    /**
     * Works like `loadAlbumPhotos`, appending the resolved items, but shows its own failure
     * message.
     */
    private fun loadCameraPhotos(albumPhotos: ArrayList<String>) {
        PhotoBucketManager.loadCameraPhotos(AppEnvLite.getContext(), albumPhotos, object : PhotoBucketManager.GetPhotoListCallBack {
            override fun onFailure() {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                ToastUtils.showToast(
                    AppEnvLite.getContext(),
                    StringUtilsLite.getString(R.string.g)
                )
            }

            override fun onSuccess(photoItems: List<PhotoItem>?) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                if (photoItems != null) {
                    pendingPhotos.addAll(photoItems)
                    if (context != null) {
                        picGrid.showPhotos(
                            context!!,
                            pendingPhotos.map { it.imageUri }
                        )
                    }
                }
            }
        })
    }

    /**
     * Adds the photo behind `cameraImageUri` when fewer than 9 photos are pending and records its
     * copy path. If no item or image URI is found, nothing is added.
     */
    fun addPhotoFromCamera(context: Context) {
        if (canAddMorePhotos()) {
            val photoItem =
                PhotoBucketManager.findPhotoItem(cameraImageUri, AppEnvLite.getContext())
            photoItem?.imageUri?.let {
                photoItem.copyPath = PictureUtils.getCopyPath(it)
                pendingPhotos.add(photoItem)
                picGrid.showPhotos(
                    context,
                    pendingPhotos.map { item -> item.imageUri }
                )
            }
        }
    }
}
