// Stands in for Realm's io.realm.DynamicRealm, RealmSchema and RealmObjectSchema: the schema a
// migration changes, kept as class names with their fields. The stand-in's objects live only as
// long as the process, so it never has an older database to migrate.
package io.realm

class DynamicRealm internal constructor(val schema: RealmSchema)

class RealmSchema {
    private val classes = LinkedHashMap<String, RealmObjectSchema>()

    fun contains(className: String) = classes.containsKey(className)

    fun create(className: String) = RealmObjectSchema().also { classes[className] = it }

    fun get(className: String): RealmObjectSchema? = classes[className]
}

class RealmObjectSchema {
    private val fields = LinkedHashMap<String, Class<*>>()
    private val required = HashSet<String>()
    private var primaryKey: String? = null

    fun addField(fieldName: String, fieldType: Class<*>) = apply {
        require(!fields.containsKey(fieldName)) { "Field '$fieldName' already exists" }
        fields[fieldName] = fieldType
    }

    /**
     * Unlike Realm, this stub never checks that the field exists.
     */
    fun addPrimaryKey(fieldName: String) = apply { primaryKey = fieldName }

    fun isRequired(fieldName: String) = fieldName in required

    fun setRequired(fieldName: String, isRequired: Boolean) = apply {
        if (isRequired) required.add(fieldName) else required.remove(fieldName)
    }
}
