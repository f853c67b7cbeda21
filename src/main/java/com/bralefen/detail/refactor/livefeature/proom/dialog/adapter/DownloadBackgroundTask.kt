package com.bralefen.detail.refactor.livefeature.proom.dialog.adapter

import com.bralefen.env.AppEnvLite
import java.io.File

/**
 * Party-room backgrounds downloaded for the settings' background panel are kept under the app's
 * files, one file per background.
 */
class DownloadBackgroundTask {
    companion object {
        private const val DIR = "proom_background"

        /** Where the downloaded background fileName is stored. */
        fun getFilePath(fileName: String): String {
            return File(File(AppEnvLite.getContext().filesDir, DIR), fileName).absolutePath
        }
    }
}
