/*
 * Gives callers a centering container; the Box has no modifier, so it takes the size of its
 * content.
 */
package com.sellaren.app.modules.site

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/** Centers [content] in a box. */
@Composable
fun SiteSurface(content: @Composable () -> Unit) {
    Box(contentAlignment = Alignment.Center) { content() }
}
