// Stands in for Realm's io.realm.annotations.PrimaryKey (Realm's native library does not load on the JVM).
package io.realm.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class PrimaryKey
