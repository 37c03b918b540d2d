/*
 * Collects small top-level helpers: a code remapping, a linear transform, hash mixing, string
 * concatenation, two map inserts, and a matcher call guarded by null checks.
 */
@file:JvmName("c4_2")

package com.google.common.util.concurrent

import java.util.HashMap
import kotlin.jvm.internal.Intrinsics
import matchers.Matcher
import subjects.Subject

/**
 * Codes 1 to 4 map to 0 to 3, and codes 5 to 11 map to 7 to 13, so 4 to 6 are never produced; for
 * example, 5 gives 7, and any other input throws.
 */
fun a(code: Int): Int {
    return when (code) {
        1 -> 0
        2 -> 1
        3 -> 2
        4 -> 3
        5 -> 7
        6 -> 8
        7 -> 9
        8 -> 10
        9 -> 11
        10 -> 12
        11 -> 13
        else -> throw NullPointerException()
    }
}

/**
 * For example, value 3, start 1, scale 2 and offset 5 give (3-1)*2+5 = 9.
 */
fun b(value: Float, start: Float, scale: Float, offset: Float): Float {
    return ((value - start) * scale) + offset
}

/**
 * The sum and the product both wrap on Int overflow.
 */
fun c(seed: Int, multiplier: Int, text: String): Int {
    return (text.hashCode() + seed) * multiplier
}

/**
 * The order is first, second, then the char, so ('!', "a", "b") gives "ab!".
 */
fun d(suffix: Char, first: String, second: String): String {
    val sb = StringBuilder(first)
    sb.append(second)
    sb.append(suffix)
    return sb.toString()
}

fun e(suffix: String, number: Number): String {
    val sb = StringBuilder()
    // This uses the class name of the number, not its value: an Int gives "java.lang.Integer" plus
    // the suffix.
    sb.append(number.javaClass.name)
    sb.append(suffix)
    return sb.toString()
}

fun f(sb: StringBuilder, first: String, firstValue: Int, second: String, secondValue: Int): String {
    // The caller's builder is changed, and the returned string includes any text it held before.
    sb.append(first)
    sb.append(firstValue)
    sb.append(second)
    sb.append(secondValue)
    return sb.toString()
}

fun g(text: String): StringBuilder {
    val sb = StringBuilder()
    sb.append(text)
    return sb
}

fun h(first: String, second: String, third: String, fourth: String, fifth: String): StringBuilder {
    val sb = StringBuilder(first)
    sb.append(second)
    sb.append(third)
    sb.append(fourth)
    sb.append(fifth)
    return sb
}

fun i(firstValue: Int, hashMap: HashMap<String?, Int?>, firstKey: String, secondValue: Int, secondKey: String) {
    hashMap[firstKey] = firstValue
    // When both keys are equal, the second value replaces the first.
    hashMap[secondKey] = secondValue
}

// Checks both parameters for null under the given parameter names before matching.
fun j(matcher: Matcher?, matcherName: String, subject: Subject?, subjectName: String, candidate: Subject?): Boolean {
    Intrinsics.checkNotNullParameter(matcher, matcherName)
    Intrinsics.checkNotNullParameter(subject, subjectName)
    // subject is only null-checked; candidate is what gets matched and is passed as is.
    return matcher!!.matches(candidate)
}
