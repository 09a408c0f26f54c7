package net.solbeno.zeppa.event.core

enum class Scope { Event, User, Envelope }

enum class Operation { Set, Increment, Append }

/** Marks a builder method that sets no property, so the taxonomy skips it. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class NotEventProperty

/** The read side of a set of properties, by name in the order they were set. */
interface Properties {
    val entries: Map<String, Property>
}

class Property(
    val value: Any?,
    val scope: Scope,
    val enumClass: Class<*>? = null,
    val operation: Operation = Operation.Set,
) {
    /** "string", "int", "enum", "int_array", ... as told by the value's class; null for a null value. */
    val type: String? get() = value?.let { typeName(it.javaClass) }
}

fun typeName(type: Class<*>): String = when {
    type.isArray -> typeName(type.componentType) + "_array"
    Enum::class.java.isAssignableFrom(type) -> "enum"
    else -> (type.kotlin.javaPrimitiveType ?: type).simpleName.lowercase()
}

interface EventRepresentation {
    fun toEvent(): Properties
}
