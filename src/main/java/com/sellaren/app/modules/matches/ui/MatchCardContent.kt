/*
 * Composes the body of a match card inside a column: a header row with the tournament, a status
 * cell and a star button, then a row per team, an optional score detail and an optional chance
 * bar. All content comes from one Event, a preformatted score string and the showOdds flag; the
 * Context is only handed to the star button's click handler. Every replace group is closed before
 * the next begins, and the header's row node stays open until the star button is emitted.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package com.sellaren.app.modules.matches.ui

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.sport.ChanceBar
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.LiveBadge

import java.text.DateFormat
import java.util.Date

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
        val content: @Composable () -> Unit = {
            // Header row: tournament, status or kick-off time, star toggle
            val companion = Modifier.Companion
            val policy = rowMeasurePolicy(Arrangement.Start, Alignment.Companion.CenterVertically)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val modifier = composer.materialize(companion)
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
            Updater<ComposeUiNode>(composer).set(policy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                composer.updateRememberedValue(compoundKeyHash)
                composer.apply(compoundKeyHash, setCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.Companion.SetModifier)
            val rowScope = RowScopeInstance
            val labelMedium = MaterialTheme.typography.labelMedium
            val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
            // Weight 1 with fill gives the tournament name all leftover width, pushing the status cell
            // and star to the row's end; with no tournament the text is empty.
            Text(
                event.tournament?.name ?: "", with(rowScope) { companion.weight(1.0f, true) }, onSurfaceVariant,
                overflow = TextOverflow.Ellipsis, maxLines = 1, style = labelMedium,
            )
            // "live" shows a badge with the live period, "finished" shows the full-time label, and
            // every other status, null included, shows the kick-off time; each branch has its own
            // group key.
            if (event.status == "live") {
                composer.startReplaceGroup(-235627542)
                LiveBadge(event.live?.period)
                composer.endReplaceGroup()
            } else if (event.status == "finished") {
                composer.startReplaceGroup(1285539878)
                val finishedText = stringResource(R.string.matches_ft)
                val finishedStyle = MaterialTheme.typography.labelMedium
                Text(finishedText, color = MaterialTheme.colorScheme.onSurfaceVariant, style = finishedStyle)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1285701729)
                // start_at is in seconds and Date wants milliseconds, so 1700000000 becomes
                // 1700000000000; it is formatted in the default locale's short time style.
                val startTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date(event.start_at * 1000))
                val titleSmall = MaterialTheme.typography.titleSmall
                Text(startTime, color = MaterialTheme.colorScheme.primary, style = titleSmall)
                composer.endReplaceGroup()
            }
            composer.startReplaceGroup(-235615346)
            // The click handler is rebuilt only when the context or event instance changes, so
            // IconButton otherwise receives the same remembered lambda.
            val argsChanged = composer.changedInstance(context) or composer.changedInstance(event)
            var onStarClick = composer.rememberedValue()
            if (argsChanged || onStarClick === Composer.Companion.Empty) {
                onStarClick = { Starred.toggle(context, event, matchTitle(event)) }
                composer.updateRememberedValue(onStarClick)
            }
            composer.endReplaceGroup()
            IconButton(
                onStarClick as () -> Unit,
                companion.size(36.dp),
                content = { MatchCardStarIcon(event)(currentComposer as ComposerImpl, 0) },
            )
            // Closes the header row node; the team rows below go straight into the column.
            composer.endNode()

            // Team rows; on finished matches the team with more goals is marked as winner
            val list = score?.split(" : ")
            TeamRow(
                event.home.logo,
                event.home.name,
                list?.getOrNull(0),
                if (event.status != "finished") false else (event.score?.home ?: 0) > (event.score?.away ?: 0),
            )
            TeamRow(
                event.away.logo,
                event.away.name,
                list?.getOrNull(1),
                if (event.status != "finished") false else (event.score?.away ?: 0) > (event.score?.home ?: 0),
            )
            val detail: String? = event.score?.detail
            composer.startReplaceGroup(-1363802096)
            // The detail text appears only for finished matches whose detail contains a slash.
            if (event.status == "finished" && detail != null && detail.contains('/')) {
                val bodySmall = MaterialTheme.typography.bodySmall
                Text(detail, color = MaterialTheme.colorScheme.onSurfaceVariant, style = bodySmall)
            }
            composer.endReplaceGroup()
        }
        (content as (Composer, Int) -> Unit)(composer, 1)
        val main = event.markets?.main
            ?: return
        // The bar needs showOdds, a fair value on the main market, and a match that is not
        // finished.
        if (showOdds && main.fair != null && event.status != "finished") {
            val bar: @Composable () -> Unit = {
                ChanceBar(
                    main,
                    event.home.name ?: "",
                    event.away.name ?: "",
                    true,
                )
            }
            (bar as (Composer, Int) -> Unit)(composer, 1)
        }
    }
}
