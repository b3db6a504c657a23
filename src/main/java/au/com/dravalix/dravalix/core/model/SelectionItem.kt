/*
 * Mutable list entry that pairs a name with optional selection, position, error and lookup state.
 */
package au.com.dravalix.dravalix.core.model

data class SelectionItem(
    var name: String,
    var isSelected: Boolean? = false,
    var position: Int? = null,
    var hasError: Boolean? = false,
    var lookUp: LookUp? = null
)
