/*
 * Holds an optional id, name and logo, each defaulting to null.
 */
package com.sellaren.app.sport

data class Named(
    val id: Long? = null,
    val name: String? = null,
    val logo: String? = null
)
