package au.com.dravalix.dravalix.core.network.interceptor

import android.widget.Toast
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import okhttp3.Interceptor
import okhttp3.Response

class AuthErrorInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A 401 sends the user to passcode entry with a short notice, and a new Response is
        // returned in place of the server's.
        if (response.code() == 401) {
            PasscodeEntryActivity.launchSessionExpire(MyApplication.getInstance())
            Toast.makeText(MyApplication.getInstance(), "You've been logged out!", Toast.LENGTH_SHORT).show()
            return Response.Builder().build()
        }
        return response
    }
}
