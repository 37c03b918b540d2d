/*
 * Builds share intents that pass local files to other apps through the app's FileProvider. Each
 * method turns paths into content URIs under the authority made of the package name plus
 * .qgFileProvider, grants read access through the intent flags, sets a MIME type and starts the
 * activity. The three targeted methods pin the intent to one app package and report failures with
 * a toast. shareImageDirect leaves the target open and lets exceptions reach its caller.
 */
package com.account.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

object ShareHelper {
    /**
     * tiktok批量图片分享，list为文件path地址
     */
    fun shareMultipleImages(activity: Activity, mediaPaths: List<String>) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND_MULTIPLE
            // Assigning flags replaces any earlier flags; the read grant lets the receiving app
            // open the content URIs attached below.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // 后一次 setPackage 会覆盖前一次
            intent.setPackage("com.zhiliaoapp.musically")
            intent.setPackage("com.ss.android.ugc.trill")

            //构建文件uri
            val uriList = ArrayList<Uri>()
            // Every path must sit under a root configured for the provider, or getUriForFile
            // throws IllegalArgumentException and the generic catch shows the error toast; an
            // empty list still starts the share, with no streams.
            for (mediaPath in mediaPaths) {
                val uri = FileProvider.getUriForFile(
                    activity,
                    activity.packageName + ".qgFileProvider",
                    File(mediaPath)
                )
                uriList.add(uri)
            }

            // ACTION_SEND_MULTIPLE reads the URIs as a list extra, while the single-file methods
            // attach one Uri.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList)
            // 设置分享类型
            intent.type = "image/*"
            // ActivityNotFoundException is caught before the generic handler, so a missing target
            // app gets its own message.
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "TikTok not installed", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, "Error sharing to TikTok:" + e.message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * tiktok分享图片
     */
    fun shareImage(activity: Activity, mediaPath: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // 后一次 setPackage 会覆盖前一次
            intent.setPackage("com.zhiliaoapp.musically")
            intent.setPackage("com.ss.android.ugc.trill")
            val uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".qgFileProvider",
                File(mediaPath)
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.type = "image/*"
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "TikTok not installed", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, "Error sharing to TikTok:" + e.message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * tiktok分享video
     */
    fun shareVideo(activity: Activity, mediaPath: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // 后一次 setPackage 会覆盖前一次
            intent.setPackage("com.zhiliaoapp.musically")
            intent.setPackage("com.ss.android.ugc.trill")
            val uri = FileProvider.getUriForFile(
                activity,
                activity.packageName + ".qgFileProvider",
                File(mediaPath)
            )
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // Only the MIME type differs from shareImage, so receivers are offered video instead
            // of images.
            intent.type = "video/*"
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "TikTok not installed", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(activity, "Error sharing to TikTok:" + e.message, Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * 分享图片，不指定目标应用
     */
    fun shareImageDirect(activity: Activity, mediaPath: String) {
        // There is no try/catch here, so a missing handler or a path outside the provider roots
        // throws to the caller.
        val imageFile = File(mediaPath)
        // 创建分享意图
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // 使用 FileProvider 生成文件 URI
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".qgFileProvider", imageFile)
        // 将文件 URI 添加到意图中
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // 设置分享的文件类型
        intent.type = "image/*"
        // With no setPackage and no chooser, the system picks the target from the action and the
        // image type.
        activity.startActivity(intent)
    }

}
