/*
 * This declares the callback for taps on a special offer item.
 */
package au.com.dravalix.dravalix.core.adapter

import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferDetails

interface OnProductClickListener {
    fun onProductClick(specialOfferDetails: SpecialOfferDetails)
}
