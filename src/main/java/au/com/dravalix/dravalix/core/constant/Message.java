/*
 * User-facing text kept as string constants: dialog titles, messages and button labels, validation
 * errors, status notes, and the fixed cost figures and disclosures for each loan-size band. They
 * are compile-time constants copied into each class that uses them, so changing the wording means
 * rebuilding those callers. Several values contain \n line breaks, which split them into separate
 * lines when shown.
 */
package au.com.dravalix.dravalix.core.constant;

public class Message {

    public static final String CALL_CONTENT = "You're about to call Lendco";
    public static final String CLOSE = "Close";
    public static final String EMPTY_FIELD = "Empty field";

    //alerts
    public static final String ALERT_LOC_CREDIT_LIMIT_TITLE = "Line of Credit";
    /**
     * Each alert is built from constants that share a prefix, such as ALERT_LOC_CREDIT_LIMIT with
     * its _TITLE, _MESSAGE and _OK parts. Keep the set together when adding or renaming one.
     */
    public static final String ALERT_LOC_CREDIT_LIMIT_MESSAGE = "If you wish to request to increase or decrease your credit limit, please log into your Members Area via our website at www.lendco.example. If you have any questions, please contact us on 1300 000 000.";
    public static final String ALERT_LOC_CREDIT_LIMIT_OK = "Ok";
    /**
     * The UPDATE_LOC and TERMINATE_UPDATE constants give the texts for a credit-limit change
     * request: proceed and cancel buttons, approved and declined outcomes, and a confirm-to-cancel
     * prompt with its own yes and no labels.
     */
    public static final String UPDATE_LOC_PROCEED = "Proceed";
    public static final String UPDATE_LOC_CANCEL = "Cancel";
    /**
     * The title is a single space, so it shows as blank while still being a non-empty string.
     */
    public static final String UPDATE_LOC_TITLE = " ";
    public static final String UPDATE_LOC_APPROVED = "Credit limit updated";
    public static final String UPDATE_LOC_DECLINED = "Request unsuccesful";
    public static final String TERMINATE_UPDATE_TITLE = "Are you sure you want to cancel your credit limit update request?";
    public static final String TERMINATE_UPDATE_YES = "Yes, cancel";
    public static final String TERMINATE_UPDATE_NO = "Go back";
    public static final String YOUR_UPDATE_REQUEST_CANCELLED = "Your update request has been cancelled";
    public static final String ALERT_BANK_TITLE = "Exit loan application?";
    public static final String ALERT_BANK_MESSAGE = "You're few steps away from completing your application.";
    public static final String ALERT_BANK_CONTINUE = "Continue";
    public static final String ALERT_BANK_EXIT = "Save and Exit";
    public static final String ALERT_CREDIT_TITLE = "Credit History";
    public static final String ALERT_CREDIT_MESSAGE = "The interest rate you are offered may differ from the interest rate shown and will be based on your personal circumstances and credit history";
    public static final String ALERT_CREDIT_OK = "Ok";
    /**
     * The two ALERT_FINANCIAL answers are full phrases rather than plain Yes/No, so the button
     * text itself states the choice.
     */
    public static final String ALERT_FINANCIAL_TITLE = "Please confirm?";
    public static final String ALERT_FINANCIAL_MESSAGE = "Can you confirm if you are able to repay this loan?";
    public static final String ALERT_FINANCIAL_YES = "I can repay";
    public static final String ALERT_FINANCIAL_NO = "Likely not";
    /**
     * In the force-update dialog, the negative button is labelled Exit rather than a dismiss
     * option.
     */
    public static final String ALERT_FORCE_UPDATE_TITLE = "Update to new version";
    public static final String ALERT_FORCE_UPDATEL_MESSAGE = "There is a new version of Lendco available";
    public static final String ALERT_FORCE_UPDATE_YES = "Update";
    public static final String ALERT_FORCE_UPDATE_NO = "Exit";


    //Loan Details
    public static final String NO_LOAN = "No active loan";
    public final static String CALCULATING_NEXT_PAYMENT_CONTENT = "Your repayment will soon be updated.";
    public final static String CALCULATING_OUTSTANDING_BALANCE_CONTENT = "Your outstanding balance will soon be updated.";
    public final static String CALCULATING_AMOUNT = "Calculating amount";

    //Login selection
    public static final String FEATURE = "feature";

    //Pay Loan
    public static final String HAS_PENDING_PAYMENT = "You have a pending payment";

    //Loan application
    public final static String ERROR_PIN_INCORRECT = "You've entered the wrong PIN, please try again";
    public final static String PIN_RESENT = "We've sent your temprary PIN to your mobile";

    //Apply personal loan
    public final static String ERROR_YOU_HAVE_OPEN_APPLICATION = "Looks like you already have an open application with us";
    /**
     * The age range appears only in this text; nothing in this class checks it.
     */
    public final static String ERROR_UNDERAGE = "You need to be 18 to 65 years of age";

    //Apply personal info
    public final static String ERROR_PIN_MISMATCH = "Pin mismatch";

    //Set passcode
    public final static String ERROR_NO_CONNECTION = "Please connect to internet and try again";

