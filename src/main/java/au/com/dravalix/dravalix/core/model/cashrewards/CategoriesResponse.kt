/*
 * Holds the category list read from the JSON key Categories. Each Category pairs an integer Id
 * with a name and an icon path.
 */
package au.com.dravalix.dravalix.core.model.cashrewards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CategoriesResponse(
    @Expose
    @SerializedName("Categories")
    val categories: List<Category>
) {
    data class Category(
        @Expose
        @SerializedName("IconPath")
        val iconPath: String,
        @Expose
        @SerializedName("Id")
        val id: Int,
        @Expose
        @SerializedName("Name")
        val name: String
    )
}
