/*
 * Distinct int codes, consecutive from 1000 to 1008, so a value compared against them matches at
 * most one. A new entry needs an unused value such as 1009.
 */
package au.com.dravalix.dravalix.core.constant;

public class IntentCode {
    public final static int GOOGLE_MAPS = 1000;
    public final static int ADDRESS = 1001;
    public final static int BANK_LIST = 1002;
    public final static int BANK = 1003;
    public final static int REASON = 1004;
    public final static int EMPLOYMENT = 1005;
    public final static int INCOME = 1006;
    public final static int REPEAT = 1007;
    public final static int PERSONAL = 1008;
}
