/*
 * Drives the products screen by turning repository results and apply requests into ProductV2State
 * values on a single LiveData that the screen observes. fetchProductAndOffers loads the catalogue.
 * onApply either launches a new application at once or, for a repeat, fetches the existing
 * application first and then picks a refinance, account-selection or plain launch state from the
 * loan count and eligibility flags. Both repository calls subscribe on the io scheduler, deliver
 * on the main thread and are held in one CompositeDisposable that onCleared clears. onApply stores
 * the application type in a field that the fetch callback reads later.
 */
package au.com.dravalix.dravalix.ui.homeV2.productsv2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.ReferenceId
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ProductsV2ViewModel(
    private val repository: ProductsV2Repository
) : ViewModel() {

    /**
     * Written through value, which must run on the main thread; the Rx callbacks reach it through
     * observeOn, and the screen sees only the read-only productsState.
     */
    private val _productsState = MutableLiveData<ProductV2State>()
    val productsState: LiveData<ProductV2State> = _productsState
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set by onApply and read later by the else branch of the fetchApplication success callback.
     */
    private var loanApplicationType: String? = null
    /**
     * Kept from the last successful fetchApplication, together with the summary passed to it.
     */
    private var loanApplication: LoanApplication? = null
    private var loanSummary: LoanSummary? = null


    fun onApply(
        productType: Int?,
        loanApplicationType: String?,
        loanSummary: LoanSummary?,
        eligibleProduct:String? = null
    ) {
        this.loanApplicationType = loanApplicationType
        // Only a REPEAT type fetches the existing application; any other type starts a fresh form
        // marked NEW.
        if (LoanApplicationType.getByText(loanApplicationType) == LoanApplicationType.REPEAT) {
            fetchApplication(ProductType.getByCode(productType), loanSummary,eligibleProduct)
        } else {
            val byCode = ProductType.getByCode(productType)
            // When getByCode returns null, nothing is launched and no state is posted.
            byCode?.let {
                launchApplication(
                    LoanApplicationForm(
                        byCode,
                        LoanApplicationType.NEW
                    ), ProductType.getByCode(productType),eligibleProduct
                )
            }
        }

    }

    fun fetchProductAndOffers() {

        compositeDisposable.add(
            repository.getProductsAndOffers()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // SkeletonLoading is posted on subscribe, before any result, so the screen
                    // shows placeholders until data or an error arrives.
                    _productsState.value = ProductV2State.SkeletonLoading
                }.subscribe(
                    {

                        // LoadData is always posted first; NoOffers follows only for a non-null
                        // empty offers list, so a null list leaves LoadData as the latest state.
                        _productsState.value = ProductV2State.LoadData(it)
                        if (it.specialOfferDetails?.isEmpty() == true)
                            _productsState.value = ProductV2State.NoOffers
                    },
                    {
                        _productsState.value = ProductV2State.Error(ErrorHelper.getErrorMessage(it))

                    }

                )
        )
    }

    private fun fetchApplication(
        productType: ProductType?,
        applicationSummary: LoanSummary?,
        eligibleProduct:String? = null
    ) {
        compositeDisposable.add(
            repository.fetchApplication()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _productsState.value = ProductV2State.Loading }
                .subscribe(
                    {
                        // The summary and fetched application are stored before branching, so they
                        // are kept whichever state follows.
                        loanSummary = applicationSummary
                        loanApplication = it

                        // A null summary or null loans list gives a null size and falls into else,
                        // as does any count other than 1 or 2.
                        when (applicationSummary?.loans?.size) {
                            2 -> {

                                // After the loop the flag is true only when both loans are flagged
                                // for concurrent refinance; each pass recomputes the same value
                                // from indexes 0 and 1.
                                var isEligibleForConcurrentRefinance = false

                                applicationSummary.loans.forEachIndexed { index, loanInfo ->
                                    isEligibleForConcurrentRefinance =
                                        if (applicationSummary.loans!![0].isEligibleConcurrentRefinance == true &&
                                            applicationSummary.loans!![1].isEligibleConcurrentRefinance == true
                                        ) {
                                            true
                                        } else {
                                            false
                                        }

                                }

                                // When both loans qualify, the dialog state carries the summary
                                // and the fetched application rather than launching anything.
                                if (isEligibleForConcurrentRefinance) {
                                    _productsState.value =
                                        ProductV2State.LaunchSelectAccountDialog(applicationSummary,it)

                                } else {

                                    // A loan eligible for refinance launches the refinance, else
                                    // the application is launched once.
                                    val it1 = applicationSummary.loans?.firstOrNull { it1 ->
                                        it1.isEligibleForRefinance == true &&
                                            it1.isEligibleConcurrentRefinance == true
                                    }
                                    // The refinance uses the matching loan's display balance and
                                    // always builds a PERSONAL_LOAN form, whatever productType was
                                    // requested.
                                    if (it1 != null) {
                                        _productsState.value =
                                            ProductV2State.LaunchRefinance(
                                                it1.balanceDisplayAmount,
                                                LoanApplicationForm.getInstance(
                                                    it,
                                                    ProductType.PERSONAL_LOAN
                                                )
                                            )
                                    } else {
                                        launchApplication(
                                            LoanApplicationForm.getInstance(
                                                it,
                                                productType
                                            ), productType,eligibleProduct
                                        )

                                    }
                                }

                            }
                            1 -> {

                                var idList = arrayListOf<String>()
                                // With one loan the loop runs once: its applicationId, if
                                // non-null, is collected into idList before the refinance check.
                                applicationSummary.loans?.forEach { loanInfo ->
                                    loanInfo.applicationId?.let { it1 -> idList.add(it1) }

                                    if (loanInfo.isEligibleForRefinance == true) {
                                        // The reference id is saved to shared preferences only on
                                        // the refinance path; the launch path leaves it unchanged.
                                        SharedPrefManager.getInstance().referenceId =
                                            ReferenceId(idList)
                                        _productsState.value =
                                            ProductV2State.LaunchRefinance(
                                                loanInfo.balanceDisplayAmount,
                                                LoanApplicationForm.getInstance(
                                                    it,
                                                    ProductType.PERSONAL_LOAN
                                                )
                                            )
                                    } else {
                                        launchApplication(
                                            LoanApplicationForm.getInstance(
                                                it,
                                                productType
                                            ), productType,eligibleProduct
                                        )

                                    }
                                }
                            }
                            else -> {

                                // Reads the type stored by onApply; when it is REPEAT, the fetched
                                // application's loanType is overwritten with REPEAT's text before
                                // the form is built.
                                if (LoanApplicationType.getByText(loanApplicationType) == LoanApplicationType.REPEAT)
                                    it.loanType = LoanApplicationType.REPEAT.text

                                launchApplication(
                                    LoanApplicationForm.getInstance(
                                        it,
                                        productType
                                    ), productType,eligibleProduct
                                )
                            }
                        }
                    }, {
                        val errorMessage = ErrorHelper.getErrorMessage(it)
                        _productsState.value = ProductV2State.Error(errorMessage)

                    })
        )
    }

    /**
     * Posts a refinance state directly without fetching; the balance is converted with toString,
     * so 1250.5 becomes "1250.5" and null becomes "null".
     */
    fun launchRefinance(
        balanceOwing: Double?,
        loanApplication: LoanApplication
    ) {
        _productsState.value =
            ProductV2State.LaunchRefinance(
                balanceOwing.toString(),
                LoanApplicationForm.getInstance(loanApplication, ProductType.PERSONAL_LOAN)
            )
    }

    private fun launchApplication(
        loanApplicationForm: LoanApplicationForm,
        productType: ProductType?,
        eligibleProduct:String? = null
    ) {
        // Every launch goes out with applicationId cleared, including forms built from a fetched
        // application.
        loanApplicationForm.applicationId=null
        Console.log("######## applicationId deleted #######")
        // FREESTYLE wins regardless of eligibleProduct. Otherwise an eligibleProduct equal to
        // ONEDEBT's text selects OneDebt, and anything else selects PL. For example, PERSONAL_LOAN
        // with a null eligibleProduct gives LaunchApplicationPL.
        _productsState.value = when (productType) {
            ProductType.FREESTYLE -> ProductV2State.LaunchApplicationFreestyle(
                loanApplicationForm
            )
            else -> {
                when (eligibleProduct){
                    ProductType.ONEDEBT.text -> {
                        // The form's applicationTypeId is overwritten only on this branch.
                        loanApplicationForm.applicationTypeId ="87001"
                        ProductV2State.LaunchApplicationOneDebt(loanApplicationForm)
                    }
                    else -> ProductV2State.LaunchApplicationPL(loanApplicationForm)
                }
            }

        }

    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes pending fetches, so their callbacks stop writing state once the
        // ViewModel is cleared.
        compositeDisposable.clear()
    }

}
