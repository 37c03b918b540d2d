/*
 * Opens the system share chooser for an image or a video file that is stored locally. On API 24
 * and above, the file is exposed through a FileProvider content URI, and the receiving app is
 * given read permission. On older versions a file URI is used instead.
 */
package com.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * 图片分享工具类
 */
object ShareUtil {

    @JvmStatic
    fun shareImageFile(context: Context, file: File?) {
        if (file == null || !file.exists()) {
            Log.d("GSImageShareUtil", "image file is null or not exists")
            return
        }
        // getUriForFile throws IllegalArgumentException when no provider with the `packageName +
        // ".qgFileProvider"` authority covers the file, and this method does not catch it.
        val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".qgFileProvider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
        startShareIntent(context, uri)
    }

    @JvmStatic
    fun shareImagePath(context: Context, imageFilePath: String) {
        shareImageFile(context, File(imageFilePath))
    }

    private fun startShareIntent(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag, the receiving app cannot open the content URI.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        // The chooser is shown with an empty title.
        context.startActivity(Intent.createChooser(intent, ""))
    }

    /**
     * Uses a different authority suffix from the image path. Any exception is logged and shown to
     * the user as a short toast, so it never reaches the caller.
     */
    @JvmStatic
    fun shareVideo(activity: Activity, mediaPath: String) {
        try {
            val mediaFile = File(mediaPath)
            if (!mediaFile.exists()) {
                Log.d("GSImageShareUtil", "video file not found")
                return
            }
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "video/*"
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
            val videoUri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".provider",
                    mediaFile
                )
            } else {
                Uri.fromFile(mediaFile)
            }
            shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri)
            activity.startActivity(Intent.createChooser(shareIntent, "Share video via"))
        } catch (e: Exception) {
            Log.e("ShareError", "Sharing video error: ${e.message}")
            Toast.makeText(activity, "Error sharing video: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
