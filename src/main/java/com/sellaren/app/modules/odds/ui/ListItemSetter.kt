/*
 * Writes each string it receives into the list slot at index; an index outside the list makes set
 * throw.
 */
package com.sellaren.app.modules.odds.ui

/** setter lambda for an element of a string list. */
class ListItemSetter(
    private val list: MutableList<String>,
    private val index: Int,
) : (String) -> Unit {
    override fun invoke(it: String) {
        list.set(index, it)
    }
}
