package com.sellaren.app.modules.site

import android.view.ViewGroup
import android.webkit.WebView

// Disposal results and the view factory for the site web views, selected by [kind].
class SiteLambda1(private val view: WebView,private val kind: Int): Function1<Any?, Any?> {
    override fun invoke(arg0: Any?): Any? = when (kind) {
        0->{SiteWebDisposable(view)}
        1->{WebViewDisposable(view)}
        else->{(view.parent as? ViewGroup)?.removeView(view)
                    view
                }
    }
}
