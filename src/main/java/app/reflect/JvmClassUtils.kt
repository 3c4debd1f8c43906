/*
 * Converts between Java Class and Kotlin KClass. getJavaObjectType gives the boxed type for
 * primitives, for example Integer instead of int.
 */
package app.reflect

import kotlin.reflect.KClass

fun <T : Any> getKotlinClass(
    jClass: Class<T>
): KClass<T> = jClass.kotlin

fun <T : Any> getJavaObjectType(
    kClass: KClass<T>
): Class<T> = kClass.javaObjectType

fun <T : Any> getJavaClass(
    kClass: KClass<T>
): Class<T> = kClass.java
