/*
 * Runs the card fetch and the status patch on the IO scheduler and delivers their results on the
 * main thread. Each outcome becomes a FreezeTemporarilyState on a single LiveData that the
 * activity observes. Both requests share one CompositeDisposable, which is cleared when the
 * ViewModel is destroyed.
 */
package au.com.dravalix.dravalix.ui.freezetemporarily

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.freestyle.Freedom
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FreezeTemporarilyViewModel : ViewModel() {
    /**
     * Holds every in-flight request so that onCleared can dispose them and stop late results from
     * changing state.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    private val _freezeTemporarilyState: MutableLiveData<FreezeTemporarilyState> = MutableLiveData()
    val freezeTemporarilyState: LiveData<FreezeTemporarilyState> = _freezeTemporarilyState

    fun fetchFreedom() {
        compositeDisposable.add(ApiClient().securedApiInterface.getFreedom()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freezeTemporarilyState.value = FreezeTemporarilyState.Loading }
                .subscribe({ freedom ->
                    loadFreedom(freedom)
                }, { error ->
                    showErrorState(error)
                }))
    }

    /**
     * Like fetchFreedom, each call builds a new ApiClient and first emits Loading.
     */
    fun patchCardStatus(applicationId: String, cardStatus: String) {
        compositeDisposable.add(ApiClient().securedApiInterface.patchCardStatus(applicationId, cardStatus)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freezeTemporarilyState.value = FreezeTemporarilyState.Loading }
                .subscribe({
                    patchSuccess()
                }, { error ->
                    showErrorState(error)
                }))
    }

    private fun showErrorState(throwable: Throwable) {
        // Failures from either request end up here, turned into a message string by ErrorHelper.
        _freezeTemporarilyState.value = FreezeTemporarilyState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    private fun loadFreedom(freedom: Freedom) {
        _freezeTemporarilyState.value = FreezeTemporarilyState.LoadFreedom(freedom)
    }

    private fun patchSuccess() {
        _freezeTemporarilyState.value = FreezeTemporarilyState.PatchSuccess
    }

    override fun onCleared() {
        super.onCleared()

        compositeDisposable.clear()
    }
}
