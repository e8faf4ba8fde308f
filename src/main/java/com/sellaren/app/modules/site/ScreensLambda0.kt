/*
 * Click action on s: classId 0 parses it as a URI and opens it via openExternal, and any other id
 * hands it to Prefs.setThemeMode.
 */
package com.sellaren.app.modules.site

import android.net.Uri
import com.sellaren.app.Prefs

internal class ScreensLambda0(
    private val context: android.content.Context,
    private val s: String,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke(): Unit =
        when (classId) {
            0 -> {
                val uri = Uri.parse(s)
                openExternal(context, uri)
            }
            else -> Prefs.setThemeMode(context, s)
        }
}
