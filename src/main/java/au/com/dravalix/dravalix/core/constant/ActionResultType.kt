/*
 * Maps integer action result codes to named outcomes; getByCode scans the values in declaration
 * order and returns null for a null or unmatched code, so 4 gives CREDIT_LIMIT_SUCCESS.
 */
package au.com.dravalix.dravalix.core.constant

enum class ActionResultType(val code: Int) {
    LOGIN_TO_BANK(1),
    ALTERNATIVE_OFFER(2),
    WARNING_WITH_ALTERNATIVE_OFFER(3),
    CREDIT_LIMIT_SUCCESS(4),
    FOR_APPROVAL(5),
    REQUEST_REJECTED(6),
    REQUEST_UNAVAILABLE(7);

    companion object {
        fun getByCode(value: Int?): ActionResultType? {
            ActionResultType.values().forEach {
                if (value != null && it.code == value)
                    return it
            }
            return null
        }
    }
}
