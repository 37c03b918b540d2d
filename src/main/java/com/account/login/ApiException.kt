/*
 * The error of a failed server call, carrying the server's code and message; the message is also
 * the exception message. It compares by value, so two failures with the same code and text are
 * equal.
 */
package com.account.login

class ApiException (
    val code: Int,
    val errorMessage: String
) : Exception(errorMessage) {

    /**
     * Two instances are equal when code and message match. The exception's cause and stack trace
     * are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiException) return false

        if (code != other.code) return false
        if (errorMessage != other.errorMessage) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals: 31 * code + errorMessage.hashCode().
        var result = code
        result = 31 * result + errorMessage.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints, for example, "code:401,msg:expired".
        return "code:$code,msg:$errorMessage"
    }
}
