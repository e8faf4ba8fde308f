/*
 * Packs seven click actions into one Function0, chosen by classId. The fields first and second are
 * held as Any and cast in each branch, so the id must match the argument types or a
 * ClassCastException is thrown. The branches open the site home page, pass on a sport, event or
 * tool id, toggle a starred event, or clear a web error and reload the page.
 */
package com.sellaren.app.modules.site

import android.net.Uri
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import com.sellaren.app.modules.diary.SportDef
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.modules.odds.ui.Tool

internal class ScreensLambda1(private val first: Any, private val classId: Int, private val second: Any) :
    Function0<Unit> {
    override fun invoke(): Unit =
        when (classId) {
            0 -> {
                val uri = Uri.parse((second as SiteContent).home())
                openExternal(first as android.content.Context, uri)
            }
            1 -> {
                val id = (first as SportDef).id
                (second as MutableState<String>).value = id
            }
            2 -> {
                (first as Function1<String, Unit>).invoke(second as String)
            }
            3 -> {
                val event = second as com.sellaren.app.sport.Event
                // The starred label joins the two team names with an em dash, so home "A" and away
                // "B" give "A — B".
                val s = event.home.name + " \u2014 " + event.away.name
                Starred.toggle(first as android.content.Context, event, s)
            }
            4 -> {
                val l = (second as com.sellaren.app.sport.Event).id
                (first as Function1<Long?, Unit>)
                    .invoke(l)
            }
            5 -> {
                val id = (second as Tool).id
                (first as Function1<String, Unit>).invoke(id)
            }
            else -> {
                (first as WebState).error = false
                (second as WebView).reload()
            }
        }
}
