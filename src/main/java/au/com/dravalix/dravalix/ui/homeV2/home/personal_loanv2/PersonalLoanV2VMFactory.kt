/*
 * Declares PersonalLoanV2VMFactory as an empty final class with no constructor or methods.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loanv2

class PersonalLoanV2VMFactory
