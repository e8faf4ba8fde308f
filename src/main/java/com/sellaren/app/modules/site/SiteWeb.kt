/*
 * Builds the site's WebView, shows it in Compose and hands links on to other apps. newWebView sets
 * up a view with JavaScript, DOM storage, cookies and an extended user agent, and wires its
 * clients to a shared WebState. SiteWeb hosts that view, routes Back through it, and draws load
 * progress and an offline surface from the same state. openExternal passes a URI to another app,
 * turning intent: URIs into browsable intents and falling back to an https page.
 */
package com.sellaren.app.modules.site

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.MutableContextWrapper
import android.net.Uri
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * These hooks stay null until something assigns them; SitePage, for one, shows nothing while
 * eventPage is null.
 */
@JvmField var eventPage: (suspend (Long) -> String?)? = null
@JvmField var offerSlot: (@Composable (String, Map<String, String>) -> Unit)? = null
@JvmField var pageRoute: ((String) -> String)? = null

@Composable
fun SiteWeb(
  view: WebView,
  state: WebState,
  modifier: Modifier,
  onPrev: (() -> Unit)? = null,
) {
  // Back is taken over only while the page has history or a previous screen exists; web history is
  // used up first.
  BackHandler(state.canGoBack || onPrev != null) {
    if (state.canGoBack) view.goBack() else onPrev?.invoke()
  }
  // Detaches the view when this leaves composition, so a later SiteWeb can attach the same WebView
  // again.
  DisposableEffect(view) { onDispose { (view.parent as? ViewGroup)?.removeView(view) } }
  Box(modifier, Alignment.TopStart) {
    AndroidView({
      // A view can have only one parent, so it is pulled from any earlier one before it is
      // attached here; leftover margins are cleared so it fills the box.
      view.apply {
        (parent as? ViewGroup)?.removeView(this)
        (layoutParams as? MarginLayoutParams)?.leftMargin = 0
        (layoutParams as? MarginLayoutParams)?.topMargin = 0
      }
    }, Modifier.fillMaxSize())
    val progress = state.progress
    // The bar shows only mid-load, so 0 and 100 hide it; a progress of 40 fills 0.4 of the width.
    if (progress in 1..99)
        LinearProgressIndicator(
            progress = { state.progress / 100f },
            modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter),
            color = MaterialTheme.colorScheme.secondary,
        )
    if (state.error) BackgroundSurface(Modifier.fillMaxSize()) { SiteWebOffline(state, view) }
  }
}

@Composable
fun BackgroundSurface(modifier: Modifier, content: @Composable () -> Unit) {
  Surface(modifier, color = MaterialTheme.colorScheme.background) { content() }
}

fun newWebView(context: Context, content: SiteContent, state: WebState): WebView {
  // The wrapper lets the view's context be swapped with setBaseContext after the view is created.
  val view = WebView(MutableContextWrapper(context))
  view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
  view.settings.javaScriptEnabled = true
  view.settings.domStorageEnabled = true
  view.settings.setSupportMultipleWindows(false)
  // Appends content.ua, or "App" when it is null, plus "/1.1.1", so an agent X becomes "X
  // App/1.1.1".
  view.settings.userAgentString = view.settings.userAgentString + " " + (content.ua ?: "App") + "/1.1.1"
  CookieManager.getInstance().setAcceptCookie(true)
  view.webViewClient = SiteWebViewClient(content, state)
  view.webChromeClient = SiteWebChromeClient(state)
  view.setDownloadListener(SiteDownloadListener(view))
  return view
}

fun openExternal(ctx: Context, uri: Uri) {
  try {
    val it =
        if (uri.scheme != "intent") Intent(Intent.ACTION_VIEW, uri)
        else
            Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
              // With no component or selector and with BROWSABLE required, the parsed intent can
              // only resolve to activities that accept links from a browser.
              component = null
              selector = null
              addCategory(Intent.CATEGORY_BROWSABLE)
            }
    ctx.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  } catch (_: ActivityNotFoundException) {
    if (uri.scheme == "intent")
        runCatching {
              Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).getStringExtra("browser_fallback_url")
            }
            .getOrNull()
            ?.let { if (it.startsWith("https://")) it else null }
            ?.let { openExternal(ctx, Uri.parse(it)) }
  } catch (_: Exception) {}
}
