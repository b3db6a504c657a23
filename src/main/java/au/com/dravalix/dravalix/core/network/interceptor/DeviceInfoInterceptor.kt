/*
 * OkHttp interceptor that adds a DeviceInfo header to every outgoing request, with the value read
 * from shared preferences on each call.
 */
package au.com.dravalix.dravalix.core.network.interceptor

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import okhttp3.Interceptor
import okhttp3.Response

class DeviceInfoInterceptor : Interceptor {
    companion object {
        private const val HEADER_KEY = "DeviceInfo"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any DeviceInfo value the caller already set rather than adding a
        // second one.
        val response = chain.proceed(
            chain.request()
                .newBuilder()
                .header(
                    HEADER_KEY,
                    SharedPrefManager.getInstance().deviceInfo.toString()
                )
                .build()
        )

        return response
    }
}
