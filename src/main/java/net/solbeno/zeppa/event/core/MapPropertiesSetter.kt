/*
 * Keeps properties in insertion order and lets subclasses add them in the builder's scope or an
 * explicit one, with a Set, Increment or Append operation. Every mutator returns `this` cast to T,
 * so a subclass must pass itself as T.
 */
package net.solbeno.zeppa.event.core

/** A builder of properties in one scope; every setter returns the builder as T so calls chain. */
@Suppress("UNCHECKED_CAST")
abstract class MapPropertiesSetter<T>(private val scope: Scope) : Properties {
    private val map = LinkedHashMap<String, Property>()
    /**
     * Returns the live map, not a snapshot, so later setter calls show through a reference read
     * earlier.
     */
    override val entries: Map<String, Property> get() = map

    protected fun put(key: String, property: Property): T {
        map[key] = property
        return this as T
    }

    protected fun set(key: String, value: Any?) = put(key, Property(value, scope))
    protected fun set(key: String, value: Any?, enumClass: Class<*>) = put(key, Property(value, scope, enumClass))
    protected fun set(key: String, value: Any?, scope: Scope) = put(key, Property(value, scope))
    protected fun set(key: String, value: Any?, enumClass: Class<*>, scope: Scope) =
        put(key, Property(value, scope, enumClass))

    protected fun increment(key: String, number: Number) = put(key, Property(number, scope, operation = Operation.Increment))
    protected fun append(key: String, value: Any?) = put(key, Property(value, scope, operation = Operation.Append))

    fun context(properties: Properties): T {
        map.putAll(properties.entries)
        return this as T
    }
}
