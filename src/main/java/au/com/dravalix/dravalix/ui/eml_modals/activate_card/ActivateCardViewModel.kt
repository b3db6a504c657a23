/*
 * Drives the activate-card screen by publishing ActivateCardState values through one LiveData.
 * Construction requests the freestyle contract for the application id and marks the activate-card
 * screen as seen in shared preferences. Loading is set on subscribe. The result is then DefaultUi,
 * or Error, or, when the contract already has a virtual card, a second request for freestyle info
 * whose success becomes CloseActivity. activateCardClick depends on the contract kept from the
 * first request, and onCleared disposes every pending request.
 */
package au.com.dravalix.dravalix.ui.eml_modals.activate_card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.FreestyleContract
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ActivateCardViewModel(
        private val applicationId: String? = null,
        private val sharedPrefManager: SharedPrefManager? = null,
        private var isGooglePayInstalled: Boolean?,
        private var isGooglePayEnabled: Boolean?,
        private val isFromSettings: Boolean?,
) : ViewModel() {
    /**
     * Set only by a successful fetchFreestyleContract; activateCardClick reads its contract URL.
     */
    private var freestyleContract: FreestyleContract? = null
    private val compositeDisposable = CompositeDisposable()
    private val _activateCardState = MutableLiveData<ActivateCardState>()

    val freestyleActivateCardState: LiveData<ActivateCardState> get() = _activateCardState

    /**
     * The request starts in the constructor, so observers attaching later receive whichever state
     * was set last through LiveData's latest-value delivery.
     */
    init {
        fetchFreestyleContract()
        sharedPrefManager?.setSeenActivateCard()
    }

    fun fetchFreestyleContract() {
        compositeDisposable.add(ApiClient().securedApiInterface.getFreestyleContract(applicationId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _activateCardState.value = ActivateCardState.Loading }
                .subscribe(
                        { freestyleContract ->
                            this.freestyleContract = freestyleContract
                            // A contract with a virtual card already exists, so the card info is loaded and the screen closes
                            if (freestyleContract.hasVirtualCard == true) {
                                fetchFreestyleInfo()
                            } else {
                                _activateCardState.value = ActivateCardState.DefaultUi
                            }
                        },
                        { setErrorState(it) }
                )
        )
    }

    private fun fetchFreestyleInfo() {
        // Only success matters here; the returned info is discarded, and a null customer id is
        // passed through to the request unchanged.
        compositeDisposable.add(ApiClient().securedApiInterface.getFreestyleInfo(sharedPrefManager?.userDetails?.customerId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // isFromSettings is forwarded so the view can tell how the screen was
                            // opened when it closes.
                            _activateCardState.value = ActivateCardState.CloseActivity(isFromSettings)
                        },
                        ::setErrorState
                ))
    }

    fun activateCardClick() {
        // Before the contract arrives, or when it has no URL, the click sets no state and does
        // nothing.
        if(freestyleContract?.contractUrl != null) {
            _activateCardState.value = ActivateCardState.LaunchFreestyleContractWV(freestyleContract?.contractUrl)
        }
    }

    private fun setErrorState(throwable: Throwable) {
        _activateCardState.value = ActivateCardState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes in-flight requests so their callbacks do not set state after the view
        // model is gone.
        compositeDisposable.clear()
    }
}
