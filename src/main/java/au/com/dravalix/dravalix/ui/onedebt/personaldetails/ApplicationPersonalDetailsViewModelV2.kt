/*
 * Backs the personal-details step of a loan application: date of birth, four lookup choices
 * (marital, dependants, residential, citizenship) and a home address. On creation it loads the
 * lookup lists from shared preferences and, when the form already holds a personal-details body,
 * maps its stored ids back to LookUp entries and posts an AutoFillFields state. The screen reports
 * choices through the selection and date callbacks, and address search runs requestPlaces, then
 * requestPlaceDetails for a chosen id, then parseLocation, which stores an Address. onContinue
 * copies every selection into the shared form, validates it and posts InvalidFields or Proceed
 * through the one state LiveData.
 */
package au.com.dravalix.dravalix.ui.onedebt.personaldetails

import android.location.Geocoder
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.fillAddressAt
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.Address
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyv2.Place
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place.Field.ADDRESS
import com.google.android.libraries.places.api.model.Place.Field.ADDRESS_COMPONENTS
import com.google.android.libraries.places.api.model.Place.Field.ID
import com.google.android.libraries.places.api.model.Place.Field.LAT_LNG
import com.google.android.libraries.places.api.model.Place.Field.NAME
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

import io.reactivex.disposables.CompositeDisposable

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * loanApplicationForm is shared with the caller and is changed in place by onContinue, so the
 * Proceed state hands back the same instance.
 */
