/*
 * Maps status codes to read states. getByCode returns null for null or unlisted codes, such as
 * 14003.
 */
package au.com.dravalix.dravalix.core.notification

enum class NotificationStatus(val code: Int) {
    UNREAD(14002),
    OPEN(14006),
    PROCESSED(14004);

    companion object {
        fun getByCode(value: Int?): NotificationStatus? {
            for (e in values()) if (e.code == value) return e
            return null
        }
    }
}
