/*
 * Mirrors navigation into WebState and keeps only matching web links inside the view.
 */
package com.sellaren.app.modules.site

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class SiteWebViewClient(
    private val content: SiteContent,
    private val state: WebState,
) : WebViewClient() {
    override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
        state.canGoBack = view.canGoBack()
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        state.error = false
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Only main-frame failures set error; failed images or scripts leave the page shown.
        if (request.isForMainFrame) state.error = true
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        val host = url.host
        // True only for http or https; any other scheme always goes to openExternal.
        val internal = url.scheme == "https" || url.scheme == "http"
        // Returning false lets the WebView load the link itself; true means it was handled here.
        if (internal && SiteLinks.isInternal(host, content.hostList)) return false
        openExternal(view.context, url)
        return true
    }
}
