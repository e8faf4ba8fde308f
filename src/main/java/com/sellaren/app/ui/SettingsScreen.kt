package com.sellaren.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.sellaren.app.Generated
import com.sellaren.app.R
import com.sellaren.app.settings.ComposableSingletonsSettingsScreenKt
import com.sellaren.app.settings.SettingsScreenSections

/** Settings: theme, the age note, each module's block and the app links, one card each. */
@Composable
fun SettingsScreen(onBack: (() -> Unit)?) {
    val ctx = LocalContext.current
    val sp = LocalSpacing.current
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        ScreenHeader(title = stringResource(R.string.nav_settings), onBack = onBack)
        Column(Modifier.padding(sp.page), verticalArrangement = Arrangement.spacedBy(sp.gap)) {
            CardBox { SettingsScreenSections(0, ctx) }
            CardBox(content = ComposableSingletonsSettingsScreenKt.lambda_1)
            Generated.modules.forEach { module -> module.settings?.let { block -> CardBox { block() } } }
            CardBox { SettingsScreenSections(1, ctx) }
        }
    }
}
