/*
 * Draws a row's retry button: a round refresh icon with the localized retry label, whose click
 * action is built from the page load state. The refresh vector is built on first use and stored in
 * the shared Dimension._refresh field, so later compositions reuse the same ImageVector instead of
 * rebuilding the path.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector

import coil.size.Dimension
import coil.util._Bitmaps

import com.sellaren.app.R
import com.sellaren.app.sport.Page
import com.sellaren.app.ui.KitKt
import com.sellaren.app.ui.Load
import com.sellaren.app.ui.`LoadKt$$ExternalSyntheticLambda1`

import okhttp3.Headers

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
        var refresh: ImageVector? = Dimension._refresh
        if (refresh == null) {
            // Path commands are collected in the builder; its namesAndValues list is then added as
            // one black-filled path, and the vector is built and cached.
            val vectorBuilder = ImageVector.Builder("Filled.Refresh", false)
            val color = SolidColor(Color.Black)
            val builder = Headers.Builder(3)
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
            ImageVector.Builder.`addPath_oIyEayM$default`(vectorBuilder, builder.namesAndValues, color)
            refresh = vectorBuilder.build()
            Dimension._refresh = refresh
        }
        val retryLabel = _Bitmaps.stringResource(R.string.retry, composer)
        composer.startReplaceGroup(-1542171477)
        // The retry callback is recreated only when a different state instance arrives, so
        // RoundIcon keeps the same remembered lambda across recompositions.
        val stateChanged = composer.changedInstance(state)
        var onRetry = composer.rememberedValue()
        if (stateChanged || onRetry === Composer.Companion.Empty) {
            onRetry = `LoadKt$$ExternalSyntheticLambda1`(state, 1)
            composer.updateRememberedValue(onRetry)
        }
        composer.end(false)
        KitKt.RoundIcon(refresh, retryLabel, onRetry as Function0<*>, composer, 0)
    }
}
