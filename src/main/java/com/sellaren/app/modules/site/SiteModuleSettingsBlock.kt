/*
 * Forwards without arguments to SettingsBlock in the ui subpackage.
 */
package com.sellaren.app.modules.site

import androidx.compose.runtime.Composable

@Composable
fun SettingsBlock() = com.sellaren.app.modules.site.ui.SettingsBlock()