class ApplicationPersonalDetailsViewModelV2(
    private val sharedPrefManager: SharedPrefManager,
    val loanApplicationForm: LoanApplicationForm,
    private var confirmMode: Boolean,
) :
    ViewModel() {
    private val _maritalStatusTypes = MutableLiveData(ArrayList<LookUp>())
    val maritalStatusList: LiveData<ArrayList<LookUp>> = _maritalStatusTypes

    private val _dependentTypes = MutableLiveData(ArrayList<LookUp>())
    val dependantsList: LiveData<ArrayList<LookUp>> = _dependentTypes


    private val _residentialStatuses = MutableLiveData(ArrayList<LookUp>())
    val residentialStatusList: LiveData<ArrayList<LookUp>> = _residentialStatuses

    private var _citizenshipStatuses = MutableLiveData(ArrayList<LookUp>())
    val citizenshipStatusList: LiveData<ArrayList<LookUp>> = _citizenshipStatuses


    /**
     * One channel for every screen event: AutoFillFields from init, Error from lookups,
     * InvalidFields and Proceed from onContinue; exposed further down as
     * applicationPersonalDetailsState.
     */
    private val _state = MutableLiveData<ApplicationPersonalDetailsStateV2>()

    /**
     * Holds the reverse-geocoding subscriptions started by parseLocation; clearing it in onCleared
     * disposes them, so no result lands after the screen is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Starts as an empty list; becomes null after an empty query, a failed search or clearPlaces,
     * and a fresh prediction list after each successful search.
     */
    private val _places = MutableLiveData<ArrayList<Place>?>(ArrayList())
    val places: LiveData<ArrayList<Place>?> = _places

    /**
     * Created once per ViewModel and reused for every autocomplete request it sends.
     */
    private val token: AutocompleteSessionToken = AutocompleteSessionToken.newInstance()

    private val _selectedPlace = MutableLiveData<com.google.android.libraries.places.api.model.Place?>()
    val selectedPlace: LiveData<com.google.android.libraries.places.api.model.Place?> = _selectedPlace

    private val appsFlyerData: AppsFlyerData = AppsFlyerData(AppsflyerManager.getInstance().appsFlyerId.toString(), sharedPrefManager.getCampaignId().toString(), sharedPrefManager.getSourceId().toString())

    /**
     * These selections stay null until init restores them from a saved body or a screen callback
     * sets them; onContinue reads them all.
     */
    private var dob: GregorianCalendar? = null

    private var maritalStatus: LookUp? = null

    private var dependantsStatus: LookUp? = null

    private var residentialStatus: LookUp? = null

    private var citizenshipStatus: LookUp? = null

    private var address: Address? = null

    private var placesClient: PlacesClient? = null

    init {
        val lookupCollection = sharedPrefManager.getLookupCollection()
        _maritalStatusTypes.value = lookupCollection.maritalStatusTypes.toCollection(ArrayList())
        _dependentTypes.value = lookupCollection.dependentTypes.toCollection(ArrayList())
        _residentialStatuses.value = lookupCollection.residentialStatuses.toCollection(ArrayList())
        _citizenshipStatuses.value = lookupCollection.citizenshipStatuses.toCollection(ArrayList())

        Log.d("MINE", "@PersonalDetails loanApplicationForm? $loanApplicationForm")
        // Autofill runs only when an earlier visit left a body on the form; otherwise no
        // AutoFillFields state is posted.
        loanApplicationForm.personalDetailsPostBody?.let { personalDetailsPostBody ->
            // set dob, from string->calendar
            personalDetailsPostBody.birthDate?.let {
                dob = DateTimeFormatter.getDateCalendar(it)
            }

            // set marital status
            maritalStatus = sharedPrefManager.getLookupCollection().maritalStatusTypes.firstOrNull {
                it.key == personalDetailsPostBody.maritalStatusId
            }

            // set dependants
            dependantsStatus = sharedPrefManager.getLookupCollection().dependentTypes.firstOrNull {
                it.key == personalDetailsPostBody.dependentsTypeId
            }

            // set residential status
            residentialStatus = sharedPrefManager.getLookupCollection().residentialStatuses.firstOrNull {
                it.key == personalDetailsPostBody.residentialStatusId
            }

            // set citizenship statuses
            citizenshipStatus = sharedPrefManager.getLookupCollection().citizenshipStatuses.firstOrNull {
                it.key == personalDetailsPostBody.citizenshipId
            }


            // set address
            if (personalDetailsPostBody.addressLine2 != null && personalDetailsPostBody.addressLine3 != null && personalDetailsPostBody.city != null && personalDetailsPostBody.postalCode != null) {
                address = Address(
                    postalCode = personalDetailsPostBody.postalCode ?: "",
                    addressLine1 = personalDetailsPostBody.addressLine1 ?: "",
                    addressLine2 = personalDetailsPostBody.addressLine2 ?: "",
                    addressLine3 = personalDetailsPostBody.addressLine3 ?: "",
                    city = personalDetailsPostBody.city ?: "",
                )
            }


            // do autofill
            val dob = dob?.let { DateTimeFormatter.getAPIDateFromCalendar(it) }
            val address = address?.toString()
            val citizenship = citizenshipStatus?.value
            val dependants = dependantsStatus?.value
            val maritalStatus = maritalStatus?.value
            val residential = residentialStatus?.value

            _state.value = ApplicationPersonalDetailsStateV2.AutoFillFields(dob, maritalStatus, dependants, address, residential, citizenship)
        }

        // Initialise places
        Places.initialize(sharedPrefManager.context, "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(sharedPrefManager.context)
    }

    fun onMaritalStatusSelected(index: Int) {
        // The index must follow the order of the list loaded in init; an index past its end makes
        // ArrayList.get throw.
        maritalStatus = maritalStatusList.value?.get(index)
    }

    fun onDependantsSelected(index: Int) {
        dependantsStatus = dependantsList.value?.get(index)
    }

    fun onResidentialStatusSelected(index: Int) {
        residentialStatus = residentialStatusList.value?.get(index)
    }

    fun onCitizenshipStatusSelected(index: Int) {
        citizenshipStatus = citizenshipStatusList.value?.get(index)
    }

    fun onDatePicked(year: Int, monthIndex: Int, dayOfMonth: Int) {
        // monthIndex is zero-based as in Calendar, so onDatePicked(2000, 0, 15) means 15 January
        // 2000; the time is midnight.
        dob = GregorianCalendar(year, monthIndex, dayOfMonth)
    }


    /**
     * Replaces the whole stored address, including any result parseLocation produced earlier.
     */
    fun onAddressFilled(address: Address) {
        this.address = address
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = "MINE"
        private const val VALIDATION_AGE_MIN = 18
        private const val DELIMETER_SPACE = " "
        private const val DELIMETER_UNIT = "/"
        private const val DELIMTER_STREET_NUMBER = "-"
    }

    /**
     * Moves the current moment back ageLimit years and accepts dob when it is not after that
     * moment. A date picked on today's calendar day 18 years ago passes, since its midnight
     * precedes the current time; the next day fails.
     */
    private fun isAgeValid(dob: GregorianCalendar, ageLimit: Int = VALIDATION_AGE_MIN): Boolean {
        val minimumDate = GregorianCalendar()
        minimumDate.add(Calendar.YEAR, (ageLimit * -1))
        return !minimumDate.before(dob)
    }


    fun parseLocation(place: com.google.android.libraries.places.api.model.Place) {
        val fullAddress = place.address.toString()
        val parse = place.address.toString().split(DELIMETER_SPACE).firstOrNull() // first token, may hold unit and street number

        val address = Address()

        // check if parsed string/first part => literal address
        if (parse != null && parse.contains(DELIMETER_UNIT) && parse.split(DELIMETER_UNIT).size >= 2) {
            // is literal address: unit / street number
            address.addressLine1 = parse.split(DELIMETER_UNIT).firstOrNull()
            address.addressLine2 = parse.split(DELIMETER_UNIT)[1]
        } else {
            // is not literal address
            val maybeNumber = parse?.replace(DELIMTER_STREET_NUMBER, "")?.toIntOrNull()
            maybeNumber?.let {
                // has street number
                address.addressLine2 = parse
            }
        }

        // Without coordinates the token parts are stored at once; otherwise applyParsedAddress
        // runs after geocoding whether it succeeds or fails, and a failure also posts an Error
        // state.
        val geocoder = Geocoder(sharedPrefManager.context)
        val latLng = place.latLng
        if (latLng == null) {
            applyParsedAddress(address, fullAddress)
            return
        }
        // basically reverse geo coding, run in the background and applied on the main thread
        compositeDisposable.add(
            geocoder.fillAddressAt(latLng, address)
                .subscribe({
                    applyParsedAddress(address, fullAddress)
                }, { exception ->
                    setError(exception)
                    applyParsedAddress(address, fullAddress)
                })
        )
    }

    /**
     * With a null completeAddress the nullable equals compares null with a non-null string and
     * returns false, so the address is marked custom.
     */
    private fun applyParsedAddress(address: Address, fullAddress: String) {
        // set address.custom as true, if the complete address different from fullAddress
        address.isCustomAddress = !address.completeAddress?.trim().equals(fullAddress, ignoreCase = true)

        this.address = address
        Log.d(TAG, "what is parsedAddress??? $address")
    }

    private fun setError(throwable: Throwable) {
        // Setting value needs the main thread; Places task listeners added without an executor run
        // there.
        _state.value = ApplicationPersonalDetailsStateV2.Error(ErrorHelper.getErrorMessage(throwable))
    }

    val applicationPersonalDetailsState: LiveData<ApplicationPersonalDetailsStateV2> = _state

    /**
     * The body is created and filled before any validation, so the form keeps the entered values
     * even when an InvalidFields state follows.
     */
    fun onContinue() {
        // check if there is postBody,
        if (loanApplicationForm.personalDetailsPostBody == null) {
            loanApplicationForm.personalDetailsPostBody = PersonalDetailsPostBody()
        }


        loanApplicationForm.personalDetailsPostBody?.apply {
            customerId = sharedPrefManager.getUserDetails()?.customerId
            type = loanApplicationForm.productType.code
            leadSourceId = "16"
            applicationTypeId = "87001"
            birthDate = DateTimeFormatter.getAPIDateFromCalendar(dob)
            residentialStatusId = residentialStatus?.key
            addressLine1 = address?.addressLine1
            addressLine2 = address?.addressLine2
            addressLine3 = address?.addressLine3
            city = address?.city
            postalCode = address?.postalCode
            maritalStatusId = maritalStatus?.key
            dependentsTypeId = dependantsStatus?.key
            citizenshipId = citizenshipStatus?.key

            appsFlyerData = this@ApplicationPersonalDetailsViewModelV2.appsFlyerData
            mediaSource = sharedPrefManager.getSourceId()
            campaignId = sharedPrefManager.getCampaignId()
        }


        // The date error is worked out first but reported only after both address checks pass, so
        // a missing address hides a date error.
        val errorMessage = if (dob == null) {
            R.string.error_dob
        } else if (isAgeValid(dob!!).not()) {
            R.string.error_dob_invalid
        } else {
            null
        }


        // A null address also makes this true, since the safe call yields null.
        if (address?.addressLine2 == null) {
            // address error
            _state.value = ApplicationPersonalDetailsStateV2.InvalidFields(invalidAddress = R.string.error_address)
            return
        }

        if (address?.addressLine3 == null) {
            // address error
            _state.value = ApplicationPersonalDetailsStateV2.InvalidFields(invalidAddress = R.string.error_address)
            return
        }

        if (errorMessage != null) {
            // dob missing or under age
            _state.value = ApplicationPersonalDetailsStateV2.InvalidFields(invalidDob = errorMessage)
            return
        }

        if (address == null) {
            _state.value = ApplicationPersonalDetailsStateV2.InvalidFields(invalidAddress = R.string.error_address)
            return
        }

        // all complete, proceed to screen
        _state.value = ApplicationPersonalDetailsStateV2.Proceed(loanApplicationForm)
    }


    /**
     * Asks for id, name, components, formatted address and coordinates; coordinates let
     * parseLocation reverse-geocode and the formatted address feeds its token split and
     * custom-address check.
     */
    fun requestPlaceDetails(placeId: String) {
        val placeFields: List<com.google.android.libraries.places.api.model.Place.Field> = listOf(
            ID,
            NAME,
            ADDRESS_COMPONENTS,
            ADDRESS,
            LAT_LNG
        )

        val request = FetchPlaceRequest.newInstance(placeId, placeFields)

        val placeTask = placesClient?.fetchPlace(request)
        placeTask?.addOnSuccessListener { response: FetchPlaceResponse ->
            Log.d(TAG, "@requestPlaceDetails response? $response")
            // The raw place is published before parsing, so the screen can show it while reverse
            // geocoding is still pending.
            _selectedPlace.value = response.place
            parseLocation(response.place)
        }
        placeTask?.addOnFailureListener { exception: Exception ->
            // failures are reported
            setError(exception)
        }
    }

    /**
     * An empty query clears suggestions without a network call; other queries are limited to
     * Australian address results and share the session token.
     */
    fun requestPlaces(searchString: String) {
        if (searchString.isEmpty()) {
            _places.value = null
        } else {
            val request = FindAutocompletePredictionsRequest.builder()
                .setCountries("AU")
                .setTypeFilter(TypeFilter.ADDRESS)
                .setQuery(searchString)
                .setSessionToken(token)
                .build()

            val task = placesClient?.findAutocompletePredictions(request)
            task?.addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                val placeOptions = arrayListOf<Place>()
                for (prediction in response.autocompletePredictions) {
                    // getFullText with a null style returns plain text, which becomes the label
                    // paired with the place id for a later requestPlaceDetails call.
                    placeOptions += Place(prediction.placeId, prediction.getFullText(null).toString())
                }
                _places.value = placeOptions
            }
            task?.addOnFailureListener { _: Exception ->
                clearPlaces()
            }
        }
    }

    /**
     * Null here means no suggestions to show, the same value an empty query or a failed search
     * leaves.
     */
    fun clearPlaces() {
        _places.value = null
    }

}
