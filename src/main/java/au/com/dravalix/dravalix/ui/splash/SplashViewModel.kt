/*
 * Holds a splash-state LiveData that only this view model can set; nothing here posts a value.
 */
package au.com.dravalix.dravalix.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SplashViewModel :
    ViewModel() {
    private val _splashState = MutableLiveData<SplashState>()
    val splashState: LiveData<SplashState>
        get() = _splashState


}
