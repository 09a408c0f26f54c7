/*
 * Fetches a taxonomy and updates it with new event and user property builders.
 */
package net.solbeno.event.schema

import java.net.URL

import net.solbeno.zeppa.event.taxonomy.Taxonomy
import net.solbeno.zeppa.event.taxonomy.getTaxonomy

fun main(args: Array<String>) {
    // The environment variable wins. args[0] is read only when the variable is unset, and throws
    // if there are no arguments.
    val endpoint: String = System.getenv("TAXMAN_API_ENDPOINT") ?: args[0]
    val taxonomy = Taxonomy(getTaxonomy(URL(endpoint)))
    taxonomy.update(EventProperties(), UserProperties())
}
