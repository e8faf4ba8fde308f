/*
 * Renders the body of one settings card inside the caller's column, picked by an integer. One
 * branch shows theme chips: it reads Prefs.themeMode to mark the current chip and writes the
 * user's choice back through Prefs.setThemeMode. The other branch builds link rows that start
 * external activities through the passed Context. Optional rows carry their own leading divider,
 * so dividers appear only between rows that are actually shown.
 */
package com.sellaren.app.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sellaren.app.Prefs
import com.sellaren.app.R
import com.sellaren.app.modules.site.openExternal
import com.sellaren.app.modules.site.ui.SetRow

/** Card contents of the settings screen: 0 is the theme picker, anything else the app links. */
@Composable
internal fun ColumnScope.SettingsScreenSections(
    classId: Int,
    context: Context,
) {
    when (classId) {
        0 -> {
            Text(text = stringResource(R.string.theme), style = MaterialTheme.typography.titleSmall)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each pair joins the key passed to Prefs.setThemeMode with its label. A chip
                // shows as selected only when its key equals Prefs.themeMode.value, so a stored
                // value other than these three keys leaves every chip unselected.
                for ((current, labelRes) in listOf(
                    "system" to R.string.theme_system,
                    "light" to R.string.theme_light,
                    "dark" to R.string.theme_dark,
                )) {
                    FilterChip(
                        selected = Prefs.themeMode.value == current,
                        onClick = { Prefs.setThemeMode(context, current) },
                        label = { Text(stringResource(labelRes)) },
                    )
                }
            }
        }
        else -> {
            val landingUrl = "https://landing.example/app"
            val contactEmail = "contact@landing.example"
            // This is worked out once per composition and captured by the share row's click lambda
            // below.
            val hasLanding = !landingUrl.isBlank()
            // Without a landing page the app is only on the Play Store, so offer rating it there.
            if (landingUrl.isBlank()) {
                SetRow(Icons.Filled.Star, stringResource(R.string.rate_app), {
                    // The market scheme is for an installed store app. When no activity can handle
                    // it, startActivity throws ActivityNotFoundException and the same listing is
                    // opened as a web page instead.
                    try {
                        context.startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
                        )
                    } catch (e: ActivityNotFoundException) {
                        openExternal(context, Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName))
                    }
                })
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            }
            SetRow(Icons.Filled.Share, stringResource(R.string.share_app), {
                // Share the landing page if there is one, else the Play Store listing.
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(
                    Intent.EXTRA_TEXT,
                    if (hasLanding) landingUrl
                    else "https://play.google.com/store/apps/details?id=" + context.packageName
                )
                // The chooser makes the user pick the target app each time rather than going to a
                // default handler.
                context.startActivity(Intent.createChooser(intent, null))
            })
            // The divider is emitted together with the contact row, so no stray divider is left
            // when the address is blank.
            if (!contactEmail.isBlank()) {
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                SetRow(Icons.Filled.Email, stringResource(R.string.contact), {
                    // The mailto URI asks a mail app to compose a message to contactEmail.
                    openExternal(context, Uri.parse("mailto:$contactEmail"))
                })
            }
            // The privacy row is always present and always last. This divider separates it from
            // whichever row comes before it.
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            SetRow(Icons.Filled.PrivacyTip, stringResource(R.string.privacy_policy), {
                openExternal(context, Uri.parse("https://landing.example/en/privacy"))
            })
        }
    }
}
