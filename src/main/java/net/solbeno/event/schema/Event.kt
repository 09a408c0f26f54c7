/*
 * Lists the events the app can log, each with preset properties; toEvent and both with overloads
 * build a new EventProperties holding the constant under the envelope key "event", then merge in
 * those presets.
 */
package net.solbeno.event.schema

import net.solbeno.zeppa.event.core.EventRepresentation
import net.solbeno.zeppa.event.core.Properties

enum class Event(private val properties: Properties) : EventRepresentation {
    CLICK_WALLPAPER(),
    ADD_RINGTONES_TO_LIST(),
    PREVIEW_EDITED_CONTENT(),
    CLICK_DISCOVER_TO_OPEN_APP_FROM_FILE_ATTACHER(),
    SHOW_INTERSTITIAL_AD(false),
    SHOW_CONSENT_MESSAGE(false),
    FAIL_TO_PLAY_VIDEO(false),
    SUCCEED_TO_SHARE_EDITED_CONTENT(false),
    LOSE_EVENTS_FROM_QUEUE_LIMIT(false);

    /**
     * A false argument stores passive_event as true, and a constant with no argument passes null.
     */
    constructor(isActive: Boolean? = null) : this(EventProperties.of().activeEvent(isActive))

    override fun toEvent(): EventProperties {
        return EventProperties.of().event(this).with(properties)
    }

    fun with(): EventProperties = toEvent()

    fun with(context: Properties?): EventProperties = toEvent().with(context)
}
