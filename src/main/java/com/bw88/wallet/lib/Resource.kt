package com.bw88.wallet.lib

/**
 * A load's result as the screens show it: LOADING (with any data so far), SUCCESS with its data,
 * or ERROR with a message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {

    enum class Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    /**
     * Only error sets a message; success and loading always leave it null, and all three accept
     * null data.
     */
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String, data: T?): Resource<T> = Resource(Status.ERROR, data, message)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
