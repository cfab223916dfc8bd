package com.bralevo.casino.client.game.proxy.api;

import com.bralevo.core.client.api.annotations.BindToMethod;
import com.bralevo.core.client.api.annotations.RequestPOJO;
import com.bralevo.casino.gateway.game.messages.BonusDetailRequest;
import com.bralevo.casino.gateway.game.messages.ExtendedGameAdvisorRequest;
import com.bralevo.casino.gateway.game.messages.GetURLsRequest;
import com.bralevo.casino.gateway.game.messages.RespGamingSessionTimeExtendRequest;
import com.bralevo.casino.gateway.game.messages.WaitingMessagesRequest;

import java.util.List;

/**
 * The casino gateway's game service.
 */
public interface IGameService {

    @RequestPOJO(GetURLsRequest.class)
    void getURLs(@BindToMethod("setUrlTypes") List<String> urlTypes, @BindToMethod("setCasinoName") String casinoName,
                 @BindToMethod("setBrandName") String brandName, @BindToMethod("setClientPlatform") String clientPlatform,
                 @BindToMethod("setClientType") String clientType, @BindToMethod("setLanguageCode") String languageCode,
                 @BindToMethod("setCreferer") String creferer);

    @RequestPOJO(WaitingMessagesRequest.class)
    void getWaitingMessages(@BindToMethod("setMessageTypes") List<Integer> messageTypes);

    @RequestPOJO(BonusDetailRequest.class)
    void bonusDetail(@BindToMethod("setRemoteBonusId") String remoteBonusId);

    @RequestPOJO(ExtendedGameAdvisorRequest.class)
    void extendedGameAdvisor(@BindToMethod("setSessionToken") String sessionToken, @BindToMethod("setRealMode") int realMode,
                             @BindToMethod("setGameId") String gameId);

    @RequestPOJO(RespGamingSessionTimeExtendRequest.class)
    void respGamingSessionTimeExtend(@BindToMethod("setMinutes") int minutes);
}
