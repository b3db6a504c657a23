/*
 * Declares PersonalLoanV2Fragment as an empty final class with no members or supertype.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loanv2

class PersonalLoanV2Fragment
