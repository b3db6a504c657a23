/*
 * Sealed states: three data-free singletons, Default holding a tab, and Error with optional text
 * or resource id.
 */
package au.com.dravalix.dravalix.ui.homeV2

sealed class HomeV2State {
    object NewUser : HomeV2State()
    object HideHome : HomeV2State()
    object Loading : HomeV2State()
    data class Default(val selectTab: HomeTab) : HomeV2State()
    data class Error(
        val error: String? = null,
        val errorRes: Int? = null
    ) : HomeV2State()
}
