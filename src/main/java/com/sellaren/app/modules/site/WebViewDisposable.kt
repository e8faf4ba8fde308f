/*
 * Destroys the held WebView when the effect is disposed; a null view is skipped.
 */
package com.sellaren.app.modules.site

import android.webkit.WebView
import androidx.compose.runtime.DisposableEffectResult

internal class WebViewDisposable(private val view: WebView?) : DisposableEffectResult {
    override fun dispose() = view?.destroy().let { }
}
