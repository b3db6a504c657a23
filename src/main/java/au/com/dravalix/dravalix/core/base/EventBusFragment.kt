package au.com.dravalix.dravalix.core.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import au.com.dravalix.dravalix.core.util.BusMessage
import au.com.dravalix.dravalix.core.util.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * [EventBusFragment] provides access to data published by [EventBus]
 */
abstract class EventBusFragment : Fragment() {

    /**
     * Held in the companion, so every EventBusFragment instance shares one LiveData, and a message
     * posted earlier stays visible to fragments created later.
     */
    companion object {
        private val busResult = MutableLiveData<BusMessage>()
    }

    /**
     * LiveData used for observing latest published data
     */
    val eventResult: LiveData<BusMessage> get() = busResult

    private var disposable: Disposable? = null

    /**
     * Clears the [busResult]
     */
    fun clearBus() {
        // Posts an empty BusMessage rather than null, so observers still receive an emission.
        busResult.value = BusMessage()
    }

    /**
     * Subscribes to [EventBus] and assigns the [disposable]
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each live instance subscribes separately and writes into the shared LiveData. Switching
        // to the main thread is required because LiveData value assignment must run there.
        disposable = EventBus.publisher
            .filter { it is BusMessage }
            .map { it as BusMessage }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { busResult.value = it }
    }

    /**
     * Cleans the [disposable]
     */
    override fun onDestroy() {
        super.onDestroy()

        // Ends this instance's subscription; the shared LiveData keeps its last value.
        disposable?.dispose()
    }
}
