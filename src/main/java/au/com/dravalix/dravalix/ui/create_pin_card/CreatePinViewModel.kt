/*
 * Drives the create-PIN flow, starting with a fetch of the Freedom record as soon as the view
 * model is created. If the record's PIN is already changed, the state becomes AddToWallet, or Init
 * when standalone. If the PIN is not changed, an access token is refreshed, saved and handed to
 * emlManager before the state becomes Init. pinUpdate runs emlManager's PIN update for the loaded
 * record and refetches on success, so the same branching picks the next state. Every request posts
 * Loading on subscribe and Error on failure, and all subscriptions share one CompositeDisposable.
 */
package au.com.dravalix.dravalix.ui.create_pin_card

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.freestyle.Freedom
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinState.AddToWallet
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinState.Error
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinState.Init
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinState.Loading
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreatePinViewModel(
    private val standalone: Boolean,
    private val emlManager: EmlManager,
    private val sharedPrefManager: SharedPrefManager
) : ViewModel() {

    val createPinState: LiveData<CreatePinState> get() = mutableCreatePinState
    private val mutableCreatePinState = MutableLiveData<CreatePinState>()

    private val compositeDisposable = CompositeDisposable()

    /**
     * Stays null until the first fetch succeeds, and pinUpdate does nothing while it is null.
     */
    private var freedom: Freedom? = null

    /**
     * This block must stay below mutableCreatePinState and compositeDisposable, because
     * initializers run top to bottom and fetchData uses both.
     */
    init {
        fetchData()
    }

    fun pinUpdate(activity: Activity) {
        freedom?.let {
            emlManager.showUpdatePin(activity, it.companyId, it.externalAccountId)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnSubscribe { mutableCreatePinState.value = Loading }
                ?.subscribe({
                    fetchData()
                }, { throwable ->
                    setErrorState(throwable)
                    logError(throwable.message)
                })?.run {
                    compositeDisposable.add(this)
                }
        }
    }

    private fun fetchData() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.freedom
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { mutableCreatePinState.value = Loading }
                .subscribe({
                    freedom = it
                    // For example, pinChanged true with standalone false emits
                    // AddToWallet(companyId, externalAccountId), and with standalone true it emits
                    // Init. pinChanged false goes to the token refresh.
                    if (it.pinChanged && standalone) {
                        mutableCreatePinState.value = Init
                    } else {
                        if (it.pinChanged) {
                            mutableCreatePinState.value = AddToWallet(it.companyId, it.externalAccountId)
                        } else {
                            // PIN not changed yet: refresh the token before the PIN can be set
                            initRefreshedToken()
                        }
                    }
                }, {
                    setErrorState(it)
                })
        )
    }

    private fun initRefreshedToken() {
        compositeDisposable.add(ApiClient().securedApiInterface.refreshToken.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { mutableCreatePinState.value = Loading }
            .flatMapCompletable {
                sharedPrefManager.setAppToken(it.accessToken)
                emlManager.initAuthToken()
            }.subscribe({
                mutableCreatePinState.value = Init
            }, {
                setErrorState(it)
            })
        )
    }

    private fun setErrorState(throwable: Throwable) {
        mutableCreatePinState.value = Error(ErrorHelper.getErrorMessage(throwable))
    }

    private fun logError(error: String?) {
        FirebaseCrashlytics.getInstance().log(error.toString())
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes pending requests, so their callbacks no longer set state after the
        // view model is gone.
        compositeDisposable.clear()
    }
}
