/*
 * Models one load result as Success carrying data and a message, Loading carrying nothing, or
 * Error carrying a Throwable.
 */
package com.drateren.livedata

sealed class DataState<T>(
    val data: T? = null,
    val message: String? = null,
    val error: Throwable? = null
) {
    class Success<T>(data: T?, message: String?) : DataState<T>(data, message)
    class Loading<T> : DataState<T>()
    class Error<T>(error: Throwable?) : DataState<T>(error = error)
}
