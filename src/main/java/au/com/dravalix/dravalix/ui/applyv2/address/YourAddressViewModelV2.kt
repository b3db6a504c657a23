/*
 * Turns a place chosen from Google Places autocomplete into an editable street address and
 * validates it before the applicant continues. requestPlaceDetails fetches the place,
 * parseLocation pulls the unit and street number from the first word of its address and runs a
 * reverse geocode on its coordinates, and applyParsedAddress publishes the result. The address
 * LiveData is shared by every step: the parse replaces it, updateAddress edits it in place, and
 * onContinue checks it. Each outcome reaches the screen as a YourAddressStateV2 value.
 */
package au.com.dravalix.dravalix.ui.applyv2.address

import android.app.Application
import android.location.Geocoder
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.fillAddressAt
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.Address
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import io.reactivex.disposables.CompositeDisposable

/**
 * Extends AndroidViewModel because Places and Geocoder both need the application context.
 */
class YourAddressViewModelV2(private val appContext: Application) : AndroidViewModel(appContext) {
    private val _yourAddressState = MutableLiveData<YourAddressStateV2>()
    val yourAddressState : LiveData<YourAddressStateV2>
        get() = _yourAddressState

    private val token = AutocompleteSessionToken.newInstance()
    private val selectedPlace = MutableLiveData<Place>()
    val address: MutableLiveData<Address> = MutableLiveData(Address())

    private var placesClient: PlacesClient? = null
    private val compositeDisposable = CompositeDisposable()

    init  {
        // Places must be initialised before createClient, so these two calls keep this order.
        Places.initialize(appContext, GOOGLE_API_KEY)
        placesClient = Places.createClient(appContext)
    }

    fun requestPlaceDetails(placeId: String) {
        // Fields to return for the selected place.
        val placeFields = listOf(
            Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS, Place.Field.ADDRESS,
            Place.Field.LAT_LNG
        )
        val request = FetchPlaceRequest.newInstance(placeId, placeFields)
        // If the client is null, the request is skipped and no state is emitted; a failed fetch
        // becomes an Error state.
        placesClient?.fetchPlace(request)?.addOnSuccessListener { response ->
            selectedPlace.value = response.place
            parseLocation(response.place)
        }?.addOnFailureListener {
            setError(it)
        }
    }

    fun parseLocation(place: Place) {
        val addressString = place.address.toString()
        // Only the first space-separated word is used below; for "2/15 Smith St" that word is
        // "2/15".
        val addressSections = addressString.split(DELIMETER_SPACE)

        val streetNumberString = addressSections.firstOrNull()
        var streetNumber: String? = null

        val parsedAddress = Address()

        if (streetNumberString != null) {
            // A slash splits unit from street number: "2/15" sets addressLine1 to "2" and
            // addressLine2 to "15".
            if (streetNumberString.contains(DELIMETER_UNIT) && streetNumberString.split(DELIMETER_UNIT).size >= 2) {
                parsedAddress.addressLine1 = streetNumberString.split(DELIMETER_UNIT).firstOrNull()
                streetNumber = streetNumberString.split(DELIMETER_UNIT)[1]
                parsedAddress.addressLine2 = streetNumber
            } else {
                streetNumber = streetNumberString
                // Without a slash, the word counts as a street number only if it is an integer
                // once hyphens are removed: "10-12" becomes "1012" and is kept as "10-12", while
                // "Level" leaves addressLine2 unset.
                if (streetNumber.replace(DELIMTER_STREET_NUMBER, "").toIntOrNull() != null) {
                    parsedAddress.addressLine2 = streetNumber
                }
            }
        }

        val geoCoder: Geocoder = Geocoder(appContext)
        val latLng = place.latLng
        // With no coordinates, the address is published from the parsed street number alone,
        // without a lookup.
        if (latLng == null) {
            applyParsedAddress(parsedAddress, addressString)
            return
        }
        // The lookup runs in the background and its result is applied on the main thread.
        compositeDisposable.add(
            geoCoder.fillAddressAt(latLng, parsedAddress)
                .subscribe({
                    applyParsedAddress(parsedAddress, addressString)
                }, { e ->
                    // A failed lookup only reports an error; the partial address is still
                    // published.
                    setError(e)
                    applyParsedAddress(parsedAddress, addressString)
                })
        )
    }

    private fun applyParsedAddress(parsedAddress: Address, addressString: String) {
        // A null completeAddress never matches, so the address is then flagged as custom.
        val enteredAddressMatchesCompleteParsedAddress = parsedAddress.completeAddress?.trim().equals(addressString, ignoreCase = true)
        parsedAddress.isCustomAddress = !enteredAddressMatchesCompleteParsedAddress
        address.value = parsedAddress

        //update UI
        _yourAddressState.value = YourAddressStateV2.ParsedAddress(parsedAddress)
    }

    /**
     * Copies the five fields into the existing Address object without assigning a new value, so
     * observers of address are not notified. If address holds null, nothing is copied.
     */
    fun updateAddress(_address: Address) {
        address.value?.addressLine1 = _address.addressLine1
        address.value?.addressLine2 = _address.addressLine2
        address.value?.addressLine3 = _address.addressLine3
        address.value?.city = _address.city
        address.value?.postalCode = _address.postalCode
    }

    fun onContinue() {
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressContinue)
        validateAddress()
    }

    private fun setError(throwable: Throwable) {
        _yourAddressState.value = YourAddressStateV2.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any pending geocode lookup so its callbacks no longer run once the model is
        // gone.
        compositeDisposable.clear()
    }

    private fun validateAddress() {
        val streetNumberErrorResId =
            if (address.value?.addressLine2.isNullOrBlank()) R.string.error_street_number else null

        val streetNameErrorResId =
            if (address.value?.addressLine3.isNullOrBlank()) R.string.error_street_name else null

        val streetCityErrorResId =
            if (address.value?.city.isNullOrBlank()) R.string.error_city else null

        val streetPostcodeErrorResId =
            if (address.value?.postalCode.isNullOrBlank()) R.string.error_post_code else null

        // Any blank field produces InvalidFields carrying a resource id for each blank field and
        // null for the rest; Completed is emitted only when all four are filled. A null address
        // makes all four blank.
        val invalidFields = if (streetNumberErrorResId != null || streetNameErrorResId != null || streetCityErrorResId != null || streetPostcodeErrorResId != null) {
            YourAddressStateV2.InvalidFields(streetNumberErrorResId, streetNameErrorResId, streetCityErrorResId, streetPostcodeErrorResId)
        } else {
            address.value?.let { YourAddressStateV2.Completed(it) }
        }

        _yourAddressState.value = invalidFields
    }

    companion object {
        private const val GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY"
        private const val DELIMETER_SPACE = " "
        private const val DELIMETER_UNIT = "/"
        private const val DELIMTER_STREET_NUMBER = "-"

        private const val TAG = "MINE"
    }
}
