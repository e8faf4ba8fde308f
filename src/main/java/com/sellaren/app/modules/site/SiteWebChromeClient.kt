/*
 * Feeds page progress and title into WebState.
 */
package com.sellaren.app.modules.site

import android.webkit.WebChromeClient
import android.webkit.WebView

class SiteWebChromeClient(private val state: WebState) : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        state.progress = newProgress
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        // Drops the last " | " suffix, so "Final | Site" becomes "Final"; a null title becomes
        // empty.
        state.title = title.orEmpty().substringBeforeLast(" | ").trim()
    }
}
