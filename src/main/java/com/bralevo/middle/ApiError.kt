package com.bralevo.middle

import java.io.IOException

/**
 * Why a server could not be used.
 */
enum class ApiError {
    UMS_UNREACHABLE,
    EMPTY_RESPONSE
}

/**
 * Its message is the enum name, for example EMPTY_RESPONSE.
 */
class ApiErrorException(val apiError: ApiError) : IOException(apiError.name)