    //Privacy
    public final static String ERROR_AGREE_PCEA = "Please agree to Privacy Consent and Electronic Authorisation";
    public final static String ERROR_AGREE_INTEGRITY = "Please agree that your information given is correct and accurate";

    //Employment
    public final static String ERROR_NO_EMPLOYMENT = "Please select your employment status";
    public final static String ERROR_NO_INDUSTRY = "Please select your industry";
    public final static String ERROR_NO_COMPANY_NAME = "Please enter your company name";
    public final static String ERROR_INVALID_COMPANY_NUMBER = "Please enter your work phone number";
    public final static String ERROR_NO_TIME_EMPLOYER = "Please select time with employer";

    //Address
    public final static String ERROR_NO_ADDRESS = "Please enter your addresss";
    public final static String ERROR_NO_RESIDENT = "Please select your residential status";
    public final static String ERROR_NO_DEPENDENTS = "Please select number of dependants";
    public final static String ERROR_NO_MARITAL = "Please select your marital status";

    public final static String ERROR_NO_DOB = "Please enter your date of birth";

    //Income
    public final static String ERROR_INCOME_OVER = "The amount you get paid into your account should not exceed $20,000 per month";
    public static final String ERROR_NO_PAY_FREQ = "Please select your pay frequency";
    public final static String ERROR_NO_INCOME = "Please enter your income (after tax)";
    public final static String ERROR_NO_PAY_DATE = "Please enter the date when you next get paid";

    //Expenses
    public static final String ERROR_NO_RENT_EXPENSE = "Please enter your rent or mortgage repayments per month";
    public static final String ERROR_NO_LIVING_EXPENSE = "Please enter your usual expenses per month";
    public static final String ERROR_NO_OTHER_DEBT = "Please enter your other debt";


    /**
     * A single lowercase word, unlike the sentences around it, as is FEATURE above; keep its case
     * exactly.
     */
    public static final String DENIED = "denied";


    // Card status
    public static final String CARD_ACTIVATED = "Your card will be\nactivated shortly.";
    public static final String CARD_FROZEN = "Card Frozen";

    //Full amount
    public static final String FORBIDDEN_RESCHEDULE = "Sorry you can't reschedule your current loan";
    public static final String LOADING_OPTIONS = "We're still checking if you're current repayment is eligible to reschedule";

    public static final String MFA_METHOD_UNSUPPORTED = "Unsupported Aunthentication method. Please contact your bank";

    //Calculation
    public static final String DESC_SACC = "If you borrow between $200 and $2,000, the cost of borrowing would be:";
    public static final String DESC_MACC = "If you borrow between $2,100 and $5,000, the cost of borrowing would be:";
    public static final String DESC_PL = "If you borrow between $5,001 and $15,000, the cost of borrowing would be:";

    public static final String EST_SACC = "11 - 20% of the principal borrowed";
    public static final String EST_MACC = "$400";
    public static final String EST_PL = "4 - 8% of the principal borrowed";

    /**
     * Names ending in MACCPL hold one value shared by the MACC and PL bands. SACC has its own late
     * and dishonour texts but no interest or comparison text.
     */
    public static final String INTEREST_MACCPL = "8.99% - 29.99%";

    /**
     * Both ranges end in **, which points to the second footnote in the matching WARNING text.
     */
    public static final String COMPARISON_MACC = "24.24% - 46.68% per annum**";
    public static final String COMPARISON_PL = "11.69% - 36.07% per annum**";

    public static final String MONTHLY_LOAN = "4% of the principal borrowed";

    public static final String LATE_SACC = "$5.00 per day";
    public static final String LATE_MACCPL = "$15.00";

    public static final String DISHONOUR_SACC = "$25.00";
    public static final String DISHONOUR_MACCPL = "$15.00";

    /**
     * The \n\n sequences split the footnotes into paragraphs, and the leading * and ** markers tie
     * each footnote to the rate figures above.
     */
    public static final String WARNING_MACC = "*This interest rate is based on the Annual Percentage Rate (APR). Our APR is calculated daily by applying the daily APR and charged in arrears on the outstanding balance of your loan to the date your payment is due.\n\n**This comparison rate is based on our medium loan for an amount of $2,500 over 2 years and a $400 establishment fee.\n\n*WARNING: This comparison rate is true only for the example given and may not include all fees and different terms, fee or other loan amounts might result in a different comparison rate";
    public static final String WARNING_PL = "*This interest rate is based on the Annual Percentage Rate (APR). Our APR is calculated daily by applying the daily APR and charged in arrears on the outstanding balance of your loan to the date your payment is due.\n\n**This comparison rate is based on our personal loan for an amount of $10,000 over 3 years and a 4-8% establishment fee.\n\n *WARNING: This comparison rate is true only for the example given and may not include all fees and different terms, fee or other loan amounts might result in a different comparison rate";

    public static final String LATE_FEE_SACC = "This fee is charged when you go over your agreed loan term.\n";

    public static final String LATE_FEE_MACC = "This fee is charged each time you defer your repayment by more than 5 days from the original scheduled date.";

    /**
     * Same wording as LATE_FEE_MACC, but kept as a separate constant so either can change on its
     * own.
     */
    public static final String LATE_FEE_PL = "This fee is charged each time you defer your repayment by more than 5 days from the original scheduled date.";

}
