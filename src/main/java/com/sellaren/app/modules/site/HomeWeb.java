package com.sellaren.app.modules.site;

import android.content.Context;
import android.webkit.WebView;

/**
 * Keeps one WebView alive across navigation. The WebView is reparented by swapping the Context
 * on its MutableContextWrapper so no screen ever tears down a live page.
 */
public final class HomeWeb {
    public static final HomeWeb INSTANCE = new HomeWeb();
    private HomeWeb() {}

    private static kotlin.Pair<WebView, WebState> cur;

    public static kotlin.Pair<WebView, WebState> get(Context ctx, final SiteContent site) {
        // Once a WebView exists, every later call reuses it. Only its base Context is swapped, and
        // the site argument is then ignored.
        if (cur != null) {
            WebView wv = cur.getFirst();
            android.content.Context c = wv.getContext();
            android.content.MutableContextWrapper mw = c instanceof android.content.MutableContextWrapper
                    ? (android.content.MutableContextWrapper) c : null;
            if (mw != null) mw.setBaseContext(ctx);
            return cur;
        }
        final WebState ws = new WebState();
        WebView wv = SiteWebKt.newWebView(ctx, site, ws);
        // The home page loads only when the WebView is first created, so later calls keep whatever
        // page is showing.
        wv.loadUrl(site.home());
        return cur = new kotlin.Pair<>(wv, ws);
    }
}
