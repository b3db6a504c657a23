/*
 * Closed set of states for the address screen, matched exhaustively by the activity. In
 * InvalidFields, a non-null Int flags its field as invalid, and every flag defaults to null,
 * meaning the field is valid.
 */
package au.com.dravalix.dravalix.ui.onedebt.address2

import au.com.dravalix.dravalix.core.model.Address

sealed class YourAddressStateV2 {
    object Default: YourAddressStateV2()
    data class Error(val error: String): YourAddressStateV2()
    data class Completed(val address: Address): YourAddressStateV2()
    data class ParsedAddress(val address: Address): YourAddressStateV2()
    data class InvalidFields(val invalidStreetNum: Int? = null,
                             val invalidStreetName: Int? = null,
                             val invalidCity: Int? = null,
                             val invalidPostal: Int? = null): YourAddressStateV2()
}
