/*
 * Carries the identifiers, a follow-up endpoint URL and a list of bank Field entries as a JSON
 * body, with Gson naming each property by its SerializedName key. Every property is nullable and
 * defaults to null, so any left unset is null.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import au.com.dravalix.dravalix.core.model.bank.Field
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubmitStatementsBody(
    @field:[SerializedName("ApplicationId") Expose] val applicationId: String? = null,
    @field:[SerializedName("InstitutionSlug") Expose] val institutionSlug: String? = null,
    @field:[SerializedName("BankFeedAccountId") Expose] val bankFeedAccountId: String? = null,
    @field:[SerializedName("FollowUpEndPointUrl") Expose] val followUpEndPointUrl: String? = null,
    @field:[SerializedName("Fields") Expose] val fields: List<Field>? = null
)
