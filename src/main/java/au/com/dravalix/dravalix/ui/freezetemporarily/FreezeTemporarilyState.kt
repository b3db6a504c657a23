/*
 * A closed set of screen states that the ViewModel emits: Error carries a message ready to show,
 * and LoadFreedom carries the fetched card data.
 */
package au.com.dravalix.dravalix.ui.freezetemporarily

import au.com.dravalix.dravalix.core.model.freestyle.Freedom

sealed class FreezeTemporarilyState {
    object Loading : FreezeTemporarilyState()
    data class LoadFreedom(val freedom: Freedom) : FreezeTemporarilyState()
    object PatchSuccess : FreezeTemporarilyState()
    data class Error(val error: String) : FreezeTemporarilyState()
}
