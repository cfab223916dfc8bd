/*
 * Connects NetworkImpl to a local gateway holding one player before each test and disconnects
 * afterwards. It checks that a dropped connection is replaced by a new network manager, which is
 * announced on connectEventObservable. It also checks that connecting to a closed port fails with
 * UMS_UNREACHABLE. The configuration lambda supplies only a casino name and the language en.
 */
package com.bralevo.middle.network

import com.bralevo.gateway.GatewayServer
import com.bralevo.middle.ApiError
import com.bralevo.middle.ApiErrorException
import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.math.BigDecimal
import java.util.concurrent.TimeUnit.SECONDS

class NetworkTest {

    private val gateway = GatewayServer()
    private val network = NetworkImpl { NetworkConfiguration(LicenseeEnvironmentConfig(casinoName = "bralevo"), "en") }

    @Before
    fun connect() {
        // The player alice holds 10.00 EUR in the Real balance.
        gateway.addPlayer(GatewayServer.Player("alice", "secret", "EUR", mutableMapOf("Real" to BigDecimal("10.00"))))
        network.connect(null, gateway.port.toString(), "127.0.0.1", false).blockingAwait()
    }

    @After
    fun close() {
        network.networkManager.connector.disconnect()
        gateway.close()
    }

    @Test
    fun lostConnectionIsReopenedWithANewManager() {
        val lost = network.networkManager
        // Subscribing before the disconnect means the reconnection's event is recorded.
        val connected = network.connectEventObservable.test()
        lost.connector.disconnect()

        // checkNetworkConnection is expected to notice the closed connector and reconnect before
        // completing.
        network.checkNetworkConnection().blockingAwait()

        assertTrue(network.isConnected)
        assertNotSame(lost, network.networkManager)
        connected.assertValue(network.networkManager)
    }

    @Test
    fun unreachableGatewayFailsWithUmsUnreachable() {
        gateway.close()
        // awaitDone bounds the wait at 5 seconds; single() fails unless exactly one error arrived.
        val error = network.connect(null, gateway.port.toString(), "127.0.0.1", false).test().awaitDone(5, SECONDS).errors().single()
        assertEquals(ApiError.UMS_UNREACHABLE, (error as ApiErrorException).apiError)
    }
}
