package au.com.dravalix.dravalix.core.network.interceptor

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import okhttp3.Interceptor
import okhttp3.Response

class AuthErrorInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A 401 sends the user to passcode entry with a short notice, on the main thread; the
        // server's response still goes back to the caller, which sees the call fail.
        if (response.code() == 401) {
            val context = MyApplication.getInstance()
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, "You've been logged out!", Toast.LENGTH_SHORT).show()
                PasscodeEntryActivity.launchSessionExpire(context)
            }
        }
        return response
    }
}
