/*
 * Composes the body of a match card inside a column: a header row with the tournament, a status
 * cell and a star button, then a row per team, an optional score detail and an optional chance
 * bar. All content comes from one Event, a preformatted score string and the showOdds flag; the
 * Context is only handed to the star button's click handler. Every replace group is closed before
 * the next begins, and the header's row node stays open until the star button is emitted.
 */
package com.sellaren.app.modules.matches.ui

import android.content.Context

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Actual_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode

import coil.util._Bitmaps

import com.sellaren.app.R
import com.sellaren.app.modules.site.`ScreensKt$$ExternalSyntheticLambda1`
import com.sellaren.app.sport.Event

import java.text.DateFormat
import java.util.Date

import kotlin.collections.SetsKt

internal class MatchCardContent(
    private val score: String?,
    private val e: Event,
    private val showOdds: Boolean,
    private val ctx: Context,
) : Function3<ColumnScopeInstance, ComposerImpl, Int, Unit> {
    override fun invoke(scope: ColumnScopeInstance, composer: ComposerImpl, changed: Int) {
        val event = e
        val context = ctx
        // Skips only when the change bits masked with 0x11 equal 16, meaning nothing changed, and
        // the composer allows skipping.
        if (changed and 0x11 == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Header row: tournament, status or kick-off time, star toggle
        val companion = Modifier.Companion
        val policy = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.Companion.CenterVertically, composer, 48)
        val compoundKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalScope()
        val modifier = Actual_jvmKt.materializeModifier(composer, companion)
        val constructor = ComposeUiNode.Companion.Constructor
        // Inline Row expansion: the layout node is created on first insertion and reused
        // afterwards, then receives its measure policy, locals, key hash and modifier; the key
        // hash is rewritten only when inserting or when the remembered hash differs.
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        AnchoredGroupPath.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
        AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
        }
        AnchoredGroupPath.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
        val rowScope = RowScopeInstance.INSTANCE
        val labelMedium = ButtonKt.getTypography(composer).labelMedium
        val onSurfaceVariant = ButtonKt.getColorScheme(composer).onSurfaceVariant
        // Weight 1 with fill gives the tournament name all leftover width, pushing the status cell
        // and star to the row's end; with no tournament the text is empty.
        TextKt.Text__4IGK_g(
            event.tournament?.name ?: "", rowScope.weight(companion, 1.0f, true), onSurfaceVariant, 0L, null, null,
            null, 0L, null, null, 0L, 2, false, 1, 0, null, labelMedium, composer, 0, 3120, 55288,
        )
        // "live" shows a badge with the live period, "finished" shows the full-time label, and
        // every other status, null included, shows the kick-off time; each branch has its own
        // group key.
        if (event.status == "live") {
            composer.startReplaceGroup(-235627542)
            SetsKt.LiveBadge(event.live?.period, composer, 0)
            composer.end(false)
        } else if (event.status == "finished") {
            composer.startReplaceGroup(1285539878)
            val finishedText = _Bitmaps.stringResource(R.string.matches_ft, composer)
            val finishedStyle = ButtonKt.getTypography(composer).labelMedium
            TextKt.Text__4IGK_g(
                finishedText, null, ButtonKt.getColorScheme(composer).onSurfaceVariant, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, finishedStyle, composer, 0, 0, 65530,
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(1285701729)
            // start_at is in seconds and Date wants milliseconds, so 1700000000 becomes
            // 1700000000000; it is formatted in the default locale's short time style, 3 being
            // DateFormat.SHORT.
            val startTime = DateFormat.getTimeInstance(3).format(Date(event.start_at * 1000))
            val titleSmall = ButtonKt.getTypography(composer).titleSmall
            TextKt.Text__4IGK_g(
                startTime, null, ButtonKt.getColorScheme(composer).primary, 0L, null, null, null, 0L, null, null,
                0L, 0, false, 0, 0, null, titleSmall, composer, 0, 0, 65530,
            )
            composer.end(false)
        }
        composer.startReplaceGroup(-235615346)
        // The click handler is rebuilt only when the context or event instance changes, so
        // IconButton otherwise receives the same remembered lambda.
        val argsChanged = composer.changedInstance(context) or composer.changedInstance(event)
        var onStarClick = composer.rememberedValue()
        if (argsChanged || onStarClick === Composer.Companion.Empty) {
            onStarClick = `ScreensKt$$ExternalSyntheticLambda1`(context, 3, event)
            composer.updateRememberedValue(onStarClick)
        }
        composer.end(false)
        ButtonKt.IconButton(
            onStarClick as Function0<*>,
            SizeKt.size_3ABfNKs(companion, 36f),
            false,
            null,
            null,
            ThreadMap_jvmKt.rememberComposableLambda(-319038233, MatchCardStarIcon(event), composer),
            composer,
            196656,
            28,
        )
        // Closes the header row node; the team rows below go straight into the column.
        composer.end(true)

        // Team rows; on finished matches the team with more goals is marked as winner
        val list = score?.split(" : ")
        MatchesScreenKt.TeamRow(
            event.home.logo,
            event.home.name,
            list?.getOrNull(0),
            if (event.status != "finished") false else (event.score?.home ?: 0) > (event.score?.away ?: 0),
            composer,
            0,
        )
        MatchesScreenKt.TeamRow(
            event.away.logo,
            event.away.name,
            list?.getOrNull(1),
            if (event.status != "finished") false else (event.score?.away ?: 0) > (event.score?.home ?: 0),
            composer,
            0,
        )
        val detail: String? = event.score?.detail
        composer.startReplaceGroup(-1363802096)
        // The detail text appears only for finished matches whose detail contains a slash.
        if (event.status == "finished" && detail != null && detail.contains('/')) {
            val bodySmall = ButtonKt.getTypography(composer).bodySmall
            TextKt.Text__4IGK_g(
                detail, null, ButtonKt.getColorScheme(composer).onSurfaceVariant, 0L, null, null, null, 0L, null,
                null, 0L, 0, false, 0, 0, null, bodySmall, composer, 0, 0, 65530,
            )
        }
        composer.end(false)
        val main = event.markets?.main
            ?: return
        // The bar needs showOdds, a fair value on the main market, and a match that is not
        // finished.
        if (showOdds && main.fair != null && event.status != "finished") {
            SetsKt.ChanceBar(
                main,
                event.home.name ?: "",
                event.away.name ?: "",
                true,
                composer,
                3072,
                0,
            )
        }
    }
}
