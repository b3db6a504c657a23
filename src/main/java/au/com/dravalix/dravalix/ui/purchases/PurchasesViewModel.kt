/*
 * Loads one application's purchases over the secured API and publishes the outcome as
 * PurchasesState through LiveData. fetchPurchases requests on the io scheduler and delivers on the
 * main thread. It sets SkeletonLoading on subscribe, then one of NoPurchases, LoadData or Error.
 * Each subscription goes into compositeDisposable, which onCleared clears when the view model is
 * discarded.
 */
package au.com.dravalix.dravalix.ui.purchases

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PurchasesViewModel(
    private val applicationId: String?, private val isArrears: Boolean = false
): ViewModel() {
    private val _purchasesState = MutableLiveData<PurchasesState>()
    val purchasesState: LiveData<PurchasesState> = _purchasesState

    /**
     * Exposed read-only so the activity can choose its arrears styling.
     */
    val arrearsState: Boolean = isArrears

    private val compositeDisposable = CompositeDisposable()

    fun fetchPurchases(pageNumber: Int) {
        // With no id nothing is requested and no state is set.
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getPurchases(applicationId, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _purchasesState.value = PurchasesState.SkeletonLoading }
                .subscribe(
                    { it ->
                        _purchasesState.value = if  (it.purchases.isNullOrEmpty()) {
                            PurchasesState.NoPurchases
                        } else {
                            PurchasesState.LoadData(it.purchases)
                        }
                    }, {
                        // Turns the throwable into the text the activity shows as a toast.
                        val errorMessage = ErrorHelper.getErrorMessage(it)
                        _purchasesState.value = PurchasesState.Error(errorMessage)
                    })
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
