/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.home_genericv2.ui;

public class PayPlanFragment {
}
