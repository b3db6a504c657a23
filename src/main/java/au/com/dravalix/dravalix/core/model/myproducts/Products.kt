/*
 * Wraps the JSON Products array as productList, which is an empty list when the class is built
 * without arguments.
 */
package au.com.dravalix.dravalix.core.model.myproducts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Products(
    @Expose
    @SerializedName("Products")
    val productList: ArrayList<ProductDetails> = arrayListOf()
)
