// Stands in for Realm's io.realm.Realm (the Realm Java library's native code does not load on
// the JVM): it keeps the objects of the app's database in memory for the life of the process,
// one object per class and primary key, stored and handed out as copies like Realm's.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey
import java.io.Closeable
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.ConcurrentHashMap

class Realm private constructor() : Closeable {

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    /**
     * Unlike Realm, a transaction that throws keeps its changes, because nothing is rolled back.
     */
    fun executeTransaction(transaction: Transaction) = synchronized(store) { transaction.execute(this) }

    @Suppress("UNCHECKED_CAST")
    fun <T : RealmObject> where(clazz: Class<T>) = RealmQuery(objectsOf(clazz).values.toList() as List<T>)

    /**
     * Realm throws outside a transaction; this stub does not.
     */
    fun insertOrUpdate(obj: RealmObject) {
        objectsOf(obj.javaClass)[primaryKeyOf(obj)] = copy(obj)
    }

    fun <T : RealmObject> copyFromRealm(obj: T): T = copy(obj)

    fun <T : RealmObject> copyFromRealm(objects: Iterable<T>): List<T> = objects.map { copy(it) }

    override fun close() = Unit

    internal fun delete(obj: RealmObject) {
        objectsOf(obj.javaClass).remove(primaryKeyOf(obj))
    }

    companion object {
        private val store = ConcurrentHashMap<Class<*>, MutableMap<Any, RealmObject>>()
        private var defaultConfiguration: RealmConfiguration? = null

        @JvmStatic
        fun init(context: Context) = Unit

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance() = Realm()

        private fun objectsOf(clazz: Class<*>) = store.getOrPut(clazz) { ConcurrentHashMap() }

        private fun fieldsOf(clazz: Class<*>): List<Field> =
            clazz.declaredFields.filter { !Modifier.isStatic(it.modifiers) }.onEach { it.isAccessible = true }

        private fun primaryKeyOf(obj: RealmObject): Any {
            val field = fieldsOf(obj.javaClass).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
                ?: throw IllegalArgumentException("${obj.javaClass.simpleName} has no primary key")
            return field.get(obj)
        }

        internal fun valueOf(obj: RealmObject, fieldName: String): Any? =
            fieldsOf(obj.javaClass).first { it.name == fieldName }.get(obj)

        @Suppress("UNCHECKED_CAST")
        private fun <T : RealmObject> copy(obj: T): T {
            val copy = obj.javaClass.getDeclaredConstructor().newInstance() as T
            fieldsOf(obj.javaClass).forEach { it.set(copy, it.get(obj)) }
            return copy
        }
    }
}
