/*
 * Downloads a template file from its URL into a "tangram" folder in the cache and hands the
 * outcome to the caller's callback as an Either: the saved File on success, a failure otherwise.
 */
package com.bralefen.tangram.template

import com.bralefen.env.AppEnvLite
import com.bralefen.kotlin.Either
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.GetServiceE
import com.bralefen.network.HttpError
import com.bralefen.network.Request.FileRequestListener
import com.bralefen.ppio.PreDownloadFileRequest
import java.io.File

/**
 * Downloads a template file (by its URL) into the app's cache.
 */
object GetTemplateFileServiceImpl : GetServiceE<String, File> {
    override fun get(params: String, onResult: (Either<Failure, File>) -> Unit) {
        val dir = File(AppEnvLite.getContext().cacheDir, "tangram")
        val request = PreDownloadFileRequest()
        request.setUrl(params)
        // The file name comes from the URL's hashCode in hex, so one URL maps to one path; a hash
        // of -1 gives template_ffffffff.json.
        request.setSavePath(File(dir, "template_" + Integer.toHexString(params.hashCode()) + ".json").path)
        request.setListener(object : FileRequestListener<File> {
            override fun onAsyncResponse(response: File) {
            }

            override fun onResponse(response: File) {
                onResult(Either.Right(response))
            }

            override fun onFailure(error: HttpError?) {
                // Any download error, whatever its cause, reaches the caller as NoNetWorkFailure.
                onResult(Either.Left(Failure.NoNetWorkFailure()))
            }
        })
        request.start()
    }
}
