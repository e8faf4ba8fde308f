/*
 * Sends each download the web view starts to openExternal with its URL; the other download details
 * are ignored.
 */
package com.sellaren.app.modules.site

import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebView

class SiteDownloadListener(private val view: WebView) : DownloadListener {
    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        openExternal(view.context, Uri.parse(url))
    }
}
