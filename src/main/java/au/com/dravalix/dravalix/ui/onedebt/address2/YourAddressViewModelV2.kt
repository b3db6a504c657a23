/*
 * Turns a chosen Places result into an editable Address and checks that the address is complete.
 * It fetches the place details, splits the unit and street number from the first word of the
 * formatted address, and lets the Geocoder fill in the other fields. It then publishes the result
 * through both the address and yourAddressState LiveData. updateAddress copies the user's edits
 * into that same Address, and onContinue checks its required fields before emitting Completed or
 * InvalidFields.
 */
package au.com.dravalix.dravalix.ui.onedebt.address2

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

class YourAddressViewModelV2(private val appContext: Application) : AndroidViewModel(appContext) {

    private val _yourAddressState = MutableLiveData<YourAddressStateV2>()
    val yourAddressState: LiveData<YourAddressStateV2> = _yourAddressState

    val address: MutableLiveData<Address> = MutableLiveData(Address())

    private val token = AutocompleteSessionToken.newInstance()
    /**
     * Holds the last place fetched by requestPlaceDetails.
     */
    private val selectedPlace = MutableLiveData<Place>()
    private var placesClient: PlacesClient? = null
    private val compositeDisposable = CompositeDisposable()

    init {
        Places.initialize(appContext, "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(appContext)
    }

    /**
     * If placesClient is null the call does nothing, and no state is emitted.
     */
    fun requestPlaceDetails(placeId: String) {
        val request = FetchPlaceRequest.newInstance(
            placeId,
            listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS, Place.Field.ADDRESS, Place.Field.LAT_LNG)
        )
        // On success the place is stored and parsed, and on failure an Error state is emitted.
        placesClient?.fetchPlace(request)
            ?.addOnSuccessListener { response ->
                selectedPlace.value = response.place
                parseLocation(response.place)
            }?.addOnFailureListener {
                setError(it)
            }
    }

    /**
     * For "3/12 Smith St" the first word "3/12" gives addressLine1 "3" and addressLine2 "12". For
     * "10-12 Smith St" the dashes are dropped to test "1012" as an integer, so addressLine2
     * becomes "10-12". A first word such as "Unit" sets neither line. "3/" splits into two parts,
     * so addressLine2 becomes empty.
     */
    fun parseLocation(place: Place) {
        val addressString = place.address.toString()
        // The first token holds either "unit/number" or a plain (possibly ranged) street number
        val testAddress = addressString.split(DELIMETER_SPACE).firstOrNull()
        val fetchedAddress = Address()
        testAddress?.also {
            if (it.contains(DELIMETER_UNIT) && it.split(DELIMETER_UNIT).size >= 2) {
                fetchedAddress.addressLine1 = it.split(DELIMETER_UNIT).firstOrNull()
                fetchedAddress.addressLine2 = it.split(DELIMETER_UNIT)[1]
            } else if (testAddress.replace(DELMITER_STREET_NUMBER, "").toIntOrNull() != null) {
                fetchedAddress.addressLine2 = testAddress
            }
        }

        val geoCoder = Geocoder(appContext)
        val latLng = place.latLng
        // With no coordinates the Geocoder step is skipped, and only the unit and number parsed
        // above are published.
        if (latLng == null) {
            applyParsedAddress(fetchedAddress, addressString)
            return
        }
        compositeDisposable.add(
            geoCoder.fillAddressAt(latLng, fetchedAddress)
                .subscribe({
                    applyParsedAddress(fetchedAddress, addressString)
                }, { e ->
                    setError(e)
                    applyParsedAddress(fetchedAddress, addressString)
                })
        )
    }

    private fun applyParsedAddress(fetchedAddress: Address, addressString: String) {
        // A null completeAddress never equals the non-null place string, so the address counts as
        // custom. It also counts as custom when the Geocoder's full address differs from the
        // place's text other than by case or edge spaces.
        fetchedAddress.isCustomAddress = fetchedAddress.completeAddress?.trim().equals(addressString, ignoreCase = true).not()
        address.value = fetchedAddress
        _yourAddressState.value = YourAddressStateV2.ParsedAddress(fetchedAddress)
    }

    /**
     * Only the five address fields are copied, and any other fields of the current Address are
     * kept.
     */
    fun updateAddress(_address: Address) {
        // Edits the current Address in place without a new value, so observers of address are not
        // notified and isCustomAddress is left as it was.
        address.value?.addressLine1 = _address.addressLine1
        address.value?.addressLine2 = _address.addressLine2
        address.value?.addressLine3 = _address.addressLine3
        address.value?.city = _address.city
        address.value?.postalCode = _address.postalCode
    }

    fun onContinue() {
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressContinue)
        // Validation reads address.value as updateAddress left it, so edits must be applied before
        // this call.
        validateAddress()
    }

    private fun setError(throwable: Throwable) {
        _yourAddressState.value = YourAddressStateV2.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any pending Geocoder lookup, so its callbacks do not run after the ViewModel is
        // gone.
        compositeDisposable.clear()
    }

    /**
     * A null or blank street number, street name, city or postcode gives that field's error
     * resource. A null address fails all four checks. addressLine1 is never checked, so the unit
     * is optional.
     */
    private fun validateAddress() {
        val addressLine2Error = if (address.value?.addressLine2.isNullOrBlank()) {
            R.string.error_street_number
        } else null
        val addressLine3Error = if (address.value?.addressLine3.isNullOrBlank()) {
            R.string.error_street_name
        } else null
        val cityError = if (address.value?.city.isNullOrBlank()) {
            R.string.error_city
        } else null
        val postcodeError = if (address.value?.postalCode.isNullOrBlank()) {
            R.string.error_post_code
        } else null

        // Completed is only emitted when all four errors are null. Otherwise every field's error,
        // or null, goes into a single InvalidFields state.
        val state = if (addressLine2Error == null &&
            addressLine3Error == null &&
            cityError == null &&
            postcodeError == null
        ) {
            address.value?.let { YourAddressStateV2.Completed(it) }
        } else {
            YourAddressStateV2.InvalidFields(addressLine2Error, addressLine3Error, cityError, postcodeError)
        }

        _yourAddressState.value = state
    }

    companion object {
        private const val DELIMETER_SPACE = " "
        private const val DELIMETER_UNIT = "/"
        private const val DELMITER_STREET_NUMBER = "-"
        private const val TAG = "MINE"
    }
}
