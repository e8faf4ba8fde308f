/*
 * Invokes SiteWeb for kind 0, or StatTile for any other kind, as a composable lambda, casting the
 * captured arguments to each target's parameter types.
 */
package com.sellaren.app.modules.site

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.sellaren.app.modules.diary.ui.StatTile

// Recomposes SiteWeb (kind 0) or StatTile (any other kind) with the captured arguments.
class SiteLambda4(private val arg0: Any?,private val arg1: Any?,private val modifier: Modifier,private val arg3: Any?,private val changed: Int,private val kind: Int): Function2<Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changedArg: Any?): Unit {
        // Only the incoming composer is used; changedArg is ignored, and the captured changed
        // value is passed with its lowest bit set.
        val content: @Composable () -> Unit = when (kind) {
            0->{{SiteWeb((arg0 as WebView), (arg1 as WebState), modifier, (arg3 as (() -> Unit)?))}
            }
            else->{{StatTile((arg0 as String), (arg1 as String), modifier, (arg3 as Color))}
            }
        }
        (content as (Composer, Int) -> Unit)(composer as Composer, changed or 1)
    }
}
