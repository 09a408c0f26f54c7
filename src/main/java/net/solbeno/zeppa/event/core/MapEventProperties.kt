/*
 * Extends the ordered property builder with copying and a JSON round trip in Event scope. `with`
 * builds a fresh T from `factory`, copies this builder's entries into it and then lays `other`
 * over them. `serialize` writes each entry as one JSON object in map order. `deserialize` reads
 * that text back through `put`, and `decode` rebuilds each value from its recorded `type`, calling
 * itself for each array element and taking the component class from `ELEMENT_CLASSES`.
 */
package net.solbeno.zeppa.event.core

import org.json.JSONArray
import org.json.JSONObject

/** Event-scoped properties that copy into a new T and go to and from a JSON text. */
abstract class MapEventProperties<T : MapEventProperties<T>>(private val factory: () -> T) :
    MapPropertiesSetter<T>(Scope.Event) {

    /**
     * Keys of `other` overwrite the copied ones but keep their first position, since both go
     * through LinkedHashMap.putAll; e.g. this = {event, passive_event} and other = {string} gives
     * the order event, passive_event, string.
     */
    fun with(other: Properties?): T = factory().context(this).also { if (other != null) it.context(other) }

    fun serialize(): String = JSONArray(entries.map { (key, property) ->
        val value = property.value
        // A null value has a null `type`, and putOpt omits null fields, so such an entry is
        // written with neither `type` nor `value`.
        JSONObject().put("key", key).put("scope", property.scope).put("operation", property.operation)
            .putOpt("enum", property.enumClass?.name).putOpt("type", property.type)
            .putOpt("value", if (value != null && value.javaClass.isArray) JSONArray(value) else value)
    }).toString()

    fun deserialize(string: String?) {
        // Null text returns at once and leaves the builder unchanged; entries are put in array
        // order, so the serialized order survives.
        val array = JSONArray(string ?: return)
        for (i in 0 until array.length()) {
            val json = array.getJSONObject(i)
            val enumClass = json.optString("enum", null)?.let { Class.forName(it) }
            // With no stored `type` the value stays null, the way `serialize` writes a null value.
            val value = json.optString("type", null)?.let { decode(it, json.get("value"), enumClass) }
            // The scope comes from the text, not from this builder's Event scope, so an Envelope
            // entry comes back as Envelope.
            put(json.getString("key"), Property(value, Scope.valueOf(json.getString("scope")), enumClass,
                Operation.valueOf(json.getString("operation"))))
        }
    }

    private fun decode(type: String, json: Any, enumClass: Class<*>?): Any {
        // Numbers are narrowed to the stored width, e.g. "float" with JSON 1.5 gives 1.5f, and
        // "enum" picks the constant whose name equals the stored text.
        if (!type.endsWith("_array")) return when (type) {
            "byte" -> (json as Number).toByte()
            "short" -> (json as Number).toShort()
            "int" -> (json as Number).toInt()
            "long" -> (json as Number).toLong()
            "float" -> (json as Number).toFloat()
            "double" -> (json as Number).toDouble()
            "enum" -> enumClass!!.enumConstants.first { (it as Enum<*>).name == json }
            else -> json
        }
        val elementType = type.removeSuffix("_array")
        // Number and boolean elements use primitive classes, so "int_array" always decodes to an
        // int[]; enum arrays use the entry's enum class.
        val elementClass = ELEMENT_CLASSES[elementType] ?: enumClass!!
        val elements = json as JSONArray
        val array = java.lang.reflect.Array.newInstance(elementClass, elements.length())
        for (i in 0 until elements.length()) {
            java.lang.reflect.Array.set(array, i, decode(elementType, elements.get(i), enumClass))
        }
        return array
    }

    private companion object {
        /**
         * Keyed by the names `typeName` gives these classes: "string", "boolean", "byte" and so
         * on.
         */
        val ELEMENT_CLASSES = listOf(
            String::class.java, Boolean::class.java, Byte::class.java, Short::class.java,
            Int::class.java, Long::class.java, Float::class.java, Double::class.java,
        ).associateBy { typeName(it) }
    }
}
