/*
 * Looks up an item by passing the id straight to the supplied suspending finder and returning
 * whatever it gives back, including null.
 */
package com.sellaren.app.modules.matches.ui

suspend fun findSitePageItem(find: suspend (Long) -> Any?, id: Long): Any? = find(id)
