/*
 * Lets an implementer report its loan id, which is null unless it overrides it.
 */
package au.com.dravalix.dravalix.ui.homeV2.home

interface LoanContainer {
  fun getLoanId(): String? = null
}
