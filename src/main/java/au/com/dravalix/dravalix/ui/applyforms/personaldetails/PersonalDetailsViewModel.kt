/*
 * Backs the personal-details step of a loan application, holding the applicant's birth date,
 * marital status, dependants, residential and citizenship status and address. Picker options come
 * from the lookup lists in shared preferences, and when the form already holds a personal-details
 * body those values prefill the screen through an auto-fill state. Addresses come from Places:
 * requestPlaces fills the suggestion list, requestPlaceDetails fetches the chosen place, and
 * parseLocation splits the leading number and completes it through the geocoder extension before
 * applyParsedAddress stores it. onContinue copies every selection into the form's post body,
 * validates the address and then the age, and reports the outcome through the state LiveData.
 */
package au.com.dravalix.dravalix.ui.applyforms.personaldetails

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
import au.com.dravalix.dravalix.core.network.ApiClient
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.GregorianCalendar

class PersonalDetailsViewModel(
    val loanApplicationForm: LoanApplicationForm?,
    private var confirmMode: Boolean,
) : ViewModel() {

    companion object {
        /**
         * Minimum age in whole years, used by isAgeValid when no other limit is passed.
         */
        private const val VALIDATION_AGE_MIN = 18
        /**
         * A street-number range such as "10-12" is recognised by removing this character and
         * checking that digits remain.
         */
        private const val DELIMTER_STREET_NUMBER = "-"
        /**
         * Separates unit from street number in a leading token such as "12/34".
         */
        private const val DELIMETER_UNIT = "/"
        private const val DELIMETER_SPACE = " "
        private const val TAG = "MINE"
    }

    private val _personalDetailsState = MutableLiveData<PersonalDetailsState>()
    /**
     * Holds every Rx subscription started here so that onCleared can dispose them together.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val sharedPrefManager: SharedPrefManager = SharedPrefManager.instance

    private val maritalStatusSelection = MutableLiveData(arrayListOf<LookUp>())
    private val dependantsSelection = MutableLiveData(arrayListOf<LookUp>())
    private val residentialSelection = MutableLiveData(arrayListOf<LookUp>())
    private val citizenshipStatusSelection = MutableLiveData(arrayListOf<LookUp>())
    private val _places = MutableLiveData<ArrayList<Place>>(arrayListOf())
    /**
     * One session token is created per ViewModel and reused for every autocomplete request it
     * sends.
     */
    private val token = AutocompleteSessionToken.newInstance()
    private val _selectedPlace = MutableLiveData<com.google.android.libraries.places.api.model.Place>()

    val maritalStatusList: LiveData<ArrayList<LookUp>>
        get() = maritalStatusSelection

    val dependantsList: LiveData<ArrayList<LookUp>>
        get() = dependantsSelection

    val residentialStatusList: LiveData<ArrayList<LookUp>>
        get() = residentialSelection

    val citizenshipStatusList: LiveData<ArrayList<LookUp>>
        get() = citizenshipStatusSelection

    val applicationPersonalDetailsState: LiveData<PersonalDetailsState>
        get() = _personalDetailsState

    val places: LiveData<ArrayList<Place>>
        get() = _places

    val selectedPlace: LiveData<com.google.android.libraries.places.api.model.Place>
        get() = _selectedPlace

    /**
     * Built once in init from the install's AppsFlyer id and the stored campaign and source ids,
     * then attached unchanged to each body in onContinue.
     */
    private val appsFlyerData: AppsFlyerData

    /**
     * The current selections start as null and stay null until prefill or a user pick sets them,
     * and onContinue reads them as they stand.
     */
    private var dob: GregorianCalendar? = null
    private var maritalStatus: LookUp? = null
    private var dependants: LookUp? = null
    private var residentialStatus: LookUp? = null
    private var citizenshipStatus: LookUp? = null
    private var address: Address? = null

    private var placesClient: PlacesClient? = null

    init {
        val deviceAppsflyerId = AppsflyerManager.getInstance().appsFlyerId.toString()
        val uniqueId = sharedPrefManager.sourceId.toString()
        val cmpId = sharedPrefManager.campaignId.toString()
        appsFlyerData = AppsFlyerData(deviceAppsflyerId, cmpId, uniqueId)

        // Each lookup array is copied into a new list so the pickers can index it by position.
        maritalStatusSelection.value = sharedPrefManager.lookupCollection.maritalStatusTypes
            .toCollection(arrayListOf())
        dependantsSelection.value = sharedPrefManager.lookupCollection.dependentTypes
            .toCollection(arrayListOf())
        residentialSelection.value = sharedPrefManager.lookupCollection.residentialStatuses
            .toCollection(arrayListOf())
        citizenshipStatusSelection.value = sharedPrefManager.lookupCollection.citizenshipStatuses
            .toCollection(arrayListOf())

        // Prefill runs only when the form already carries a body; otherwise no AutoFillFields
        // state is emitted.
        loanApplicationForm?.personalDetailsPostBody?.let {
            dob = it.birthDate?.let { dob ->
                DateTimeFormatter.getDateCalendar(dob)
            }
            // Ids are matched against lookup keys, and an id with no matching entry leaves that
            // selection null.
            maritalStatus = sharedPrefManager.lookupCollection.maritalStatusTypes.find { lookup ->
                lookup.key == it.maritalStatusId
            }
            dependants = sharedPrefManager.lookupCollection.dependentTypes.find { lookup ->
                lookup.key == it.dependentsTypeId
            }
            residentialStatus =
                sharedPrefManager.lookupCollection.residentialStatuses.find { lookup ->
                    lookup.key == it.residentialStatusId
                }
            citizenshipStatus =
                sharedPrefManager.lookupCollection.citizenshipStatuses.find { lookup ->
                    lookup.key == it.citizenshipId
                }

            // addressLine1 is not part of this check, so a stored address without it is rebuilt
            // with an empty first line, while a missing second or third line, city or postcode
            // leaves the address null.
            if (it.addressLine2 != null && it.addressLine3 != null && it.city != null && it.postalCode != null) {
                address = Address(
                    postalCode = it.postalCode ?: "", addressLine1 = it.addressLine1 ?: "",
                    addressLine2 = it.addressLine2 ?: "", addressLine3 = it.addressLine3 ?: "",
                    city = it.city ?: ""
                )
            }
            // The view receives display values: the date in API format and each lookup's value
            // rather than its key.
            _personalDetailsState.value = PersonalDetailsState.AutoFillFields(
                dob?.let { calendar -> DateTimeFormatter.getAPIDateFromCalendar(calendar) },
                maritalStatus?.value,
                dependants?.value, address?.toString(),
                residentialStatus?.value,
                citizenshipStatus?.value
            )
        }
        // Places is set up after prefill, so the client is ready before any requestPlaces call
        // reaches it.
        Places.initialize(sharedPrefManager.context, "YOUR_PLACES_API_KEY")
        placesClient = Places.createClient(sharedPrefManager.context)
    }

    /**
     * The index must come from the list in maritalStatusList; one out of range throws, and a null
     * list clears the selection. The other three selection handlers follow the same rule.
     */
    fun onMaritalStatusSelected(index: Int) {
        maritalStatus = maritalStatusSelection.value?.let {
            it[index]
        }
    }

    fun onDependantsSelected(index: Int) {
        dependants = dependantsSelection.value?.let {
            it[index]
        }
    }

    fun onResidentialStatusSelected(index: Int) {
        residentialStatus = residentialSelection.value?.let {
            it[index]
        }
    }

    fun onCitizenshipStatusSelected(index: Int) {
        citizenshipStatus = citizenshipStatusSelection.value?.let {
            it[index]
        }
    }

    /**
     * month is zero-based as in java.util.Calendar, so the view must pass it unchanged from a date
     * picker.
     */
    fun onDatePicked(year: Int, month: Int, dayOfMonth: Int) {
        dob = GregorianCalendar(
            year,
            month,
            dayOfMonth
        )
    }

    fun onAddressFilled(address: Address) {
        this.address = address
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes pending API and geocoder calls, so their callbacks no longer run once the
        // ViewModel is gone.
        compositeDisposable.clear()
    }

    /**
     * The cutoff is today shifted back ageLimit years, keeping the current time of day; a birth
     * date on or before it passes. A birth date exactly 18 years ago, at midnight, falls before
     * the cutoff's time that day and passes, while one a day later fails.
     */
    private fun isAgeValid(dob: GregorianCalendar, ageLimit: Int = VALIDATION_AGE_MIN): Boolean {
        return !GregorianCalendar().apply {
            add(Calendar.YEAR, -ageLimit)
        }.before(dob)
    }

    /**
     * Sends a new personal-details body; on success the form is updated from the response before
     * Proceed is emitted, and with no form the state becomes null.
     */
    private fun postPersonalDetailsBody(data: PersonalDetailsPostBody) {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().postPersonalDetailsV2(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Loading is published as soon as the request is subscribed, before any result
                    // arrives.
                    _personalDetailsState.value = PersonalDetailsState.Loading
                }.subscribe({ response ->
                    loanApplicationForm?.updateFromResponse(response)
                    _personalDetailsState.value =
                        loanApplicationForm?.let {
                            PersonalDetailsState.Proceed(loanApplicationForm)
                        }
                }, { throwable ->
                    _personalDetailsState.value =
                        PersonalDetailsState.Error(ErrorHelper.getErrorMessage(throwable))
                })
        )
    }

    /**
     * Sends edited details; success emits ConfirmChange carrying the form, and the response body
     * is not read.
     */
    private fun editPersonalDetailsBody(data: PersonalDetailsPostBody) {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().patchApplicationPersonalDetails(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _personalDetailsState.value = PersonalDetailsState.Loading
                }.subscribe({
                    _personalDetailsState.value =
                        loanApplicationForm?.let {
                            PersonalDetailsState.ConfirmChange(loanApplicationForm)
                        }
                }, { throwable ->
                    _personalDetailsState.value =
                        PersonalDetailsState.Error(ErrorHelper.getErrorMessage(throwable))
                })
        )
    }

    /**
     * Only the first space-separated word is read here; the geocoder extension fills the remaining
     * parts of the same Address object.
     */
    fun parseLocation(place: com.google.android.libraries.places.api.model.Place){
        val fullAddress = place.address.toString()
        val firstWord = fullAddress.split(DELIMETER_SPACE).firstOrNull()

        // The first word holds either "unit/number" or a (possibly ranged) street number
        val parsedAddress = Address().apply {
            firstWord?.let {
                // "12/34" gives unit "12" in addressLine1 and "34" in addressLine2, and "12/"
                // gives an empty addressLine2.
                if (it.contains(DELIMETER_UNIT) && it.split(DELIMETER_UNIT).size >= 2) {
                    addressLine1 = it.split(DELIMETER_UNIT).firstOrNull()
                    addressLine2 = it.split(DELIMETER_UNIT)[1]
                } else if (it.replace(DELIMTER_STREET_NUMBER, "").toIntOrNull() != null) {
                    addressLine2 = firstWord
                }
            }
        }

        val geocoder = Geocoder(sharedPrefManager.context)
        val latLng = place.latLng
        // Without coordinates there is nothing to geocode, so only the parsed number is kept.
        if (latLng == null) {
            applyParsedAddress(parsedAddress, fullAddress)
            return
        }
        // The lookup runs in the background and its result is applied on the main thread.
        compositeDisposable.add(
            geocoder.fillAddressAt(latLng, parsedAddress)
                .subscribe({
                    // Both outcomes end in applyParsedAddress, so a chosen place always replaces
                    // the stored address.
                    applyParsedAddress(parsedAddress, fullAddress)
                }, { e ->
                    // When the lookup fails, the parts already parsed are still stored.
                    setError(e)
                    applyParsedAddress(parsedAddress, fullAddress)
                })
        )
    }

    /**
     * The rebuilt text is compared with the Places address ignoring case; when completeAddress is
     * null the comparison is false and the address is marked custom.
     */
    private fun applyParsedAddress(parsedAddress: Address, fullAddress: String) {
        // Mark the address as custom when the parsed parts don't rebuild the original text
        val parsedFullAdress = parsedAddress.completeAddress?.trim()
        val isParsedSamewithFullAddress = parsedFullAdress.equals(fullAddress, true)
        parsedAddress.isCustomAddress = isParsedSamewithFullAddress.not()
        // Only the stored address changes; no state is emitted, so onContinue sees it on the next
        // tap.
        this.address = parsedAddress
        Log.d(TAG,"what is parsedAddress??? ${parsedAddress}")
    }

    /**
     * Turns any throwable into a displayable message and publishes it as an Error state.
     */
    private fun setError(fillInStackTrace: Throwable) {
        _personalDetailsState.value = PersonalDetailsState.Error(ErrorHelper.getErrorMessage(fillInStackTrace))
    }

    fun onContinue() {
        // A fresh body is created so the fields below can be written even on a first visit.
        if (loanApplicationForm?.personalDetailsPostBody == null) {
            loanApplicationForm?.personalDetailsPostBody = PersonalDetailsPostBody()
        }
        loanApplicationForm?.personalDetailsPostBody?.also {
            it.customerId = sharedPrefManager.userDetails?.customerId
            // leadSourceId is written as a fixed value on every submission.
            it.type = loanApplicationForm.productType.code
            it.leadSourceId = "16"
            it.birthDate = dob?.let { calendar ->
                DateTimeFormatter.getAPIDateFromCalendar(calendar)
            }
            // Each id is copied from the selection's key and is null when nothing was chosen.
            it.residentialStatusId = residentialStatus?.key

            it.addressLine1 = address?.addressLine1
            it.addressLine2 = address?.addressLine2
            it.addressLine3 = address?.addressLine3
            it.city = address?.city
            it.postalCode = address?.postalCode

            it.maritalStatusId = maritalStatus?.key
            it.dependentsTypeId = dependants?.key
            it.citizenshipId = citizenshipStatus?.key

            it.appsFlyerData = appsFlyerData
            it.mediaSource = sharedPrefManager.sourceId
            it.campaignId = sharedPrefManager.campaignId
        }
        // A null birth date gives the missing-date message, a valid date under the age limit gives
        // the invalid-date message, and anything else gives no error.
        val invalidDobResId = when {
            dob == null -> {
                R.string.error_dob
            }
            !isAgeValid(dob!!) -> {
                R.string.error_dob_invalid
            }
            else -> {
                null
            }
        }

        // The address check runs before the date check, so with both missing only the address
        // error is shown; a null address also lands here.
        if (address?.addressLine2 == null) {
            _personalDetailsState.value =
                PersonalDetailsState.InvalidFields(
                    null, null, null, R.string.error_address,
                    null, null
                )
            return
        }
        // InvalidFields takes one message id per field, with the date first and the address
        // fourth.
        if (invalidDobResId != null) {
            _personalDetailsState.value =
                PersonalDetailsState.InvalidFields(
                    invalidDobResId, null, null, null,
                    null, null
                )
            return
        }
        if (address == null) {
            _personalDetailsState.value =
                PersonalDetailsState.InvalidFields(
                    null, null, null, R.string.error_address,
                    null, null
                )
            return
        } else {
            _personalDetailsState.value =
                loanApplicationForm?.let {
                    PersonalDetailsState.Proceed(loanApplicationForm)
                }
        }
    }

    /**
     * Requests the id, name, address components, full address text and coordinates, which
     * parseLocation and the geocoder step read.
     */
    fun requestPlaceDetails(placeId: String) {
        val placeFields = listOf(
            com.google.android.libraries.places.api.model.Place.Field.ID,
            com.google.android.libraries.places.api.model.Place.Field.NAME,
            com.google.android.libraries.places.api.model.Place.Field.ADDRESS_COMPONENTS,
            com.google.android.libraries.places.api.model.Place.Field.ADDRESS,
            com.google.android.libraries.places.api.model.Place.Field.LAT_LNG
        )
        val placeRequest = FetchPlaceRequest.newInstance(placeId, placeFields)
        placesClient?.fetchPlace(placeRequest)?.addOnSuccessListener { response ->
            Log.d("MINE", "@requestPlaceDetails response? $response")
            // The raw place is published to the view and also parsed into the stored address.
            _selectedPlace.value = response.place
            parseLocation(response.place)

        }?.addOnFailureListener { exception: Exception ->
            setError(exception)
        }
    }

    fun requestPlaces(query: String) {
        // An empty query clears the suggestions instead of sending a request.
        if (query.isEmpty()) {
            _places.value = null
        } else {
            // Predictions are restricted to addresses in Australia.
            val requestAutocomplete =
                FindAutocompletePredictionsRequest.builder()
                    .setCountries("AU")
                    .setTypeFilter(TypeFilter.ADDRESS)
                    .setQuery(query)
                    .setSessionToken(token)
                    .build()

            placesClient?.findAutocompletePredictions(requestAutocomplete)?.addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                val placeList = arrayListOf<Place>()
                response.autocompletePredictions.forEach {
                    // Each suggestion keeps the place id for requestPlaceDetails and the full text
                    // for display, without styling spans.
                    placeList.add(Place(it.placeId, it.getFullText(null).toString()))
                }
                _places.value = placeList
            }?.addOnFailureListener {
                // A failed lookup empties the list rather than showing an error.
                clearPlaces()
            }
        }
    }

    /**
     * Null is published rather than an empty list, so observers must handle a null value.
     */
    fun clearPlaces() {
        _places.value = null
    }
}
