package com.sellaren.app.modules.site.ui

import android.content.Intent
import android.net.Uri
import android.os.Build

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.sellaren.app.Content.text
import com.sellaren.app.R
import com.sellaren.app.modules.site.BackIcon
import com.sellaren.app.modules.site.HomeWeb
import com.sellaren.app.modules.site.OfferSlotBody
import com.sellaren.app.modules.site.Offers
import com.sellaren.app.modules.site.OpenInBrowserIcon
import com.sellaren.app.modules.site.UpdateCheckAction
import com.sellaren.app.modules.site.SiteLinks
import com.sellaren.app.modules.site.SiteModule
import com.sellaren.app.modules.site.SiteWeb
import com.sellaren.app.modules.site.UpdateBarContent
import com.sellaren.app.modules.site.Updates
import com.sellaren.app.modules.site.WebState
import com.sellaren.app.modules.site.homeUpdateCheck
import com.sellaren.app.modules.site.loadOffers
import com.sellaren.app.modules.site.newWebView
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.headerBg
import com.sellaren.app.ui.onHeader

/** Shows the host of [url] centered, used where no web view is available. */
@Composable
fun Placeholder(url: String, modifier: Modifier) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // A URL with no host, for example one without a scheme, gives a null host, so the text is
        // empty rather than failing.
        Text(
            text = Uri.parse(url).host ?: "",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/** Site home: update banner above the home web view, or a placeholder when no web view is available. */
@Composable
fun HomeScreen() {
    val context = LocalContext.current
    val content = SiteModule.content(context)
    // Remembered without a key, so the home web view is fetched once per composition of this
    // screen; under the "robolectric" build fingerprint no web view is created and the placeholder
    // is shown.
    val home = remember {
        if (Build.FINGERPRINT == "robolectric") null else HomeWeb.get(context, content)
    }
    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition; runCatching swallows any failure, so a
        // broken update source never breaks the home screen.
        runCatching { homeUpdateCheck(content) }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .statusBarsPadding(),
    ) {
        // UpdateBar emits nothing when there is no release or it was dismissed, so the web view
        // then takes the whole column.
        UpdateBar()
        if (home == null) {
            Placeholder(content.home(), Modifier.weight(1f))
        } else {
            SiteWeb(home.first, home.second, Modifier.weight(1f))
        }
    }
}

/** A single page in its own web view with a header bar; links outside the site hosts are not loaded. */
@Composable
fun PageScreen(url: String, onBack: () -> Unit) {
    val context = LocalContext.current
    val content = SiteModule.content(context)
    val state = remember { WebState() }
    val internal = remember(url) {
        // A URL that cannot be parsed, or whose host check throws, is treated as external, so no
        // web view is built for it.
        runCatching { SiteLinks.isInternal(Uri.parse(url).host, content.hostList) }.getOrDefault(false)
    }
    val view = remember(url) {
        if (Build.FINGERPRINT != "robolectric" && internal) {
            // Only internal URLs get a web view; external ones and test runs fall through to the
            // placeholder, which shows just the host.
            newWebView(context, content, state).apply { loadUrl(url) }
        } else {
            null
        }
    }
    // Keyed on the view, so when url changes and a new view is remembered, the old one is
    // destroyed on dispose instead of leaking.
    DisposableEffect(view) {
        onDispose { view?.destroy() }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(headerBg())
                .statusBarsPadding()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                BackIcon()
            }
            Text(
                text = state.title,
                modifier = Modifier.weight(1f),
                color = onHeader(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
            )
            IconButton(onClick = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(view?.url ?: url)))
            }) {
                OpenInBrowserIcon()
            }
        }
        if (view != null) {
            SiteWeb(view, state, Modifier.weight(1f), onBack)
        } else {
            Placeholder(url, Modifier.weight(1f))
        }
    }
}

/** Settings row: icon, title and a trailing arrow; the whole row is clickable. */
@Composable
fun SetRow(icon: ImageVector, title: String, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the vertical padding is part of the touch
    // area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
        )
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * The offer [Offers.pick] chooses for [placement] and this country, kept fresh by [loadOffers]; a
 * click opens its url with the [vars] filled in. [compact] gives it a card of its own, for the event
 * screen and the matches list; nothing shows without an offer.
 */
@Composable
fun OfferSlot(placement: String, vars: Map<String, String> = emptyMap(), compact: Boolean = true) {
    val context = LocalContext.current
    val content = SiteModule.content(context)
    LaunchedEffect(Unit) { loadOffers(context, content) }
    val offer = Offers.pick(placement, Offers.country(context)) ?: return
    val btn = offer.color?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
    if (compact) {
        CardBox { OfferSlotBody(context, offer, vars, btn) }
    } else {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) { OfferSlotBody(context, offer, vars, btn) }
    }
}

/** Site settings: bot link, open in browser and, when the site has an update source, the update row. */
@Composable
fun SettingsBlock() {
    val context = LocalContext.current
    val content = SiteModule.content(context)
    val scope = rememberCoroutineScope()
    val checkStatus = remember { mutableStateOf<String?>(null) }
    // Both strings are resolved here because stringResource is composable and cannot be called
    // inside the coroutine launched from the click handler.
    val latestText = stringResource(R.string.site_update_latest)
    val errorText = stringResource(R.string.load_error)
    OfferSlot("settings", compact = false)
    Column {
        // A blank or missing bot URL hides the row and its divider entirely.
        val botUrl = content.bot?.url?.takeIf { !it.isBlank() }
        if (botUrl != null) {
            // A blank or missing label falls back to a fixed label, so the row never shows empty
            // text.
            val label = text(content.bot.label).ifBlank { "Telegram" }
            SetRow(Icons.AutoMirrored.Filled.Send, label) {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(botUrl)))
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
        }
        SetRow(Icons.Filled.OpenInBrowser, stringResource(R.string.site_open_browser)) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.home())))
        }
        val updateUrl = content.update_url
        // The whole update section, divider included, appears only when the site defines a
        // non-blank update URL.
        if (updateUrl != null && !updateUrl.isBlank()) {
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // When a release is already known, the row installs it; otherwise it offers a manual
            // check whose outcome is kept in checkStatus.
            val release = Updates.available.value
            if (release != null) {
                SetRow(
                    Icons.Filled.SystemUpdate,
                    stringResource(R.string.site_update_available, release.versionName ?: ""),
                ) {
                    Updates.install(context, release)
                }
            } else {
                SetRow(
                    Icons.Filled.SystemUpdate,
                    checkStatus.value ?: stringResource(R.string.site_update_check),
                    UpdateCheckAction(scope, content, errorText, latestText, checkStatus),
                )
            }
        }
    }
}

/** Banner for an available update; hidden when there is none or it was dismissed. */
@Composable
fun UpdateBar() {
    val context = LocalContext.current
    // Returning early emits no UI at all, so callers need no visibility check of their own.
    val release = Updates.available.value ?: return
    if (Updates.dismissed.value) return
    Surface(color = MaterialTheme.colorScheme.secondaryContainer) {
        UpdateBarContent(context, release)
    }
}
