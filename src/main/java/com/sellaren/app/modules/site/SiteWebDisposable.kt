/*
 * Disposal detaches the web view from its parent ViewGroup, and does nothing if it has none.
 */
package com.sellaren.app.modules.site

import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult

fun SiteWebDisposable(view: WebView) = object : DisposableEffectResult {
    override fun dispose() {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
