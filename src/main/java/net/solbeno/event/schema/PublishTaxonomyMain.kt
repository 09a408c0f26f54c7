package net.solbeno.event.schema

import java.net.URL

import net.solbeno.zeppa.event.core.MapPropertiesSetter
import net.solbeno.zeppa.event.taxonomy.Taxonomy
import net.solbeno.zeppa.event.taxonomy.getTaxonomy
import net.solbeno.zeppa.event.taxonomy.putTaxonomy

fun main(args: Array<String>) {
    // The environment variable wins; args[0] is read only when it is unset.
    val taxmanApiEndpoint = System.getenv("TAXMAN_API_ENDPOINT") ?: args[0]
    val endpoint = URL(taxmanApiEndpoint)
    val taxonomy = Taxonomy(getTaxonomy(endpoint))

    val propertySetters = arrayOf<MapPropertiesSetter<*>>(EventProperties(), UserProperties())

    // Runs before toJson so the body sent back includes both setters.
    taxonomy.update(*propertySetters)

    val body = taxonomy.toJson()

    putTaxonomy(body, endpoint)
}
