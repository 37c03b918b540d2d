// Stand-in for the LINE SDK: the outcome codes of its calls.
package com.linecorp.linesdk;

/**
 * Only three of the LINE SDK's codes, with no network or server errors.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
