package com.bralevo.unified.commons.analytics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EventsTest {

    @Test
    fun keepsTheEventsPlaceholdersAndFields() {
        // As BalanceManager sends a balance change.
        val event = Events.just("real_balance_update")
            .withPlaceholder("{amount}", "$12.34")
            .withPlaceholder("{amount_cents}", "1234")
            .withPlaceholder("{currency}", null)
        event.addField("screenName", "Home Screen")

        assertEquals("real_balance_update", event.action)
        assertEquals(mapOf("{amount}" to "$12.34", "{amount_cents}" to "1234", "{currency}" to ""), event.placeholders)
        assertEquals(mapOf("screenName" to "Home Screen"), event.fields)
    }

    @Test
    fun multiStepEventCarriesTheTimeTaken() {
        val event = Events.multiStepEvent("game_launching_time", System.currentTimeMillis() - 1500)
        assertTrue(event.placeholders.getValue("{duration}").toLong() >= 1500)
    }
}
