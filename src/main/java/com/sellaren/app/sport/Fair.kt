package com.sellaren.app.sport

/** Fair values for the home / draw / away outcomes. */
data class Fair(val home: Double? = null, val draw: Double? = null, val away: Double? = null)
