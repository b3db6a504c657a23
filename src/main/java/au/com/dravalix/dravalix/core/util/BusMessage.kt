/*
 * A message posted on the event bus, holding the sender's class name, an action and an optional
 * payload.
 */
package au.com.dravalix.dravalix.core.util

data class BusMessage(
    val className: String? = "",
    val action: EventAction? = EventAction.NONE,
    val obj: Any? = null
) {
    enum class EventAction {
        RELOAD, EXIT, ALERT, NONE, IS_FROM_PERKS_TAB
    }
}
