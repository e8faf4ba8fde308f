/*
 * Lays out one offer inside a column: an optional logo beside a title and optional text, then a
 * full-width button, then a small ad label. A click on the button goes to SiteLambda0 with the
 * context, the offer, the map and the value 2.
 */
package com.sellaren.app.modules.site

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.sellaren.app.text
import com.sellaren.app.R

/** Offer body: logo, title and text, an open button and the ad label. */
@Composable
internal fun ColumnScope.OfferSlotBody(ctx: Context, o: Offer, all: Map<String, String>, btn: Color?) {
    val logo = o.logo?.takeIf { it.startsWith("https://") }
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically) {
        if (logo != null) {
            AsyncImage(
                model = logo, contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Fit,
            )
        }
        // weight(1f) gives this column the width left over after the 44dp logo and the 12dp gap,
        // or the whole row when there is no logo.
        Column(Modifier.weight(1f)) {
            Text(o.title.text(), fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium)
            // The body line is left out when its text() result is blank.
            o.text.text().takeIf { it.isNotBlank() }?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
    // When btn is given, it becomes the container color with white content; null uses the theme
    // defaults. A blank button label falls back to site_offer_open.
    Button(
        onClick = SiteLambda0(ctx, o, all, 2),
        modifier = Modifier.fillMaxWidth(),
        colors = btn?.let { ButtonDefaults.buttonColors(containerColor = it, contentColor = Color.White) }
            ?: ButtonDefaults.buttonColors(),
    ) { Text(o.button.text().ifBlank { stringResource(R.string.site_offer_open) }) }
    // The ad label always shows, whatever the offer holds.
    Text(stringResource(R.string.site_offer_ad), color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelSmall)
}
