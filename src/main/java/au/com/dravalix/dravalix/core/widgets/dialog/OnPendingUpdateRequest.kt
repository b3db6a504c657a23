package au.com.dravalix.dravalix.core.widgets.dialog

import au.com.dravalix.dravalix.core.model.update_credit_limit.GetAllCreditLimitRequestInfoByCustId

/**
 * Answers of PendingUpdateRequestDialog about a credit limit request still pending.
 */
interface OnPendingUpdateRequest {
    fun onOkayGotIt(data: GetAllCreditLimitRequestInfoByCustId?)

    fun onCancelRequest()
}
