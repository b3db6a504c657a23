package au.com.dravalix.dravalix.core.model.freestyle

/**
 * Pairs each card status name with a numeric code string, and fromString matches names regardless
 * of case, so "active" gives ACTIVE.
 */
enum class CardStatus(val text: String?, val code: String) {
    ACTIVE("Active", "1"),
    PRE_ACTIVE("PreActive", "2"),
    INACTIVE("Inactive", "3"),
    DEACTIVATED("Deactivated", "4"),
    LOST_OR_STOLEN("LostOrStolen", "5"),
    EXPIRED("Expired", "6"),
    SUSPECTED_FRAUD("SuspectedFraud", "7"),
    CLOSED("Closed", "8"),
    PIN_TRIES_EXCEED("InactivePinTriesExceeded", "9"),
    EML_INACTIVE("EmlInactive", "10"),
    REPLACED("Replaced", "11"),
    NULL(null, "12");

    companion object {
        @JvmStatic
        fun fromString(text: String?): CardStatus {
            if (text == null) return NULL
            // NULL has null text and never equals non-null input, so it is returned only as the
            // fallback for null or unmatched text.
            return values().find { it.text.equals(text, true) } ?: NULL
        }
    }
}
