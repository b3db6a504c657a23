/*
 * Maps product text or a numeric code to a product type. Text values are distinct, so getByText
 * finds at most one entry, ignoring case.
 */
package au.com.dravalix.dravalix.core.constant

enum class ProductType(val code: Int, val text: String) {
    FREESTYLE(1, "CCC"),
    PERSONAL_LOAN(2, "PL"),
    MEDIUM_AMOUNT_CREDIT_CONTRACT(2, "MACC"),
    SMALL_AMOUNT_CREDIT_CONTRACT(2, "SACC"),
    AUTOPAY(0, "APY"),
    ONEDEBT(2, "OneDebt"),
    REFINANCE(0, "Refinance");

    companion object {
        fun getByText(text: String?): ProductType? {
            ProductType.values().forEach {
                if (it.text.equals(text, ignoreCase = true))
                    return it
            }
            return null
        }

        /**
         * Several entries share a code, so the first in declaration order wins: 2 gives
         * PERSONAL_LOAN and 0 gives AUTOPAY, never their later siblings.
         */
        fun getByCode(code: Int?): ProductType? {
            ProductType.values().forEach {
                if (code != null && it.code == code)
                    return it
            }
            return null
        }
    }
}
