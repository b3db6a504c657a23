/*
 * Base for fragments hosted by a BaseActivity, sharing the host's loading dialog and adding
 * Mixpanel tracking helpers. onCreate subscribes to EventBus.publisher and forwards each
 * BusMessage into a LiveData shared by all BaseFragment instances, separate from the activities'
 * LiveData. Unlike in BaseActivity, this subscription lasts from onCreate until onDestroy disposes
 * it, not only while resumed.
 */
package au.com.dravalix.dravalix.core.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.util.BusMessage
import au.com.dravalix.dravalix.core.util.EventBus
import au.com.dravalix.dravalix.core.widgets.LoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

abstract class BaseFragment : Fragment() {

    var dialog: LoadingDialog? = null
    private lateinit var mmeMixpanelManager: MMEMixpanelManager

    private var disposable: Disposable? = null

    fun track(event: MMAnalyticsEvents) {
        mmeMixpanelManager.track(event)
    }

    fun time(event: MMAnalyticsEvents) {
        mmeMixpanelManager.time(event)
    }

    fun trackWithProperties(event: MMAnalyticsEvents, properties: Map<String, String>) {
        mmeMixpanelManager.track(event, properties)
    }

    companion object {
        /**
         * Shared by every BaseFragment. clearBus resets it to an empty BusMessage so later
         * observers do not get the old message.
         */
        private val eventResult: MutableLiveData<BusMessage> = MutableLiveData()
    }

    val eventResult: LiveData<BusMessage>
        get() = BaseFragment.eventResult

    fun clearBus() {
        BaseFragment.eventResult.value = BusMessage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws ClassCastException if the host is not a BaseActivity. Otherwise the fragment
        // shows the same dialog object as its host.
        dialog = (requireActivity() as BaseActivity).getLoadingDialog()

        disposable = EventBus.publisher
                .filter { e -> e is BusMessage }
                .map { e -> e as BusMessage }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { e -> BaseFragment.eventResult.value = e }

        activity?.let {
            // The manager is initialized before getInstance is called. track, time and
            // trackWithProperties throw if used before this runs.
            MMEMixpanelManager.initializeInstance(it)
        }

        mmeMixpanelManager = MMEMixpanelManager.getInstance()
    }

    override fun onDestroy() {
        super.onDestroy()

        disposable?.dispose()
    }
}
