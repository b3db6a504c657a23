/*
 * Models each state the employment details screen can show: loading, per-field invalid flags,
 * values to prefill, an error message, and three outcomes that carry the loan application form.
 * Being sealed, it lets a when over these states be exhaustive.
 */
package au.com.dravalix.dravalix.ui.onedebt.employment

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class ApplicationEmploymentDetailsStateV2 {

    object Loading : ApplicationEmploymentDetailsStateV2()

    /**
     * The last two fields hold an Int rather than a flag and stay null unless set.
     */
    data class InvalidFields(
        val employmentStatus: Boolean? = false,
        val industry: Boolean? = false,
        val tenure: Boolean? = false,
        val companyName: Int? = null,
        val workNumber: Int? = null
    ) : ApplicationEmploymentDetailsStateV2()

    /**
     * Both visibility flags have no defaults, so every caller must supply them.
     */
    data class AutoFillFields(
        val employmentStatus: String? = null,
        val industry: String? = null,
        val tenure: String? = null,
        val companyName: String? = null,
        val workNumber: String? = null,
        val showWorkDetails: Boolean,
        val showWorkPhoneNumber: Boolean
    ) : ApplicationEmploymentDetailsStateV2()

    data class Error(val error: String) : ApplicationEmploymentDetailsStateV2()

    data class Proceed(val data: LoanApplicationForm) : ApplicationEmploymentDetailsStateV2()
    data class ConfirmChange(val data: LoanApplicationForm) : ApplicationEmploymentDetailsStateV2()

    data class Exit(val data: LoanApplicationForm) : ApplicationEmploymentDetailsStateV2()
}
