/*
 * Shows a full-screen prompt, centred on both axes, with a title, an explanation and two
 * full-width buttons that return the user's answer through onConfirm or onDeny. It keeps no state
 * of its own, so what happens after either answer is left entirely to the caller.
 */
package com.sellaren.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Asks for the user's age before anything else is shown. */
@Composable
fun AgeGate(onConfirm: () -> Unit, onDeny: () -> Unit) {
    // systemBarsPadding comes before the 24.dp padding, so the content first clears the status and
    // navigation bars and then keeps its own margin inside them.
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).systemBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.age_gate_title),
            color = MaterialTheme.colorScheme.onBackground,
            style = MaterialTheme.typography.headlineSmall,
        )
        // The 18 fills a placeholder in the string resource; the confirm label below is given the
        // same 18, so both must change together.
        Text(
            stringResource(R.string.age_gate_text, 18),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Button(onClick = onConfirm, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.age_gate_confirm, 18))
        }
        OutlinedButton(onClick = onDeny, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.age_gate_deny))
        }
    }
}
