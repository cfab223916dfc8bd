// Stands in for Realm's io.realm.RealmQuery and RealmResults: conditions on the fields of the
// objects a Realm keeps.
package io.realm

/**
 * Filters a fixed list taken when where() was called, reading each field by reflection; Realm's
 * results are live and follow later writes.
 */
class RealmQuery<T : RealmObject> internal constructor(private var objects: List<T>) {

    fun equalTo(fieldName: String, value: Any?) = filter(fieldName) { it == value }

    fun `in`(fieldName: String, values: Array<String>) = filter(fieldName) { it in values }

    fun greaterThan(fieldName: String, value: Long) = filter(fieldName) { (it as Number).toLong() > value }

    fun count() = objects.size.toLong()

    fun findAll() = RealmResults(objects)

    fun findFirst(): T? = objects.firstOrNull()

    private fun filter(fieldName: String, predicate: (Any?) -> Boolean) =
        apply { objects = objects.filter { predicate(Realm.valueOf(it, fieldName)) } }
}

class RealmResults<T : RealmObject> internal constructor(private val objects: List<T>) : List<T> by objects {

    fun deleteAllFromRealm(): Boolean {
        Realm.getDefaultInstance().use { realm -> objects.forEach { realm.delete(it) } }
        return objects.isNotEmpty()
    }
}
