/*
 * Uploads a picture post's photos strictly one after another, then sends the post. upload(index)
 * asks photo index for its cache copy, uploads that file, and on success calls itself with index +
 * 1, adding the returned addresses to urls. Because of this, urls stays in photo order. When index
 * reaches the photo count, send posts the form. Any failure calls done(null, message) straight
 * away, and the later photos are never tried.
 */
package com.bralefen.dynamicpublish.task

import android.text.TextUtils
import com.bralefen.dynamicpublish.bean.PicturePublishData
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.JsonRequest
import com.bralefen.network.Request.JsonRequestListener
import com.bralefen.uploadS3.UploadS3Manager
import com.bralefen.user.UserUtilsLite
import org.json.JSONObject
import java.io.File

/**
 * Sends a picture post: uploads its photos one after another (each from its copy in the app's
 * cache), then posts the post with the photos' addresses (HttpConstant.FEED.PUBLISH_PICTURE).
 */
class PicturePublishTask(private val data: PicturePublishData) : PublishTask() {
    /**
     * A single uploader belongs to the task and is reused for every photo.
     */
    private val uploader = UploadS3Manager()

    override fun publish(done: (pubId: String?, error: String?) -> Unit) {
        upload(0, ArrayList(), done)
    }

    private fun upload(index: Int, urls: ArrayList<String>, done: (String?, String?) -> Unit) {
        // With no photos, index 0 already equals the size, so the post goes out at once with an
        // empty images value.
        if (index == data.photos.size) {
            send(urls, done)
            return
        }
        data.photos[index].getCopyFile { path ->
            if (path == null) {
                done(null, "no photo file")
                return@getCopyFile
            }
            uploader.uploadImage(File(path), object : UploadS3Manager.UploadS3Listener {
                override fun onProgress(uploaded: Long, total: Long) {}

                override fun onSuccess(task: UploadS3Manager.UploadS3Task) {
                    // Adds every address this upload returned before moving on to the next photo.
                    urls.addAll(task.urls)
                    upload(index + 1, urls, done)
                }

                override fun onFailed(code: Int, taskCode: Int, id: String?, message: String?) {
                    done(null, message)
                }
            })
        }
    }

    private fun send(urls: List<String>, done: (String?, String?) -> Unit) {
        val request = JsonRequest(1, HttpConstant.FEED.PUBLISH_PICTURE, object : JsonRequestListener {
            override fun onResponse(answer: JSONObject) {
                // The id is read from data.relateid. If data is missing, the result is a null id
                // with a null error, which the caller treats as a failure.
                done(answer.optJSONObject("data")?.optString("relateid"), null)
            }

            override fun onFailure(error: HttpError?, errno: Int, errmsg: String?, answer: JSONObject?) {
                done(null, errmsg)
            }
        })
        request.addPostParameter("uid", UserUtilsLite.getUserId())
        request.addPostParameter("content", data.text ?: "")
        // The photo addresses are joined with commas in upload order, for example "a,b,c" for
        // three photos.
        request.addPostParameter("images", TextUtils.join(",", urls))
        request.addPostParameter("tags", TextUtils.join(",", data.tags))
        request.addPostParameter("users", TextUtils.join(",", data.users))
        request.addPostParameter("location", data.location ?: "")
        request.addPostParameter("province", data.province ?: "")
        request.addPostParameter("city", data.city ?: "")
        request.addPostParameter("district", data.district ?: "")
        // The address is sent only when hasAddress is set; otherwise an empty value goes.
        request.addPostParameter("address", if (data.hasAddress) data.address else "")
        // The private flag travels as "1" or "0".
        request.addPostParameter("private", if (data.isPrivate) "1" else "0")
        HttpClient.addRequest(request)
    }
}
