/*
 * Runs the publish and validate programs against a loopback HTTP server and inspects what they
 * leave in `stored`. The server answers every request with status 200 and the current `stored`
 * text, and a PUT first replaces that text, so a GET after a PUT returns what was sent. `run`
 * seeds `stored`, then calls the program's `main` by reflection with the server's URL.
 */
package net.solbeno.event.schema

import com.sun.net.httpserver.HttpServer
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.InetSocketAddress
import org.json.JSONObject
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

import net.solbeno.zeppa.event.taxonomy.Taxonomy

/** Runs the two programs against a loopback taxonomy API that answers the document it was last sent. */
class TaxonomyMainTest {
    private var stored = ""
    /**
     * Port 0 takes a free port; a response length of 0 lets HttpServer send a body of any length.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            if (exchange.requestMethod == "PUT") stored = exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(stored.toByteArray()) }
        }
        start()
    }

    @AfterEach
    fun stop() = server.stop(0)

    private fun run(program: String, taxonomy: String) {
        stored = taxonomy
        // A top-level `main` in file X.kt compiles to a static method of class XKt.
        val main = Class.forName("net.solbeno.event.schema.${program}Kt").getMethod("main", Array<String>::class.java)
        try {
            main.invoke(null, arrayOf("http://${server.address.hostString}:${server.address.port}/"))
        } catch (e: InvocationTargetException) {
            // Unwrapping lets tests see the program's own exception, e.g. the
            // IllegalStateException from a type clash.
            throw e.targetException
        }
    }

    /**
     * `single` fails unless exactly one row has that name and scope.
     */
    private fun property(json: String, name: String, scope: String) = JSONObject(json).getJSONArray("properties")
        .map { it as JSONObject }.single { it.getString("name") == name && it.getString("scope") == scope }

    @Test
    fun publishSendsBackTheBuildersProperties() {
        run("PublishTaxonomyMain", """{"properties": [{"name": "old", "scope": "User", "type": "int"}]}""")
        assertEquals("int", property(stored, "old", "User").getString("type"))
        // The event row lists every Event constant in declaration order, read from the document
        // the program sent back.
        assertEquals(Event.entries.map { it.name }, property(stored, "event", "Envelope").getJSONArray("values").toList())
        assertEquals("long", property(stored, "long", "Event").getString("type"))
        assertEquals("int", property(stored, "increment_int", "User").getString("type"))
    }

    @Test
    fun validateFailsOnATypeClashAndPassesOnAMatchingTaxonomy() {
        val clash = """{"properties": [{"name": "long", "scope": "Event", "type": "string"}]}"""
        val error = assertThrows(IllegalStateException::class.java) { run("ValidateTaxonomyMain", clash) }
        assertTrue(error.message!!.contains("long"), error.message)

        run("PublishTaxonomyMain", """{"properties": []}""")
        // A taxonomy just published from the builders validates without an error.
        run("ValidateTaxonomyMain", stored)
    }

    @Test
    fun aKnownEnumPropertyGainsTheConstantsItLacks() {
        val taxonomy = Taxonomy("""{"properties": [{"name": "event", "scope": "Envelope", "type": "enum", "values": ["GONE"]}]}""")
        taxonomy.update(EventProperties())
        val values = property(taxonomy.toJson(), "event", "Envelope").getJSONArray("values").toList()
        assertEquals(listOf("GONE") + Event.entries.map { it.name }, values)
    }
}
