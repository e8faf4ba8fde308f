/*
 * Wraps a list of SportInfo entries, which is empty when none are given.
 */
package com.sellaren.app.sport

data class Sports(val items: List<SportInfo> = emptyList())
