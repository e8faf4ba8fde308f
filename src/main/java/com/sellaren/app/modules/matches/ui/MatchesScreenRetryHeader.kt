/*
 * Draws a row's retry button: a round refresh icon with the localized retry label, whose click
 * action is built from the page load state. The refresh vector is built on first use and stored in
 * the shared _refresh field, so later compositions reuse the same ImageVector instead of
 * rebuilding the path.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.sport.Page
import com.sellaren.app.ui.Load
import com.sellaren.app.ui.RoundIcon

private var _refresh: ImageVector? = null

internal class MatchesScreenRetryHeader(
    private val state: Load<Page>,
) : Function3<RowScope, ComposerImpl, Int, Unit> {
    override fun invoke(scope: RowScope, composer: ComposerImpl, changed: Int) {
        // This is the same no-change skip as the other composable bodies: bits masked with 0x11
        // equal 16 and a composer that may skip.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The refresh icon is built once and cached
        var refresh: ImageVector? = _refresh
        if (refresh == null) {
            // Path commands are collected in the builder; its namesAndValues list is then added as
            // one black-filled path, and the vector is built and cached.
            val vectorBuilder = ImageVector.Builder("Filled.Refresh", 24.dp, 24.dp, 24f, 24f)
            val color = SolidColor(Color.Black)
            val builder = PathBuilder()
            builder.moveTo(17.65f, 6.35f)
            builder.curveTo(16.2f, 4.9f, 14.21f, 4f, 12f, 4f)
            builder.curveToRelative(-4.42f, 0f, -7.99f, 3.58f, -7.99f, 8f)
            builder.reflectiveCurveToRelative(3.57f, 8f, 7.99f, 8f)
            builder.curveToRelative(3.73f, 0f, 6.84f, -2.55f, 7.73f, -6f)
            builder.horizontalLineToRelative(-2.08f)
            builder.curveToRelative(-0.82f, 2.33f, -3.04f, 4f, -5.65f, 4f)
            builder.curveToRelative(-3.31f, 0f, -6f, -2.69f, -6f, -6f)
            builder.reflectiveCurveToRelative(2.69f, -6f, 6f, -6f)
            builder.curveToRelative(1.66f, 0f, 3.14f, 0.69f, 4.22f, 1.78f)
            builder.lineTo(13f, 11f)
            builder.horizontalLineToRelative(7f)
            builder.verticalLineTo(4f)
            builder.lineToRelative(-2.35f, 2.35f)
            builder.close()
            vectorBuilder.addPath(builder.nodes, fill = color)
            refresh = vectorBuilder.build()
            _refresh = refresh
        }
        val content: @Composable () -> Unit = {
            val retryLabel = stringResource(R.string.retry)
            composer.startReplaceGroup(-1542171477)
            // The retry callback is recreated only when a different state instance arrives, so
            // RoundIcon keeps the same remembered lambda across recompositions.
            val stateChanged = composer.changedInstance(state)
            var onRetry = composer.rememberedValue()
            if (stateChanged || onRetry === Composer.Companion.Empty) {
                onRetry = { state.reload() }
                composer.updateRememberedValue(onRetry)
            }
            composer.endReplaceGroup()
            RoundIcon(refresh, retryLabel, onRetry as () -> Unit)
        }
        (content as (Composer, Int) -> Unit)(composer, 1)
    }
}
