/*
 * Gson model for a loan stage's numeric id and description, both null when the key is absent.
 */
package au.com.dravalix.dravalix.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CurrentLoanStage(
    @Expose
    @SerializedName("StageId")
    val stageId: Int? = null,
    @Expose
    @SerializedName("Description")
    val description: String? = null
)
