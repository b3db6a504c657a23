/*
 * Shows an add-to-wallet screen whose action button passes a company id and an external account id
 * to EmlManager.addToWallet; both ids arrive as intent extras set by launch. The returned stream
 * runs on the io scheduler and reports back on the main thread. There, result 3 clears back to
 * home, any other result just closes the screen, and errors are only logged. Each subscription
 * goes into a CompositeDisposable that onDestroy clears.
 */
package au.com.dravalix.dravalix.ui.add_to_wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.EmlManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_add_to_wallet.*

class AddToWalletActivity : BaseActivity(), View.OnClickListener {

    // Stays null until onCreate reads the extras; -1 (DEFAULT_COMPANY_ID) means the extra was
    // absent.
    private var companyId: Int? = null
    private var externalAccountId: String? = null

    private lateinit var emlManager: EmlManager

    private var compositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_to_wallet)

        emlManager = EmlManager.getInstance()

        compositeDisposable = CompositeDisposable()

        imgAction.setOnClickListener(this)
        ivClose.setOnClickListener(this)

        intent.apply {
            if (this != null) {
                // A missing company extra comes back as DEFAULT_COMPANY_ID, which
                // launchEmlAddToWallet treats as no company; a missing external id stays null.
                companyId = getIntExtra(EXTRA_COMPANY_ID, DEFAULT_COMPANY_ID)
                externalAccountId = getStringExtra(EXTRA_EXTERNAL_ID)
            }
        }
    }

    private fun launchEmlAddToWallet() {
        // Copied into locals so the null checks below can smart-cast the mutable fields.
        val companyId = companyId
        val externalAccountId = externalAccountId
        // Without both ids a tap does nothing: no request, no message, and the screen stays open.
        if (companyId != null && companyId != DEFAULT_COMPANY_ID && externalAccountId != null) {
            // addToWallet may return null, in which case the safe calls skip subscribing entirely.
            emlManager
                .addToWallet(companyId, externalAccountId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(
                    AndroidSchedulers.mainThread()
                )
                ?.subscribe(
                    {
                        // Result code 3 sends the user back to home
                        when (it) {
                            3 -> {
                                gotoHomeAndClearTop()
                            }
                            else -> {
                                finish()
                            }
                        }
                    },
                    {
                        logError(it.message)
                    }
                )
                ?.let { compositeDisposable?.add(it) }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            imgAction.id -> {
                launchEmlAddToWallet()
            }
            ivClose.id -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Clearing disposes pending subscriptions so the result callback cannot finish or navigate
        // from a destroyed activity.
        compositeDisposable?.clear()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_COMPANY_ID = "company_id"
        private const val EXTRA_EXTERNAL_ID = "external_id"

        private const val DEFAULT_COMPANY_ID = -1

        fun launch(activity: Activity, companyId: Int, externalId: String) {
            activity.startActivity(Intent(activity, AddToWalletActivity::class.java).apply {
                putExtra(EXTRA_COMPANY_ID, companyId)
                putExtra(EXTRA_EXTERNAL_ID, externalId)
            })
        }
    }
}
