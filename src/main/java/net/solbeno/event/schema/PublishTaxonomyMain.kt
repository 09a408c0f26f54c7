/*
 * Fetches the taxonomy from TAXMAN_API_ENDPOINT or the first argument, updates it from
 * EventProperties and UserProperties, then stores it back.
 */
package net.solbeno.event.schema

import java.net.URL

import net.solbeno.zeppa.event.taxonomy.Taxonomy
import net.solbeno.zeppa.event.taxonomy.getTaxonomy
import net.solbeno.zeppa.event.taxonomy.putTaxonomy

fun main(args: Array<String>) {
    val endpoint = URL(System.getenv("TAXMAN_API_ENDPOINT") ?: args[0])
    val taxonomy = Taxonomy(getTaxonomy(endpoint))

    taxonomy.update(EventProperties(), UserProperties())

    putTaxonomy(taxonomy.toJson(), endpoint)
}
