/*
 * Pairs a required title with an optional description; it has no JSON annotations.
 */
package au.com.dravalix.dravalix.core.model

data class LearnMoreInfo(
        val title: String,
        val description: String? = null
)
