/*
 * Forwards without arguments to HomeScreen in the ui subpackage.
 */
package com.sellaren.app.modules.site

import androidx.compose.runtime.Composable

@Composable
fun HomeScreen() = com.sellaren.app.modules.site.ui.HomeScreen()
