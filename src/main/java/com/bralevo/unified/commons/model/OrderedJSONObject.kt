/*
 * A LinkedHashMap with an optional key list, order, that drives orderedContent and entries when it
 * is set. The list constructor keys elements by their index and records that order. putOrdered
 * writes the value and adds the key to order, so order must be non-null before it is called.
 */
package com.bralevo.unified.commons.model

/**
 * This class is used to maintain JSON elements order.
 *
 * WARNING! put and remove methods should be used together with the order methods. (use only
 * putOrdered or putAll, remove and putAll must be used together)
 */
class OrderedJSONObject<T> : LinkedHashMap<String, T> {
    var order: MutableList<String>? = null

    constructor()

    /**
     * The order list is copied, so putOrdered on this object leaves the prototype's order
     * unchanged.
     */
    constructor(prototype: OrderedJSONObject<T>) {
        putAll(LinkedHashMap(prototype))
        prototype.order?.let {
            order = ArrayList(it)
        }
    }

    /**
     * For example, [a, b] becomes "0"->a and "1"->b with order ["0", "1"]; a null list leaves
     * order null.
     */
    constructor(orderedContent: List<T>?) {
        orderedContent?.let {
            order = ArrayList(it.size)
            it.forEachIndexed { index, element ->
                order!!.add("" + index)
                put("" + index, element)
            }
        }
    }

    /**
     * A key listed in order but absent from the map, or mapped to null, throws a
     * NullPointerException.
     */
    val orderedContent: List<T>
        get() = order?.let {
            val result = ArrayList<T>(size)

            it.forEach { key ->
                result.add(get(key)!!)
            }

            result
        } ?: ArrayList(values)

    override fun get(key: String): T? {
        return super.get(key)
    }

    override fun containsKey(key: String): Boolean {
        return super.containsKey(key)
    }

    override val size: Int
        get() = super.size

    override val keys: MutableSet<String>
        get() = super.keys

    override val values: MutableCollection<T>
        get() = super.values

    /**
     * Builds detached Node copies for the listed keys, skipping missing ones, so setValue on these
     * entries leaves the map unchanged.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, T>>
        get() {
            return if (order != null) {
                val resultSet = LinkedHashSet<MutableMap.MutableEntry<String, T>>()

                order!!.forEach {
                    get(it)?.let { value -> resultSet.add(Node(it, value)) }
                }

                resultSet
            } else
                super.entries
        }

    //This method to retrieve all inner data for internal usage, we should not change this method
    fun getAllEntries(): MutableSet<MutableMap.MutableEntry<String, T>> {
        return super.entries
    }

    override fun getOrDefault(key: String, defaultValue: T): T {
        return super.getOrDefault(key, defaultValue)
    }

    override fun remove(key: String): T? {
        return super.remove(key)
    }

    override fun remove(key: String, value: T): Boolean {
        return super.remove(key, value)
    }

    /**
     * A key that is already present has its value replaced but is listed in order again.
     */
    fun putOrdered(key: String, value: T, index: Int) {
        put(key, value)
        order!!.add(index, key)
    }

    fun putOrdered(key: String, value: T) {
        put(key, value)
        order!!.add(key)
    }

    private inner class Node constructor(
        override val key: String, private var current: T
    ) : MutableMap.MutableEntry<String, T> {
        override val value: T
            get() {
                return current
            }

        override fun setValue(newValue: T): T {
            current = newValue
            return newValue
        }
    }
}
