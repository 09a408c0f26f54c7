/*
 * Builds the property map for a logged event through setters that each write a key into the
 * inherited map. Setters can also pass a class for enum values and a scope. Collections and maps
 * are turned into arrays before they are stored. The companion object offers factories and a
 * string round trip through serialize and deserialize, and Event builds its payload through of()
 * and the internal event setter.
 */
package net.solbeno.event.schema

import java.time.DayOfWeek

import net.solbeno.zeppa.event.core.MapEventProperties
import net.solbeno.zeppa.event.core.NotEventProperty
import net.solbeno.zeppa.event.core.Properties
import net.solbeno.zeppa.event.core.Scope

@Suppress("MemberVisibilityCanBePrivate")
class EventProperties : MapEventProperties<EventProperties>(Companion::of) {

    /**
     * Only Event.toEvent calls this setter, and it stores the constant together with its enum
     * class under Scope.Envelope.
     */
    internal fun event(event: Event) = set("event", event, Event::class.java, Scope.Envelope)

    companion object {
        @NotEventProperty
        @JvmStatic
        fun of() = EventProperties()

        @NotEventProperty
        @JvmStatic
        fun of(event: Event) = event.with()

        @NotEventProperty
        @JvmStatic
        fun of(context: Properties) = of().context(context)

        fun deserialize(string: String?): EventProperties = EventProperties().apply {
            deserialize(string)
        }

        fun serialize(eventProperties: EventProperties): String = eventProperties.serialize()
    }

    /**
     * A null value stays null, so callers can leave the flag unset.
     */
    fun passiveEvent(passive: Boolean?) = set("passive_event", passive)
    /**
     * Stores the inverse under passive_event: for example, activeEvent(true) writes
     * passive_event=false, and activeEvent(null) writes null.
     */
    fun activeEvent(active: Boolean?) = passiveEvent(active?.not())

    // basic types
    fun enumValue(value: DayOfWeek) = set("enum", value, DayOfWeek::class.java)
    fun stringValue(value: String?) = set("string", value)
    fun booleanValue(value: Boolean?) = set("boolean", value)
    fun byteValue(value: Byte?) = set("byte", value)
    fun shortValue(value: Short?) = set("short", value)
    fun intValue(value: Int?) = set("int", value)
    fun nullableLong(value: Long?) = set("long", value)
    /**
     * Writes the same "long" key as nullableLong but accepts only a non-null value.
     */
    fun longValue(value: Long) =
        set("long", value)
    fun doubleValue(value: Double?) = set("double", value)
    fun floatValue(value: Float?) = set("float", value)

    // basic collections
    fun stringArray(value: Collection<String>?) = set("string_array", value?.toTypedArray())
    fun intArray(value: Collection<Int>?) = set("int_array", value?.toIntArray())

    // basic maps
    fun stringToIntMap(value: Map<String, Int>) = apply {
        set("string_to_int_keys", value.keys.toTypedArray())
        set("string_to_int_values", value.values.toIntArray())
    }
    fun enumToEnumMap(value: Map<DayOfWeek, DayOfWeek>) = apply {
        set("enum_to_enum_keys", value.keys.toTypedArray(), DayOfWeek::class.java)
        set("enum_to_enum_values", value.values.toTypedArray(), DayOfWeek::class.java)
    }
    fun enumToIntMap(value: Map<DayOfWeek, Int>) = apply {
        set("enum_to_int_keys", value.keys.toTypedArray(), DayOfWeek::class.java)
        set("enum_to_int_values", value.values.toIntArray())
    }

    // Kotlin primitive arrays
    fun kotlinArray(value: Array<String>) =
        set("string_array", value)
    fun kotlinArray(value: Array<Boolean>) =
        set("boolean_array", value.toBooleanArray())
    fun kotlinArray(value: Array<Byte>) =
        set("byte_array", value.toByteArray())
    fun kotlinArray(value: Array<Short>) =
        set("short_array", value.toShortArray())
    fun kotlinArray(value: Array<Int>) =
        set("int_array", value.toIntArray())
    fun kotlinArray(value: Array<Long>) =
        set("long_array", value.toLongArray())
    fun kotlinArray(value: Array<Float>) =
        set("float_array", value.toFloatArray())
    fun kotlinArray(value: Array<Double>) =
        set("double_array", value.toDoubleArray())

    // Java native primitive arrays
    fun nativeArray(value: BooleanArray) =
        set("boolean_array", value)
    fun nativeArray(value: ByteArray) =
        set("byte_array", value)
    fun nativeArray(value: ShortArray) =
        set("short_array", value)
    fun nativeArray(value: IntArray) =
        set("int_array", value)
    fun nativeArray(value: LongArray) =
        set("long_array", value)
    fun nativeArray(value: FloatArray) =
        set("float_array", value)
    fun nativeArray(value: DoubleArray) =
        set("double_array", value)

    /**
     * This is the only typed setter that passes Scope.Envelope.
     */
    fun envelopeProperty(value: String?) = set("envelope", value, Scope.Envelope)

}
