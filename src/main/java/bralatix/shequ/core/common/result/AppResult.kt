package bralatix.shequ.core.common.result

/**
 * Outcome of a repository call: the value on success, or a message (with the cause, when there
 * is one) on failure.
 */
sealed class AppResult<out T> {
    data class Success<T>(val data: T) : AppResult<T>()

    data class Error(val message: String, val throwable: Throwable? = null) : AppResult<Nothing>()
}
