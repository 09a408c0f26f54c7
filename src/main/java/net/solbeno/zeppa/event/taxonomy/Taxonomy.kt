/*
 * Keeps a taxonomy JSON document in memory, grows it from builder classes and moves it over HTTP.
 * `update` calls each builder's own public setters through reflection with arguments from
 * `sample`, then passes every entry the builder holds to `add`. `add` inserts, extends or rejects
 * a row keyed by name plus scope. `getTaxonomy` and `putTaxonomy` share `request`, which throws
 * IOException on any non-2xx status.
 */
package net.solbeno.zeppa.event.taxonomy

import java.io.IOException
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

import net.solbeno.zeppa.event.core.MapPropertiesSetter
import net.solbeno.zeppa.event.core.NotEventProperty
import net.solbeno.zeppa.event.core.Property

/** The taxonomy document: {"properties": [{"name", "scope", "type", "values"?}, ...]}; other fields are kept. */
class Taxonomy(json: String) {
    private val document = JSONObject(json)

    fun toJson(): String = document.toString()

    /**
     * Calls every property setter of each builder with sample arguments and adds what they write: a new
     * property is listed, a known one gains the enum constants it lacks, one of another type is an error.
     */
    fun update(vararg setters: MapPropertiesSetter<*>) {
        for (setter in setters) {
            // declaredMethods lists only methods the builder's own class declares, so inherited
            // ones such as `with`, `serialize` and `context` are never called.
            for (method in setter.javaClass.declaredMethods) {
                if (!Modifier.isPublic(method.modifiers) || method.isSynthetic ||
                    method.isAnnotationPresent(NotEventProperty::class.java)) continue
                val receiver = if (Modifier.isStatic(method.modifiers)) null else setter
                method.invoke(receiver, *method.parameterTypes.map(::sample).toTypedArray())
                // Entries accumulate across calls, so earlier ones reach `add` again; that repeat
                // changes nothing once their constants are listed.
                setter.entries.forEach { (name, property) -> add(name, property) }
            }
        }
    }

    private fun add(name: String, property: Property) {
        // A null value has no type and adds nothing.
        val type = property.type ?: return
        val scope = property.scope.name
        val values = property.enumClass?.enumConstants?.map { (it as Enum<*>).name }
        val properties = document.getJSONArray("properties")
        val known = (0 until properties.length()).map(properties::getJSONObject)
            .firstOrNull { it.getString("name") == name && it.getString("scope") == scope }
        if (known == null) {
            properties.put(JSONObject().put("name", name).put("scope", scope).put("type", type)
                .putOpt("values", values?.let(::JSONArray)))
            return
        }
        val knownType = known.getString("type")
        // A name and scope already listed with another type fails with IllegalStateException, e.g.
        // "long" listed as string.
        check(knownType == type) { "Property $name in scope $scope is $knownType in the taxonomy but $type in the schema" }
        val knownValues = known.optJSONArray("values")?.toList().orEmpty()
        // Missing constants go after the existing ones in enum order, e.g. ["GONE"] becomes GONE
        // followed by each Event constant.
        values?.filter { it !in knownValues }?.forEach { known.append("values", it) }
    }

    /**
     * Any other parameter type needs a primitive counterpart or `!!` throws; a boxed Integer maps
     * to int and yields 0.
     */
    private fun sample(type: Class<*>): Any = when {
        type.isArray -> java.lang.reflect.Array.newInstance(type.componentType, 0)
        type.isEnum -> type.enumConstants[0]
        type == String::class.java -> ""
        Collection::class.java.isAssignableFrom(type) -> emptyList<Any>()
        Map::class.java.isAssignableFrom(type) -> emptyMap<Any, Any>()
        // false or a zero of the primitive type
        else -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type.kotlin.javaPrimitiveType!!, 1), 0)
    }
}

fun getTaxonomy(endpoint: URL): String = request(endpoint, "GET", null)

fun putTaxonomy(body: String, endpoint: URL) {
    request(endpoint, "PUT", body)
}

private fun request(endpoint: URL, method: String, body: String?): String {
    val connection = endpoint.openConnection() as HttpURLConnection
    connection.requestMethod = method
    if (body != null) {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    val status = connection.responseCode
    // Error statuses throw before the response body is read.
    if (status !in 200..299) throw IOException("$method $endpoint answered HTTP $status")
    return connection.inputStream.use { it.readBytes().decodeToString() }
}
