package com.bralevo.middle.network

import com.bralevo.casino.client.game.proxy.api.IGameService
import com.bralevo.casino.gateway.game.messages.GetURLsErrorResponse
import com.bralevo.casino.gateway.game.messages.GetURLsRequest
import com.bralevo.casino.gateway.game.messages.GetURLsResponse
import com.bralevo.casino.gateway.game.messages.common.ServerTimeRequest
import com.bralevo.casino.gateway.game.messages.common.ServerTimeResponse
import com.bralevo.core.client.api.IEventHandler
import com.bralevo.gateway.GatewayServer
import com.bralevo.middle.ApiError
import com.bralevo.middle.ApiErrorException
import com.bralevo.middle.model.config.LicenseeEnvironmentConfig
import com.bralevo.middle.windowsession.WindowSessionAuthService
import com.bralevo.ums.client.authentication.proxy.api.IAuthenticationService
import com.bralevo.ums.common.types.wallet.notification.NotifyBalanceChangeInfo
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_LoginPOSTResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionErrorResponse
import com.bralevo.ums.gateway.authentication.messages.UMSGW_StartWindowSessionResponse
import com.bralevo.ums.gateway.wallet.messages.UMSGW_NotifyBalanceChangeNotification
import com.bralevo.unified.network.NCNetworkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.math.BigDecimal
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

class NetworkTest {

    private val gateway = GatewayServer(clock = { NOW })
    private val network = NetworkImpl { NetworkConfiguration(LicenseeEnvironmentConfig(casinoName = "bralevo"), "en") }

    @Before
    fun connect() {
        gateway.addPlayer(GatewayServer.Player("alice", "secret", "EUR", mutableMapOf("Real" to BigDecimal("10.00"))))
        network.connect(null, gateway.port.toString(), "127.0.0.1", false).blockingAwait()
    }

    @After
    fun close() {
        network.networkManager.connector.disconnect()
        gateway.close()
    }

    @Test
    fun serverTimeRequestIsAnsweredWithTheGatewayTime() {
        val responses = network.networkManager.registerEventHandler(ServerTimeResponse::class.java).test()
        network.networkManager.sendMessage(ServerTimeRequest()).blockingAwait()
        responses.awaitCount(1)
        assertEquals(NOW / 1000, responses.values()[0].serverTimeInfo!!.timestamp)
    }

    @Test
    fun serviceCallSendsTheFilledRequest() {
        val configuration = network.networkConfiguration
        val response = network.networkManager.apiCall(GetURLsResponse::class.java, GetURLsErrorResponse::class.java, {
            it.getServiceImplementation(IGameService::class.java).getURLs(listOf("deposit"), configuration.casinoName,
                configuration.casinoName, "mobile", "casino", configuration.language, null)
        }, true).timeout(5, SECONDS).blockingGet()

        val request = gateway.received.poll(5, SECONDS) as GetURLsRequest
        assertEquals(listOf("deposit"), request.urlTypes)
        assertEquals("bralevo", request.casinoName)
        assertEquals("en", request.languageCode)
        assertEquals("https://127.0.0.1/bralevo/deposit?lang=en", response.data.urlList.single().url)
    }

    @Test
    fun pushedBalanceChangeReachesItsHandler() {
        val manager = network.networkManager
        login(manager, "secret").blockingGet()
        val changes = LinkedBlockingQueue<NotifyBalanceChangeInfo>()
        manager.registerEventHandler(IEventHandler<UMSGW_NotifyBalanceChangeNotification> { changes.add(it.data) },
            UMSGW_NotifyBalanceChangeNotification::class.java)
        manager.apiCall(UMSGW_StartWindowSessionResponse::class.java, UMSGW_StartWindowSessionErrorResponse::class.java) {
            it.getServiceImplementation(WindowSessionAuthService::class.java).startWindowSession("w1", "Lobby", "",
                mutableListOf("Real"), mutableListOf(), mutableListOf(106), mutableListOf(), mutableListOf())
        }.timeout(5, SECONDS).blockingGet()
        // The new session is told the balance it subscribed to.
        assertEquals("10.00", changes.poll(5, SECONDS).balances.single().balance.amount)

        gateway.setBalance("alice", "Real", BigDecimal("12.34"))

        val balance = changes.poll(5, SECONDS).balances.single()
        assertEquals("Real", balance.balanceType)
        assertEquals("12.34", balance.balance.amount)
    }

    @Test
    fun refusedLoginFailsWithTheErrorResponse() {
        val error = login(network.networkManager, "wrong").test().awaitDone(5, SECONDS).errors().single()
        val response = (error as NCNetworkManager.ErrorResponseException).response as UMSGW_LoginErrorResponse
        assertEquals(GatewayServer.ERROR_WRONG_PASSWORD, response.data.errorCode)
    }

    @Test
    fun lostConnectionIsReopenedWithANewManager() {
        val lost = network.networkManager
        val connected = network.connectEventObservable.test()
        lost.connector.disconnect()

        network.checkNetworkConnection().blockingAwait()

        assertTrue(network.isConnected)
        assertNotSame(lost, network.networkManager)
        connected.assertValue(network.networkManager)
    }

    @Test
    fun unreachableGatewayFailsWithUmsUnreachable() {
        gateway.close()
        val error = network.connect(null, gateway.port.toString(), "127.0.0.1", false).test().awaitDone(5, SECONDS).errors().single()
        assertEquals(ApiError.UMS_UNREACHABLE, (error as ApiErrorException).apiError)
    }

    private fun login(manager: NCNetworkManager, password: String) =
        manager.apiCall(UMSGW_LoginPOSTResponse::class.java, UMSGW_LoginErrorResponse::class.java) {
            it.getServiceImplementation(IAuthenticationService::class.java).login("bralevo", "alice", password, "casino", "mobile", 60)
        }.timeout(5, SECONDS)

    companion object {
        private const val NOW = 1_700_000_000_000L
    }
}
