/*
 * Maps numeric landing codes from notifications to named destinations. getByCode scans the entries
 * in declaration order and returns the first with an equal code.
 */
package au.com.dravalix.dravalix.core.notification

enum class NotificationEvent(val code: Int) {
    PAYMENT_REMINDER(58001),
    LOAN_FUNDED(58002),
    CREDIT_LIMIT_UPDATE(58004),
    ELIGIBLE_TO_APPLY(58005),
    PENDING_APPLICATION(58006),
    FREESTYLE_TRANSACTION(58008),
    EML_ACTIVATE(58009),
    EML_ADD_TO_WALLET(58010),
    EML_SETUP_PIN(58011),
    CREDIT_LIMIT_DECLINED(58012),
    LOAN_IN_ARREARS(58013),
    PAY_ANYONE_EXPIRED_LINK(58014),
    PAY_ANYONE_ACCEPTED_TRANSFER(58015),
    PAY_ANYONE(58017),
    FREESTYLE_ACCOUNT(58018),
    PERKS_PAGE(58019);

    companion object {
        /**
         * A null or unlisted value, such as 58003, returns null.
         */
        fun getByCode(value: Int?): NotificationEvent? {
            for (e in values()) if (e.code == value) return e
            return null
        }
    }
}
