/*
 * Loads the customer's products and exposes the result to the screen as MyProductsState through
 * LiveData, along with a fixed arrears flag. loadData first sets SkeletonLoading, then sets
 * NoProducts or LoadData from the response, or Error from a failure. The request is tracked in a
 * CompositeDisposable, which is cleared when the ViewModel is cleared.
 */
package au.com.dravalix.dravalix.ui.myproducts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MyProductsViewModel(
    private val sharedPrefManager: SharedPrefManager,
    isArrears: Boolean
) : ViewModel() {
    private val _myProductsState = MutableLiveData<MyProductsState>()
    val myProductsState: LiveData<MyProductsState> get() = _myProductsState
    private val compositeDisposable = CompositeDisposable()

    fun loadData() {
        // A new ApiClient is made on each call, and a missing userDetails sends a null customerId
        // to the request.
        val securedApiInterface = ApiClient().securedApiInterface
        val userDetails = sharedPrefManager.userDetails

        compositeDisposable.add(
            securedApiInterface.getProductDetails(userDetails?.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe runs on the thread that calls loadData, not the main-thread
                    // scheduler, so loadData must be called from the main thread for this value
                    // assignment.
                    _myProductsState.value = MyProductsState.SkeletonLoading
                }
                .subscribe(
                    { data ->
                        _myProductsState.value =
                            if (data.productList.isEmpty()) MyProductsState.NoProducts else MyProductsState.LoadData(
                                data.productList
                            )
                    },
                    { throwable -> showErrorState(throwable) }
                ))
    }

    private fun showErrorState(throwable: Throwable) {
        // ErrorHelper turns the throwable into the message string the Error state carries.
        _myProductsState.value = MyProductsState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes the pending request, so no state is posted after the screen is gone.
        compositeDisposable.clear()
    }

    private val _isInArrears = MutableLiveData<Boolean>()
    val isInArrears: LiveData<Boolean> get() = _isInArrears

    init {
        // Set once from the constructor argument; nothing here changes it afterwards.
        _isInArrears.value = isArrears
    }
}
