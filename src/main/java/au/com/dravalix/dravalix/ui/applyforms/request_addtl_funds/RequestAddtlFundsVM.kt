/*
 * A view model for the step where a customer with debts to consolidate chooses whether to borrow
 * extra funds on top of them. Fetching the application rebuilds a DebtConsolidation, sets up the
 * amount slider and publishes a total summary. Slider moves, duration picks and estimate requests
 * then recompute the total and fetch repayment estimates. Continuing either hands the
 * consolidation forward with an additional-funds flag, or submits it, creating the
 * personal-details application first when there is no application id yet. Every network call
 * reports Loading, Error or a result through one state LiveData, and its subscription is held in a
 * CompositeDisposable.
 */
package au.com.dravalix.dravalix.ui.applyforms.request_addtl_funds

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.CreditRating
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.model.request.RepaymentEstimatesBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanDurationData
import au.com.dravalix.dravalix.ui.applyforms.calculator.LoanSliderData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * When loanApplicationForm is null, the screen can still fetch and show data, but continuing
 * without additional funds reaches neither the create call nor the submit call.
 */
class RequestAddtlFundsVM(
  private val sharedPrefManager: SharedPrefManager,
  val loanApplicationForm: LoanApplicationForm?
) : ViewModel() {

  /**
   * Filled once in init from the cached lookup collection and not exposed to observers.
   */
  private val consolidationDebtTypesSelection =
    MutableLiveData<ArrayList<LookUp>>(arrayListOf())

  private val compositeDisposable = CompositeDisposable()

  private val mutableDebtConsolidation = MutableLiveData<DebtConsolidation>()

  /**
   * One channel for every outcome, so a later Loading or Error replaces an earlier TotalSummary or
   * Proceed for observers.
   */
  private val _state = MutableLiveData<RequestAddtlFundsStates>()

  /**
   * Holds a slider step index, not a currency amount; getLoanAmount turns it into dollars.
   */
  private val selectedAmount = MutableLiveData<Int>()
  private val selectedDuration = MutableLiveData<Int>()
  /**
   * An index into creditRange, read with !! by the label mediator and getSelectedCreditRating.
   */
  private val selectedRiskRating = MutableLiveData<Int>()

  /**
   * Set to false in init; onContinue still returns early if it is ever null.
   */
  private val hasRequestFunds = MutableLiveData<Boolean>()

  private val mutablePaymentOptions = MutableLiveData<ArrayList<ApplyRepayment>>(arrayListOf())
  private val minimumOneDebtLoanAmount = MutableLiveData<Int>()
  /**
   * Recomputed only when selectedAmount changes, so a new debt list alone does not refresh the
   * duration range.
   */
  private val mutableLoanDurationRange = MediatorLiveData<LoanDurationData>()
  private val creditRange = MutableLiveData<List<CreditRating>>(emptyList())
  private val mutableLoanSliderData = MutableLiveData<LoanSliderData>()
  private val riskRatingLabel = MediatorLiveData<Float>()
  private val mutableLoanAmountLabel = MediatorLiveData<Int>()
  /**
   * Split of the minimum additional funds into a whole number of increments (loanMin) plus a
   * remainder (loanOffset), computed in init.
   */
  private var loanOffset: Int = 0
  private var loanMin: Int = 0

  init {
    consolidationDebtTypesSelection.value =
      sharedPrefManager.lookupCollection.consolidatedDebtTypes.toCollection(ArrayList())

    // Indexes creditRange with !!, so it relies on creditRange being assigned (below in init)
    // before any rating is selected.
    riskRatingLabel.addSource(selectedRiskRating) {
      riskRatingLabel.value = creditRange.value!![it].ratingValue.toFloat()
    }

    mutableLoanAmountLabel.addSource(selectedAmount) {
      mutableLoanAmountLabel.value = getLoanAmount()
    }

    mutableLoanDurationRange.addSource(selectedAmount) {
      mutableLoanDurationRange.value = getLoanDurationData()
    }

    hasRequestFunds.value = false

    val productDefaults = sharedPrefManager.productDefaults
    creditRange.value = productDefaults.creditRatingList

    // Example: minimum additional funds 1250 and increment 500 give loanOffset 250 and loanMin
    // 1000.
    loanOffset = productDefaults.minimumOneDebtAdditionalFunds % productDefaults.loanAmountIncrement
    loanMin = productDefaults.minimumOneDebtAdditionalFunds - loanOffset
    minimumOneDebtLoanAmount.value = productDefaults.minimumOneDebtLoanAmount

    Console.log("loanApplication $loanApplicationForm")
  }

  val state: LiveData<RequestAddtlFundsStates> = _state
  val debtConsolidation: LiveData<DebtConsolidation> = mutableDebtConsolidation
  val paymentOptions: LiveData<ArrayList<ApplyRepayment>> = mutablePaymentOptions
  val loanAmountLabel: LiveData<Int> = mutableLoanAmountLabel
  val loanSliderData: LiveData<LoanSliderData> = mutableLoanSliderData
  val loanDurationRange: LiveData<LoanDurationData> = mutableLoanDurationRange

  private fun getLoanIncrement() = sharedPrefManager.productDefaults.loanAmountIncrement

  /**
   * Index 0 or null maps to loanMin + loanOffset, which is exactly the minimum additional funds.
   * Any other index maps to loanMin + index × increment. With the figures above, index 0 gives
   * 1250 and index 2 gives 2000.
   */
  private fun getLoanAmount() =
    loanMin + if (selectedAmount.value == 0 || selectedAmount.value == null) loanOffset
    else
      (selectedAmount.value!! * getLoanIncrement())

  /**
   * Room left for extra funds is the product maximum minus the debt balances, each balance
   * truncated to Int before summing.
   */
  private fun initSlider() {
    var totalDebtConsolidation = 0
    mutableDebtConsolidation.value?.customerDebts?.forEach {
      it?.balanceAmount?.let { amount ->
        totalDebtConsolidation += amount.toInt()
      }
    }

    val productDefaults = sharedPrefManager.productDefaults

    val maximumLoanAmount = productDefaults.maximumLoanAmount - totalDebtConsolidation
    // Number of slider steps above loanMin. Example: product maximum 50000, debts 10000 and
    // loanMin 1000 with increment 500 give (40000 − 1000) / 500 = 78.
    sliderMax = (maximumLoanAmount - loanMin) / productDefaults.loanAmountIncrement

    // set the data on the debt consolidation slider
    mutableLoanSliderData.value =
      LoanSliderData(
        maxAmount = sliderMax,
        defaultProgress = 0,
        minLabel = productDefaults.minimumOneDebtAdditionalFunds,
        maxLabel = maximumLoanAmount
      )
  }

  /**
   * Replacing the consolidation always rebuilds the slider, which restarts at progress 0.
   */
  fun updateDebtConsolidation(_debtConsolidation: DebtConsolidation) {
    mutableDebtConsolidation.value = _debtConsolidation
    //initialise slider values
    initSlider()
  }

  /**
   * Nothing happens until the funds choice and, on the additional-funds path, the consolidation
   * are both present. Choosing additional funds defers submission to a later step.
   */
  fun onContinue() {
    if (hasRequestFunds.value == null)
      return

    if (hasRequestFunds.value == true) {
      if (mutableDebtConsolidation.value == null)
        return
      //additional funds was selected
      //proceed with the additional funds request
      _state.value = RequestAddtlFundsStates.Proceed(mutableDebtConsolidation.value!!, true)
    } else {
      // The submit runs only from the success callback, so a failed create leaves the state at
      // Error and skips submission.
      if (loanApplicationForm?.applicationId == null) {
        // no application yet: create it first, then submit
        createPersonalFromRepeat {
          submitDebtConsolidation()
        }
      } else {
        //no additional funds was selected
        //submit and proceed

        submitDebtConsolidation()
      }
    }
  }

  /**
   * If the form or its personalDetailsPostBody is null, no request is made and the callback is
   * never invoked.
   */
  private fun createPersonalFromRepeat(onSubscribeResult: (() -> Unit)? = null) {
    loanApplicationForm?.personalDetailsPostBody?.let { personalDetailsBody ->

      // pull the customerId from the datastore to post person
      val customerId = sharedPrefManager.userDetails?.customerId
      personalDetailsBody.customerId = customerId

      // add Loan Application specific stuff
      personalDetailsBody.type = loanApplicationForm.productType.code
      // Fixed identifiers are written into the body for every create from this screen.
      personalDetailsBody.leadSourceId = "16"
      personalDetailsBody.applicationTypeId = "87001"
      personalDetailsBody.mediaSource = sharedPrefManager.sourceId
      personalDetailsBody.campaignId = sharedPrefManager.campaignId

      // AppsFlyer attribution is attached only when a source id is stored.
      if (sharedPrefManager.sourceId != null) {
        personalDetailsBody.appsFlyerData = AppsFlyerData(
          appsFlyerId = AppsflyerManager.getInstance().appsFlyerId.toString(),
          mediaSource = sharedPrefManager.sourceId.toString(),
          campaignId = sharedPrefManager.campaignId.toString()
        )
      }

      compositeDisposable.add(
        ApiClient().securedApiInterface
          .postPersonalDetailsV2(personalDetailsBody)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe {
            _state.value = RequestAddtlFundsStates.Loading
          }
          .subscribe({ response ->
            // Process success first, if ok then proceed
            loanApplicationForm.updateFromResponse(response)

            // The id is also copied straight onto the current consolidation, if one exists.
            mutableDebtConsolidation.value?.let { consolidation ->
              response.applicationId?.let { consolidation.applicationId = it }
            }

            //proceed
            onSubscribeResult?.invoke()
          }, { throwable ->
            _state.value = RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(throwable))
          }))
    }
  }

  /**
   * Hands the current application id, possibly null, to the caller.
   */
  fun onBackPressed(getAppIdCallback: ((String?) -> Unit)? = null) {
    getAppIdCallback?.invoke(loanApplicationForm?.applicationId)
  }

  fun getOneDebtApplication(){
    requestOneDebtApplication()
  }

  /**
   * The form's application id, when present, overrides the one on the consolidation. Reason fields
   * are cleared before the request is sent.
   */
  private fun submitDebtConsolidation() {
    mutableDebtConsolidation.value?.apply {
      loanApplicationForm?.applicationId?.let {
        applicationId = it
      }

      // gather data after Request add funds screen
      additionFundsRequested = if (hasRequestFunds.value == true) selectedAmount.value.toString() else "0"
      requestedDuration = selectedDuration.value
      loanReasonDetailed = ""
      loanReasonIds = emptyList()
    }

    // Sends whatever the consolidation holds, even null, and publishes Proceed with false on
    // success.
    compositeDisposable.add(
      ApiClient().securedApiInterface
        .submitDebtConsolidation(mutableDebtConsolidation.value)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe {
          _state.value = RequestAddtlFundsStates.Loading
        }
        .subscribe({
          //proceed
          mutableDebtConsolidation.value?.let {
            _state.value = RequestAddtlFundsStates.Proceed(it, false)
          }
      }, { throwable ->
        _state.value = RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(throwable))
      }))
  }

  /**
   * Written by initSlider each time the consolidation is replaced.
   */
  private var sliderMax = 0

  /**
   * compute total amount including cash request to be applied and debt consolidations
   */
  private fun updateTotalSummary() {
    // Example: debts of 3000.5 and 2000 give 5000.5. With extra funds on and an amount of 1250,
    // the total becomes 6250.5.
    var grandTotal = 0.0
    mutableDebtConsolidation.value?.customerDebts?.forEach {
      it?.balanceAmount?.let { amount ->
        grandTotal += amount
      }
    }

    mutableDebtConsolidation.value?.apply {
      if (hasRequestFunds.value == true) {
        grandTotal += getLoanAmount().toDouble()
        mutableDebtConsolidation.value?.additionFundsRequested = getLoanAmount().toString()
      } else {
        mutableDebtConsolidation.value?.additionFundsRequested = "0"
      }

      requestedDuration = selectedDuration.value
    }

    // Estimates are fetched only for a non-zero duration, and the total is truncated to Int for
    // the request.
    selectedDuration.value?.let {
      if (it != 0)
        fetchRepaymentEstimates(grandTotal.toInt(), it)
    }

    // The minimum check below sets or clears the error on this object before it is published.
    val updatedDebtConsolidation = RequestAddtlFundsStates.TotalSummary(grandTotal, 0.0, mutableDebtConsolidation.value)
    minimumOneDebtLoanAmount.value?.apply {
      // Check that grandTotal is > than minimumOneDebtLoanAmount
      if (grandTotal < this) {
        updatedDebtConsolidation.error = "Minimum total requested amount is ${TextHelper.convertToDisplayFormat(this.toDouble())}"
      } else {
        updatedDebtConsolidation.error = null
      }
    }

    _state.value = updatedDebtConsolidation
  }

  private fun fetchRepaymentEstimates(totalLoanAmount: Int, duration: Int) {
    // Requires a stored customer id. The second condition compares the computed extra-funds
    // amount, not the total, against 0.
    if (sharedPrefManager.userDetails?.customerId != null && getLoanAmount() != 0) {
      val repaymentEstimatesBody = RepaymentEstimatesBody(
          monthlyDuration = duration.toString(),
          // the total including the consolidated debts is passed as the funds requested
          amount = totalLoanAmount,
          riskLevel = getSelectedCreditRating()?.riskLevel,
          customerId = sharedPrefManager.userDetails?.customerId,
          isOneDebt = true
      )

      // request for repayment estimates
      compositeDisposable.add(
        ApiClient().securedApiInterface.getRepaymentEstimates(repaymentEstimatesBody)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe {
            // The success path only fills paymentOptions and does not write a new state.
            _state.value = RequestAddtlFundsStates.Loading
          }
          .subscribe({
            // Publish the repayment estimates
            mutablePaymentOptions.value = it.repaymentEstimates
          }, { throwable ->
            _state.value = RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(throwable))
          })
      )
    }
  }

  /**
   * The application id is sent through toString(), so a missing id is passed as a string too.
   */
  private fun requestOneDebtApplication(){
    compositeDisposable.add(
      ApiClient().securedApiInterface
        .getOneDebtApplication(loanApplicationForm?.applicationId.toString())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe { _state.value = RequestAddtlFundsStates.Loading }
        .subscribe({
          // publish the fetched application
          _state.value = RequestAddtlFundsStates.OneDebtApplication(it)

          //repopulate the debt consolidation data
          val debtConsolidation = DebtConsolidation(
            additionFundsRequested = it.additionFundsRequested.toString(),
            applicationId = it.applicationId,
            customerDebts = it.customerDebts,
            null,
            null
          )
          // Extra funds count as requested only when the stored amount parses to a value above 0.
          debtConsolidation.requestedDuration = it.requestedDurationInt
          debtConsolidation.additionFundsRequested?.let { additionFundsRequested ->
            hasRequestFunds.value = additionFundsRequested.toDouble() > 0
          }
          selectedDuration.value = debtConsolidation.requestedDuration

          // The consolidation and slider are rebuilt before the summary, so the totals use the
          // fetched debts and duration.
          updateDebtConsolidation(debtConsolidation)

          // update the Total summary section of repeat page
          updateTotalSummary()
        }, { throwable ->
          _state.value = RequestAddtlFundsStates.Error(ErrorHelper.getErrorMessage(throwable))
        })
    )
  }

  /**
   * Returns null while no rating is selected, which leaves riskLevel empty in the estimate
   * request.
   */
  private fun getSelectedCreditRating(): CreditRating? =
    if (selectedRiskRating.value == null) null else creditRange.value!![selectedRiskRating.value!!]

  /**
   * The total is the extra-funds amount plus the untruncated debt sum. Example: 1250 + 5000 = 6250
   * falls in the first range, giving 24 to 36 months. Totals of 15001 up to getLoanMaximum, and
   * any total outside both ranges, give 24 to 60 months. Every branch starts at 24.
   */
  private fun getLoanDurationData(): LoanDurationData {
    val totalLoan: Int = getLoanAmount() + getTotalDebtConsolidation().toInt()

    return when (totalLoan) {
      in 2001..15000 ->
        LoanDurationData(
          minMonths = 24,
          maxMonths = 36,
          progress = 24
        )
      in 15001..getLoanMaximum() ->
        LoanDurationData(
          minMonths = 24,
          maxMonths = 60,
          progress = 24
        )
      else ->
        LoanDurationData(
          minMonths = 24,
          maxMonths = 60,
          progress = 24
        )
    }
  }

  /**
   * Sums balances as Double, unlike initSlider and getLoanMaximum, which truncate each balance.
   */
  private fun getTotalDebtConsolidation(): Double{
    var totalDebtConsolidation = 0.0

    mutableDebtConsolidation.value?.customerDebts?.forEach {
      it?.balanceAmount?.let { amount ->
        totalDebtConsolidation += amount
      }
    }

    return totalDebtConsolidation
  }

  /**
   * Upper bound of the second duration range: the product maximum minus the truncated debt total.
   */
  private fun getLoanMaximum(): Int{
    var totalDebtConsolidation = 0
    mutableDebtConsolidation.value?.customerDebts?.forEach {
      it?.balanceAmount?.let { amount ->
        totalDebtConsolidation += amount.toInt()
      }
    }

    val productDefaults = sharedPrefManager.productDefaults

    return productDefaults.maximumLoanAmount - totalDebtConsolidation
  }

  /**
   * Changing the index triggers the amount-label and duration-range mediators, but not the total
   * summary.
   */
  fun setSelectedLoanAmount(index: Int) {
    selectedAmount.value = index
  }

  /**
   * Callers use this to refresh totals and estimates after changing the amount.
   */
  fun requestEstimates() {
    updateTotalSummary()
  }

  /**
   * Each duration change recomputes the summary, which may trigger an estimates request.
   */
  fun setSelectedDuration(duration: Int) {
    selectedDuration.value = duration
    updateTotalSummary()
  }

  /**
   * Resets the slider index to 0, so the amount falls back to the minimum additional funds
   * whatever the choice.
   */
  fun hasRequestFunds(hasRequestFunds: Boolean) {
    this.hasRequestFunds.value = hasRequestFunds
    selectedAmount.value = 0
  }

  /**
   * Disposing cancels in-flight requests, so their callbacks no longer write to LiveData after the
   * view model is cleared.
   */
  override fun onCleared() {
    compositeDisposable.dispose()
    super.onCleared()
  }

  companion object {
    private const val TAG = " MINE"
    private const val DEFAULT_VALUE = 0
  }

}
