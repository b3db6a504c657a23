/*
 * Request body holding only an optional application id, which Gson writes under the ApplicationId
 * key.
 */
package au.com.dravalix.dravalix.core.model.update_credit_limit

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApplicationIdBody(
  @Expose
  @SerializedName("ApplicationId")
  val applicationId: String? = null
)
