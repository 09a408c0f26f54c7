/*
 * Builds user-scoped property changes through a fluent API. Each method writes one fixed key
 * through the inherited set, increment or append call and returns the builder, so calls chain.
 * Boxed Kotlin arrays are unboxed before appending, so both array overload families send the same
 * value type under the same key.
 */
package net.solbeno.event.schema

import net.solbeno.zeppa.event.core.MapPropertiesSetter
import net.solbeno.zeppa.event.core.NotEventProperty
import net.solbeno.zeppa.event.core.Properties
import net.solbeno.zeppa.event.core.Scope

/**
 * Passes Scope.User to the base setter, so callers cannot choose another scope.
 */
class UserProperties : MapPropertiesSetter<UserProperties>(scope = Scope.User) {

    companion object {
        @NotEventProperty
        @JvmStatic
        fun of(): UserProperties =
            UserProperties()

        /**
         * Starts from a new builder made by of() and applies context to it.
         */
        @NotEventProperty
        @JvmStatic
        fun of(context: Properties): UserProperties =
            of().context(context)
    }

    fun userString(value: String): UserProperties =
        set("user_string", value)

    fun userFloat(value: Float): UserProperties =
        set("user_float", value)

    /**
     * Writes under user_string_array, a different key from the string_array key used by
     * appendKotlinArray(Array<String>), so setting and appending string arrays affect separate
     * properties.
     */
    fun userArray(value: Array<String>): UserProperties =
        set("user_string_array", value)

    fun incrementInt(increment: Int): UserProperties =
        increment("increment_int", increment)

    fun incrementLong(increment: Long): UserProperties =
        increment("increment_long", increment)

    fun incrementFloat(increment: Float): UserProperties =
        increment("increment_float", increment)

    fun incrementDouble(increment: Double): UserProperties =
        increment("increment_double", increment)

    fun appendString(value: String): UserProperties =
        append("append_string", value)

    /**
     * Only this overload passes its array unconverted, since String has no primitive array type.
     */
    fun appendKotlinArray(value: Array<String>): UserProperties =
        append("string_array", value)

    /**
     * toBooleanArray unboxes each element, so arrayOf(true, false) becomes a two-element
     * BooleanArray, the same value type appendNativeArray(BooleanArray) sends.
     */
    fun appendKotlinArray(value: Array<Boolean>): UserProperties =
        append("boolean_array", value.toBooleanArray())

    fun appendKotlinArray(value: Array<Byte>): UserProperties =
        append("byte_array", value.toByteArray())

    fun appendKotlinArray(value: Array<Short>): UserProperties =
        append("short_array", value.toShortArray())

    fun appendKotlinArray(value: Array<Int>): UserProperties =
        append("int_array", value.toIntArray())

    fun appendKotlinArray(value: Array<Long>): UserProperties =
        append("long_array", value.toLongArray())

    fun appendKotlinArray(value: Array<Float>): UserProperties =
        append("float_array", value.toFloatArray())

    fun appendKotlinArray(value: Array<Double>): UserProperties =
        append("double_array", value.toDoubleArray())

    fun appendNativeArray(value: BooleanArray): UserProperties =
        append("boolean_array", value)

    fun appendNativeArray(value: ByteArray): UserProperties =
        append("byte_array", value)

    fun appendNativeArray(value: ShortArray): UserProperties =
        append("short_array", value)

    fun appendNativeArray(value: IntArray): UserProperties =
        append("int_array", value)

    fun appendNativeArray(value: LongArray): UserProperties =
        append("long_array", value)

    fun appendNativeArray(value: FloatArray): UserProperties =
        append("float_array", value)

    fun appendNativeArray(value: DoubleArray): UserProperties =
        append("double_array", value)
}
