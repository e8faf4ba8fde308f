/*
 * Opens release.url in an external handler through openExternal; both classId branches run the
 * same code, so the id does not change the result.
 */
package com.sellaren.app.modules.site

import android.content.Context
import android.net.Uri

internal class ScreensLambda2(
    private val context: Context,
    private val release: Release,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke(): Unit =
        when (classId) {
            0 -> {
                val uri = Uri.parse(release.url)
                openExternal(context, uri)
            }
            else -> {
                val uri = Uri.parse(release.url)
                openExternal(context, uri)
            }
        }
}
