package au.com.dravalix.dravalix.core.application

/**
 * A dotted version name such as "2.14.1", compared part by part as numbers. Missing parts count
 * as 0, a part counts by its leading digits ("1-beta" is 1), and a part without any counts as 0.
 */
class Version(version: String) : Comparable<Version> {

    private val parts: List<Int> =
        version.trim().split(".").map { part -> LEADING_NUMBER.find(part)?.value?.toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        val size = maxOf(parts.size, other.parts.size)
        for (i in 0 until size) {
            val compared = parts.getOrElse(i) { 0 }.compareTo(other.parts.getOrElse(i) { 0 })
            if (compared != 0) return compared
        }
        return 0
    }

    private companion object {
        val LEADING_NUMBER = Regex("^\\d+")
    }
}
