/*
 * Enumerates three start positions, MIN, MIDDLE and MAX, as constants.
 */
package au.com.dravalix.dravalix.core.widgets

enum class ProgressStartType {
    MIN, MIDDLE, MAX
}
