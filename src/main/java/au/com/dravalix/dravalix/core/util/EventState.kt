package au.com.dravalix.dravalix.core.util

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
class EventState<out T>(private val content: T) {
    private var isHandled = false

    /**
     * Returns the content and prevents its use again.
     */
    val contentIfNotHandled: T?
        get() {
            // The first read returns the content and later reads return null, so a redelivered
            // event is acted on once.
            return if (isHandled) {
                null
            } else {
                isHandled = true
                content
            }
        }
}
