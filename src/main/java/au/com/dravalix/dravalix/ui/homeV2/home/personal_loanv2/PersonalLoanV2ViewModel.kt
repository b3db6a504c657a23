/*
 * Declares PersonalLoanV2ViewModel as an empty final class with no state or members.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loanv2

class PersonalLoanV2ViewModel
