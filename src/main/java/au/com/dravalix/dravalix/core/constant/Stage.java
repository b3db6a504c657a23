/*
 * Plain int constants with no methods, so any int can stand where a stage is expected; the 18
 * values are distinct but not in declaration order, and APPLY, at -1, is the only negative one.
 */
package au.com.dravalix.dravalix.core.constant;

/**
 * Numeric codes of the loan application stages.
 */
public class Stage {

    public static final int APPLY = -1;

    public static final int APPLICATION_SUBMITTED = 2;

    public static final int DECLINE = 15;

    public static final int REFERRED_AGENCY = 37;

    public static final int BANK_DETAILS = 22;

    public static final int UNDERWRITING = 13;

    public static final int EMPLOYMENT = 44;

    public static final int INCOME_EXPENSE = 45;

    public static final int BANK_STATEMENT = 47;

    public static final int FUND_SENT = 38;

    public static final int PAYMENT_PLAN = 40;

    public static final int SIGNED_OFF = 39;

    public static final int ESIGN_SENT = 7;

    public static final int ESIGN_SHOWN = 8;

    /**
     * ESIGN_SENT, ESIGN_SHOWN and ESIGN_ACCEPTED take the consecutive values 7, 8 and 9.
     */
    public static final int ESIGN_ACCEPTED = 9;

    public static final int OVERDUE = 56;

    public static final int PRE_ESIGN = 59;

    public static final int LOC_WITHDRAWAL = 67;
}
