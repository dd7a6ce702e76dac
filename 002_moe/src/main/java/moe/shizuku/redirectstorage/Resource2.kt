/*
 * Holds one load result: a status code, optional data, an error and an optional message, with
 * hand-written value semantics. Equality and hashing use status, data and error only.
 */
package moe.shizuku.redirectstorage

class Resource2<T> @JvmOverloads constructor(
    @JvmField val status: Int,
    @JvmField val data: T?,
    @JvmField val error: Throwable,
    // what the load was for ("refresh", "search" ...); not part of equality
    @JvmField val message: Any? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Resource2<*>
        if (status != other.status) return false
        if (data != other.data) return false
        // Message is not compared, so results differing only in message are equal.
        if (error != other.error) return false
        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + error.hashCode()
        return result
    }

    override fun toString(): String {
        // The status is shown by name and the message is left out.
        return "Resource(status=${StatusNames.nameOf(status)}, data=$data, error=$error)"
    }
}
