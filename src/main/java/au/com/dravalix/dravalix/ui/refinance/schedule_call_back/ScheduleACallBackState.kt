/*
 * Outcomes of a call-back scheduling request: Success carries optional title and body text from
 * the server, and Error carries a message.
 */
package au.com.dravalix.dravalix.ui.refinance.schedule_call_back

sealed class ScheduleACallBackState {
    data class Success(val titleMessage: String? = null, val message: String? = null) :
        ScheduleACallBackState()

    data class Error(val error: String) : ScheduleACallBackState()
}
