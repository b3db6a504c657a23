/*
 * Names three payment frequencies, each with a lowercase text form.
 */
package au.com.dravalix.dravalix.core.model

enum class PaymentFrequency(val text: String) {
  WEEKLY("weekly"),
  FORTNIGHTLY("fortnightly"),
  MONTHLY("monthly");

  companion object {
    /**
     * Matches text ignoring case, so "Weekly" gives WEEKLY. Null or unknown text gives null.
     */
    fun getByText(text: String?) = PaymentFrequency.values().firstOrNull { it.text.equals(text, true) }
  }
}
