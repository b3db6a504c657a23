/*
 * Maps status codes to loan statuses, a numbering separate from LoanStage: FUNDED is 7 here and 38
 * there; null or unmatched codes return null.
 */
package au.com.dravalix.dravalix.core.constant

enum class LoanStatus(val code: Int) {
    APPLY_NOW(0),
    APPLICATION(1),
    UNDERWRITING(2),
    CANCELLED(6),
    FUNDED(7),
    PAY_PLAN(9),
    DECLINED(5),
    ARREARS(14),
    REPAID(10);

    companion object {
        fun getByCode(value: Int?): LoanStatus? {
            LoanStatus.values().forEach {
                if (value != null && it.code == value)
                    return it
            }
            return null
        }
    }
}
