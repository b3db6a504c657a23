/*
 * Turns any thrown error into an MmeError and then into a message to show, logging each error to
 * Crashlytics on the way. getMmeError parses the server's JSON error body for HTTP 400, 401 and
 * 500, and gives fixed texts for other statuses, timeouts, other I/O errors and JSON errors. The
 * getErrorMessage overloads then prefer the user error, then the message, then the generic text.
 */
package au.com.dravalix.dravalix.core.helper

import au.com.dravalix.dravalix.core.network.MmeError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.io.Reader
import java.net.SocketTimeoutException
import org.json.JSONException
import retrofit2.HttpException

object ErrorHelper {
    private const val IO_ERROR = "Please check your internet connection and try again."
    const val GENERIC_ERROR = "Something went wrong. Please try again later."
    private const val SOCKET_ERROR = "Server took too long to respond"
    private const val JSON_ERROR = "Json Error"

    fun logError(throwable: Throwable?) {
        if (throwable == null) return
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    fun getMmeError(error: Throwable): MmeError {
        logError(error)
        // Branch order matters: SocketTimeoutException is an IOException, so it is checked first
        // to keep its own message.
        return when (error) {
            is HttpException -> {
                val errorReader: Reader? = error.response()?.errorBody()?.charStream()
                if (errorReader == null) {
                    return MmeError(message = GENERIC_ERROR)
                } else {
                    return when (error.code()) {
                        400, 401, 500 -> {
                            try {
                                Gson().fromJson(
                                    error.response()?.errorBody()?.charStream(),
                                    MmeError::class.java
                                )
                            } catch (jsonSyntaxException: JsonSyntaxException) {
                                logError(jsonSyntaxException)
                                // The parse failure is logged as well, so one bad response records
                                // two exceptions.
                                return  MmeError(message = GENERIC_ERROR)
                            }
                        }
                        else -> MmeError(message = GENERIC_ERROR)
                    }
                }
            }
            is SocketTimeoutException -> {
                MmeError(message = SOCKET_ERROR)
            }
            is IOException -> {
                MmeError(message = IO_ERROR)
            }
            is JSONException -> MmeError(message = JSON_ERROR)
            else -> MmeError(message = GENERIC_ERROR)
        }
    }

    @JvmStatic
    fun getErrorMessage(t: Throwable): String {
        val mmeError = getMmeError(t)
        return if (mmeError.hasUserError()) mmeError.userError!! else mmeError.message ?: GENERIC_ERROR
    }

    /**
     * Uses the same preference order as the Throwable overload, for an MmeError already in hand;
     * null gives GENERIC_ERROR.
     */
    fun getErrorMessage(mmeError: MmeError?): String {
        return if (mmeError == null) {
            GENERIC_ERROR
        } else if (mmeError.hasUserError()) {
            mmeError.userError!!
        } else mmeError.message ?: GENERIC_ERROR
    }
}
