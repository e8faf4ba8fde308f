/*
 * Runs one of four actions chosen by kind, casting the untyped captured arguments separately in
 * each branch, so every kind needs matching types in its slots. Kind 0 relies on
 * WebState.canGoBack, which SiteWebViewClient keeps current.
 */
package com.sellaren.app.modules.site

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.sport.Event
import java.net.URLEncoder

// Actions selected by [kind]: back navigation, starring an event, opening an offer or the current page externally.
class SiteLambda0(private val arg0: Any?,private val arg1: Any?,private val arg2: Any?,private val kind: Int): Function0<Unit> {
    override fun invoke(): Unit =
        when (kind) {
            0->{run{
                    // Falls back to the optional exit callback once web history is exhausted, and
                    // does nothing if it is null.
                    if ((arg0 as WebState).canGoBack) (arg1 as WebView).goBack()
                    else (arg2 as (() -> Unit)?)?.invoke()
                }
            }
            1->{run{
                    val e = arg0 as Event
                    val eventId = e.id
                    // Requests notification permission only before an event becomes starred, and
                    // only on Android 13 and later; the toggle runs without waiting for the
                    // answer.
                    if (!Starred.isStarred(eventId)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) (arg1 as ManagedActivityResultLauncher<String, Boolean>).launch(
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    }
                    Starred.toggle((arg2 as Context), e, "${e.home.name} — ${e.away.name}")
                }
            }
            2->{run{
                    val offer = arg1 as Offer
                    val click = arg2 as Map<String, String>
                    var resolvedUrl = offer.url
                    // Fills each {key} placeholder with the URL-encoded value, so id mapped to "a
                    // b" turns ?s={id} into ?s=a+b.
                    click.forEach { (k, v) -> resolvedUrl = resolvedUrl.replace("{$k}", URLEncoder.encode(v, "UTF-8")) }
                    openExternal((arg0 as Context), Uri.parse(resolvedUrl))
                }
            }
            else->{run{
                    // Uses the fallback string when there is no web view or it has no URL.
                    val page = (arg1 as WebView?)?.url ?: (arg2 as String)
                    openExternal((arg0 as Context), Uri.parse(page))
                }
            }
        }
}
