/*
 * Passes the placement and vars unchanged to OfferSlot in the ui subpackage.
 */
package com.sellaren.app.modules.site

import androidx.compose.runtime.Composable

@Composable
fun OfferSlot(placement: String, vars: Map<String, String>) =
    com.sellaren.app.modules.site.ui.OfferSlot(placement, vars)
