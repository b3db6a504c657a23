package au.com.dravalix.dravalix.core.util

import android.util.Log

class Console private constructor() {
    private var tag = "TRACE"

    // Logcat truncates long entries, so the content is logged in 4000-character chunks.
    fun largeLog(content: String) {
        // A 9000-character string is logged as 4000, then 4000, then 1000 characters.
        if (content.isNotEmpty() && content.length > 4000) {
            Log.d(instance.tag, "\n" + content.substring(0, 4000))
            largeLog(content.substring(4000))
        } else {
            Log.d(instance.tag, "\n$content")
        }
    }

    companion object {
        private val instance = Console()
        fun log(message: String) {
        }
    }

}
