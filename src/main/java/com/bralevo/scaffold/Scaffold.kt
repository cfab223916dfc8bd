package com.bralevo.scaffold
// SCAFFOLD (never committed): stand-ins for other branches' missing classes, for local runs only.
import java.lang.reflect.Proxy

inline fun <reified T : Any> scaffold(): T = scaffoldOf(T::class.java)

@Suppress("UNCHECKED_CAST")
fun <T> scaffoldOf(type: Class<T>): T = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { p, m, a ->
    when (m.name) { "toString" -> "scaffold:" + type.simpleName; "hashCode" -> System.identityHashCode(p); "equals" -> p === a?.get(0); else -> defaultOf(m.returnType) }
} as T

fun defaultOf(t: Class<*>): Any? = when (t) {
    java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; java.lang.Long.TYPE -> 0L; java.lang.Float.TYPE -> 0f; java.lang.Double.TYPE -> 0.0
    io.reactivex.Observable::class.java -> io.reactivex.Observable.empty<Any>()
    io.reactivex.Single::class.java -> io.reactivex.Single.never<Any>()
    io.reactivex.Completable::class.java -> io.reactivex.Completable.complete()
    io.reactivex.Maybe::class.java -> io.reactivex.Maybe.empty<Any>()
    rx.Observable::class.java -> rx.Observable.empty<Any>()
    String::class.java -> ""
    List::class.java -> emptyList<Any>(); Map::class.java -> emptyMap<Any, Any>(); Set::class.java -> emptySet<Any>()
    else -> null
}
