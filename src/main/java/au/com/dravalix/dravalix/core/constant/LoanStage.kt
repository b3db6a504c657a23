/*
 * Maps numeric stage codes to named loan stages. Declaration order does not follow code order:
 * BANK_SECTION is 22 but sits after BANK at 47. Each code appears once, so a code resolves to at
 * most one stage.
 */
package au.com.dravalix.dravalix.core.constant

enum class LoanStage(val code: Int) {
    NEW(0) ,
    INITIAL(1) ,
    CANCELLED(6) ,
    EMPLOYMENT(44) ,
    INCOME(45) ,
    EXPENSE(46) ,
    BANK(47) ,
    BANK_SECTION(22) ,
    ALTERNATIVE_OFFER(59) ,
    ESIGN_GENERATE(7) ,
    ESIGN(8) ,
    SIGN_OFF(39) ,
    PAY_PLAN(40) ,
    PAY_PLAN_COVID19(77),
    UNDERWRITING(13) ,
    UNDERWRITING_2(58),
    FUNDED(38) ,
    DECLINED(15) ,
    ARREARS(56),
    ARREARS_M0(26) ,
    CCC_WITHDRAWAL(67) ,
    REPAID(24) ,
    HARDSHIP_REQUESTED(31) ,
    RECALL_PROMISE(62) ,
    BANK_INCOME_CYCLE(70) ,
    DEBT_AGREEMENT_VOTING(55) ,
    LITIGATION_PREVIEW(63),
    OVERDUE_HOLD(65) ,
    RECALL(61),
    REFERRED_TO_EXTERNAL_AGENCY(37) ,
    SUSPENDED(71) ,
    HARDSHIP_APPROVED(32) ,
    HARDSHIP_DECLINED(33) ,
    UNDER_DEBTP_AGREEMENT(35),
    DEBT_DETAILS(92),
    REMOVE_A_DEBT(93);

    companion object {
        /**
         * Scans every value and returns the one whose code equals the input, so 38 gives FUNDED;
         * null or an unlisted code such as 2 returns null.
         */
        fun getByCode(value: Int?): LoanStage? {
            LoanStage.values().forEach {
                if (value != null && it.code == value)
                    return it
            }
            return null
        }
    }
}
