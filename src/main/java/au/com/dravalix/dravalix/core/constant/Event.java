/*
 * Fixed label strings grouped into three nested classes: Screen holds screen names, Click holds
 * action names, and Conversion holds success and failure outcomes. Callers read them as
 * Event.Screen.HOME and similar without creating any instance, because the fields are compile-time
 * constants. The compiler copies these values into each caller, so callers must be recompiled
 * after a value changes.
 */
package au.com.dravalix.dravalix.core.constant;

public class Event {


    /**
     * Each value is the literal label text, so spaces and capitals are part of it. Strings that
     * differ only in spacing, such as "Apply - Income" and "Apply  - Reason", are distinct labels.
     */
    public class Screen {
        public static final String HOME = "Home";
        public static final String MY_ACCOUNT = "My Account";
        public static final String LOGIN = "Log in";
        public static final String SIGNUP = "Sign up";
        public static final String RESPONSIBLE_LENDING = "Responsible Lending";
        public static final String COMPLAINTS = "Complaints";
        public static final String TERMS_OF_USE = "Terms Of Use";
        public static final String PRIVACY_POLICY = "Privacy Policy";
        public static final String CREDIT_GUIDE = "Credit Guide";
        public static final String SECURITY_POLICY = "Security Policy";
        public static final String HELP = "Help";
        public static final String CONTACT_US = "Contact us";
        public static final String MFA_CAPTCHA = "MFA Captcha";
        public static final String MFA_NETCODE = "MFA NetCode";
        public static final String MFA_ONLINE_SECURITY = "MFA Online Security";
        public static final String MFA_PERSONAL = "MFA Personal Icons";
        public static final String MFA_SELECT_PROFILE = "MFA Select Profile";
        public static final String RESET_PASS = "Reset Password";
        public static final String INCOME = "Apply - Income";
        public static final String EMPLOYMENT_DETAILS = "Apply - Employment";
        public static final String ADDRESS_DETAILS = "Apply - Address";
        public static final String BANK_LIST = "Apply - Bank List";
        public static final String ACCOUNT_SELECTION = "Apply - Account Selection";
        public static final String VERIFY_BANK = "Apply - Bank Verify";
        public static final String REPEAT_REVIEW = "Repeat - Review";
        public static final String VIEW_REPAYMENTS = "Apply - View Repayments";
        public static final String APPLY_SET_PASSCODE = "Apply - Set passcode";
        public static final String APPLY_PERSONAL_INFO = "Apply - Personal info";
        public static final String LOC_INITIAL_WITHDRAW = "Line of Credit Initial Withdraw";
        /**
         * This value has two spaces after "Apply", as do REASON_FOR_LOAN, DISCLOSURE and CONTRACT.
         * Changing the spacing produces a different label string.
         */
        public static final String CONDITIONALLY_APPROVED_DETAILS = "Apply  - Conditionally Approved";
        public static final String PRIVACY = "Privacy Consent";
        public static final String LOAN_APPLICATION = "Loan Application";
        public static final String LOC_INFO = "Line of Credit Info";
        public static final String LIVE_CHAT = "Live Chat";
        public static final String CALL = "Call Us";
        public static final String LOGIN_SELECTION = "Login Selection";
        public static final String REASON_FOR_LOAN = "Apply  - Reason";
        public static final String ALTERNATE_OFFERS = "Apply - Alternate Offers";
        public static final String DISCLOSURE = "Apply  - Disclosure";
        public static final String CONTRACT = "Apply  - Contract";
        public static final String LOAN_DETAILS = "Loan Details";
        public static final String LOAN_HISTORY = "Loan History";
        public static final String PAYMENT_HISTORY = "Payment History";
        public static final String PAYMENT = "Payment";
        public static final String PERSONAL_DETAILS = "Apply - Personal";
        /**
         * Here and in DETAILS_LOAN_SCHEDULE the value has two spaces after "Details"; keep them
         * exactly when reusing or matching the label.
         */
        public static final String DETAILS_LOAN_SUMMARY = "Details  - Loan Summary";
        public static final String DETAILS_LOAN_SCHEDULE = "Details  - Schedule";
        public static final String MISSED_PAYMENTS = "Missed Payments";
        public static final String COSTS = "Costs";
        public static final String VIEW_COSTS = "View Costs";
        public static final String CALCULATOR = "Apply - Calculator";
        public static final String LEGAL = "Legal";

    }

    /**
     * Every value except END_SESSION and LOGOUT starts with "Button Click - "; those two are plain
     * phrases without the prefix.
     */
    public class Click {
        public static final String SIGNIN_GOOGLE = "Button Click - Sign in Google";
        public static final String SIGNIN_FB = "Button Click - Sign in FB";
        public static final String SIGN_UP_EMAIL = "Button Click - Sign up Email";
        public static final String APPLY_PERSONAL_LOAN = "Button Click - Apply Personal Loan";
        public static final String APPLY_LOC = "Button Click - Apply LOC";
        public static final String END_SESSION = "Session ended";
        public static final String LOGOUT = "Log out";
        public static final String PAY_FULL = "Button Click - Pay Full";
        public static final String PAY_CUSTOM = "Button Click - Pay Custom";
        public static final String PAY_ARREARS = "Button Click - Pay Arrears";
        public static final String PAY_NEXT = "Button Click - Pay Next Repayment";
    }

    /**
     * APPLICATION_SUCCESS and its New and Repeat variants are three separate strings, so each is
     * its own label rather than a sub-case of the first.
     */
    public class Conversion {
        public static final String SIGNUP_SUCCESS = "Sign Up Success";
        public static final String LOGIN_SUCCESS = "Log In Success";
        public static final String APPLICATION_SUCCESS = "Loan Application Success";
        public static final String APPLICATION_SUCCESS_NEW = "Loan Application Success - New";
        public static final String APPLICATION_SUCCESS_REPEAT = "Loan Application Success - Repeat";
        /**
         * PAYMENT_SUCCESS and PAYMENT_FAILED form the outcome pair for a payment.
         */
        public static final String PAYMENT_SUCCESS = "Payment Success";
        public static final String PAYMENT_FAILED = "Payment Failed";
    }
}
