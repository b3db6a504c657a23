package au.com.dravalix.dravalix;

/**
 * The ids of the data-binding variables of the app's binding layouts, as the checked-in binding
 * classes use them in setVariable.
 */
public class BR {
    public static final int _all = 0;

    public static final int contactDetailsViewModel = 1;

    public static final int employmentDetailsViewModel = 2;

    public static final int personalDetailsViewModel = 3;

    public static final int vm = 4;
}
