/*
 * Declares PersonalLoanV2State as an empty final class with no properties or subtypes.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loanv2

class PersonalLoanV2State
