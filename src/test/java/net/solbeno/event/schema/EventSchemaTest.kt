/*
 * Checks the event builders end to end. It covers what the `Event` constants put into their
 * entries, and that `serialize` then `deserialize` brings back every key in order with the same
 * type, scope and deep-equal value. It also checks that user setters record Set, Increment or
 * Append.
 */
package net.solbeno.event.schema

import java.time.DayOfWeek
import java.util.Objects
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

import net.solbeno.zeppa.event.core.Operation
import net.solbeno.zeppa.event.core.Scope

class EventSchemaTest {
    @Test
    fun eventsHoldTheirNameAndPassiveFlag() {
        val click = Event.CLICK_WALLPAPER.with().entries
        assertEquals(Event.CLICK_WALLPAPER, click.getValue("event").value)
        assertEquals(Scope.Envelope, click.getValue("event").scope)
        // CLICK_WALLPAPER stores a null passive flag, while the two constants below store true.
        assertEquals(null, click.getValue("passive_event").value)

        // The second builder's entries are merged in beside the event's own.
        val ad = Event.SHOW_INTERSTITIAL_AD.with(EventProperties.of().stringValue("home")).entries
        assertEquals(true, ad.getValue("passive_event").value)
        assertEquals("home", ad.getValue("string").value)
        assertEquals(true, EventProperties.of(Event.FAIL_TO_PLAY_VIDEO).entries.getValue("passive_event").value)
    }

    @Test
    fun serializedPropertiesComeBackWithTheirTypesAndScopes() {
        val properties = Event.CLICK_WALLPAPER.with(
            EventProperties.of().byteValue(1).shortValue(2).longValue(3).floatValue(1.5f).doubleValue(0.1)
                .booleanValue(true).enumValue(DayOfWeek.MONDAY).nativeArray(intArrayOf(1, 2))
                .kotlinArray(arrayOf("a")).envelopeProperty("e")
                .enumToEnumMap(linkedMapOf(DayOfWeek.MONDAY to DayOfWeek.FRIDAY, DayOfWeek.SUNDAY to DayOfWeek.TUESDAY))
        )
        // The round trip covers each scalar width, an enum, a native and an object array, an
        // Envelope entry and an enum map.
        val copy = EventProperties.deserialize(EventProperties.serialize(properties)).entries

        assertEquals(properties.entries.keys.toList(), copy.keys.toList())
        for ((key, property) in properties.entries) {
            assertEquals(property.type, copy.getValue(key).type, key)
            assertEquals(property.scope, copy.getValue(key).scope, key)
            // deepEquals compares array contents, which equals would not.
            assertTrue(Objects.deepEquals(property.value, copy.getValue(key).value), key)
        }
        // The enum map is stored as two arrays, keys and values, each in the map's insertion
        // order.
        assertArrayEquals(arrayOf(DayOfWeek.MONDAY, DayOfWeek.SUNDAY), copy.getValue("enum_to_enum_keys").value as Array<*>)
        assertArrayEquals(arrayOf(DayOfWeek.FRIDAY, DayOfWeek.TUESDAY), copy.getValue("enum_to_enum_values").value as Array<*>)
        // Null text gives an empty builder.
        assertTrue(EventProperties.deserialize(null).entries.isEmpty())
    }

    @Test
    fun userPropertiesHoldTheirOperations() {
        val user = UserProperties.of().userString("u").incrementInt(2).appendKotlinArray(arrayOf<Int>(1, 2)).entries
        val native = UserProperties.of().appendNativeArray(intArrayOf(1, 2)).entries.getValue("int_array")
        assertEquals(listOf("u", 2), listOf(user.getValue("user_string").value, user.getValue("increment_int").value))
        assertEquals(Operation.Set, user.getValue("user_string").operation)
        assertEquals(Operation.Increment, user.getValue("increment_int").operation)
        assertEquals(Operation.Append, native.operation)
        // An Integer array appended through `appendKotlinArray` ends up under the same "int_array"
        // key as the int[] and holds an equal IntArray.
        assertEquals(native.type, user.getValue("int_array").type)
        assertArrayEquals(native.value as IntArray, user.getValue("int_array").value as IntArray)
    }
}
