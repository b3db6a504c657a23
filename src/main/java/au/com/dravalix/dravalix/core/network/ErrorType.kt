/*
 * Maps numeric error codes from the server onto named error kinds. getByCode scans every constant
 * and returns null for a null or unknown code.
 */
package au.com.dravalix.dravalix.core.network

enum class ErrorType(val code: Int) {
    GENERIC(0),
    INVALID_VERIFICATION(1),
    INVALID_VERIFICATION_LAST_ATTEMPT(2),
    VERIFICATION_EXPIRE(3),
    INSUFFICIENT_LOAN_REASONS(4);

    companion object {
        fun getByCode(value: Int?): ErrorType? {
            for (type in values()) {
                if (type.code == value) {
                    return type
                }
            }

            return null
        }
    }
}
