/*
 * Maps a fixed set of banks to a lookup slug and a drawable resource for the bank's logo.
 */
package au.com.dravalix.dravalix.core.model.bank

import au.com.dravalix.dravalix.R

enum class TopInstitution(val slug: String, val bankLogo: Int) {
    COMMONWEALTH_BANK("cba", R.drawable.ic_bank_commonwealth),
    NAB("nab", R.drawable.ic_bank_nab),
    ANZ("anz", R.drawable.ic_bank_anz),
    BANKWEST("bankwest", R.drawable.ic_bank_bankwest),
    ST_GEORGE("stgeorge", R.drawable.ic_bank_st_george),
    WESTPAC("westpac", R.drawable.ic_bank_westpac);

    companion object {
        /**
         * Matches while ignoring case, so "NAB" finds NAB; a null or unknown slug returns null.
         */
        fun getBySlug(slug: String?) = values().firstOrNull { it.slug.equals(slug, ignoreCase = true) }
    }
}
