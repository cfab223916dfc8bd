package com.bralevo.unified.commons.analytics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class EventsTest {

    @Test
    fun fillsTheEventsPlaceholdersIntoATrackerText() {
        // As BalanceManager sends a balance change.
        val event = Events.just("real_balance_update")
            .withPlaceholder("{amount}", "$12.34")
            .withPlaceholder("{amount_cents}", "1234")
            .withPlaceholder("{currency}", null)
        event.addField("screenName", "Home Screen")

        assertEquals("real_balance_update", event.action)
        assertEquals("balance $12.34 (1234) ", event.fill("balance {amount} ({amount_cents}) {currency}"))
        assertEquals(mapOf("screenName" to "Home Screen"), event.fields)
    }

    @Test
    fun multiStepEventCarriesTheTimeTaken() {
        val event = Events.multiStepEvent("game_launching_time", System.currentTimeMillis() - 1500)
        assertTrue(event.fill("{duration}").toLong() >= 1500)
    }
}
