/*
 * Int codes for how a loan is displayed, covering loan-only states and states with a line of
 * credit. The values run from 0 to 9 with no repeats, so each can be a distinct switch label; a
 * new state needs a new value such as 10.
 */
package au.com.dravalix.dravalix.core.constant;

public class LoanDisplayType {
    // Loan Only
    public static final int LOAN_PAST = 0;
    public static final int LOAN_UP_TO_DATE_SINGLE = 1;
    public static final int LOAN_UP_TO_DATE_MULTIPLE = 2;
    public static final int LOAN_ARREARS_SINGLE = 3;
    public static final int LOAN_ARREARS_MULTIPLE = 4;

    // Loan with Line of Credit
    public static final int LOAN_LINE_OF_CREDIT_SINGLE = 5;
    public static final int LOAN_LINE_OF_CREDIT_MULTIPLE = 6;
    public static final int LOAN_LINE_OF_CREDIT_SINGLE_ARREARS = 7;
    public static final int LOAN_PAYMENT_PLAN = 8;
    public static final int LOAN_LINE_OF_CREDIT_PAYMENT_PLAN = 9;



}
