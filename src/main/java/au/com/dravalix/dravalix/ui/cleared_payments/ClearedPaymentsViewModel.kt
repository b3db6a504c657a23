/*
 * Fetches past repayments for one application and publishes each step as a ClearedPaymentState
 * through LiveData. loadData runs the request on the IO scheduler and delivers results on the main
 * thread. It posts SkeletonLoading when the subscription starts, then NoLoans, LoadData or Error.
 * Each subscription is kept so that onCleared can dispose of it.
 */
package au.com.dravalix.dravalix.ui.cleared_payments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * ClearedPaymentsViewModel contains LiveData data to make the UI show loading or show cleared payments
 */
class ClearedPaymentsViewModel(
  private val applicationId: String?
) : ViewModel() {
  private val _clearedPaymentState = MutableLiveData<ClearedPaymentState>()
  val clearedPaymentState: LiveData<ClearedPaymentState>
    get() = _clearedPaymentState
  private val compositeDisposable = CompositeDisposable()

  fun loadData() {
    // Without an id, no request is made and no state is posted.
    applicationId ?: return

    compositeDisposable.add(
      ApiClient().securedApiInterface.getPastRepayments(applicationId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe {
          // This runs on the thread that calls loadData, so loadData must be called on the main
          // thread for this direct value assignment.
          _clearedPaymentState.value = ClearedPaymentState.SkeletonLoading
        }
        .subscribe(
          { pastRepaymentResponse ->
            _clearedPaymentState.value =
              if (pastRepaymentResponse.isNullOrEmpty())
                // An empty list shows the no-payments message rather than an empty list.
                ClearedPaymentState.NoLoans
              else
                ClearedPaymentState.LoadData(pastRepaymentResponse)
          },
          { error ->
            _clearedPaymentState.value =
              ClearedPaymentState.Error(ErrorHelper.getErrorMessage(error))
          }
        )
    )
  }

  override fun onCleared() {
    super.onCleared()
    // Disposing the pending requests stops results from arriving after the view model is gone.
    compositeDisposable.clear()
  }
}
