/*
 * Declares the client's calls to the casino gateway's platform service: converting server time,
 * subscribing to and submitting player dialogs, and reading game suite state. The binding follows
 * the other proxy interfaces: @RequestPOJO names the request class and @BindToMethod the target
 * setter. Its simple name matches the game proxy interface in the parent package, so imports must
 * pick the right one.
 */
package com.bralevo.casino.client.game.proxy.api.platform;

import com.bralevo.core.client.api.annotations.BindToMethod;
import com.bralevo.core.client.api.annotations.RequestPOJO;
import com.bralevo.casino.gateway.game.messages.common.ConvertedServerTimeRequest;
import com.bralevo.casino.gateway.game.messages.common.DialogSubmitFailureRequest;
import com.bralevo.casino.gateway.game.messages.common.DialogSubmitRequest;
import com.bralevo.casino.gateway.game.messages.common.GameSuitePendingFeaturesRequest;
import com.bralevo.casino.gateway.game.messages.common.PlayerDialogSubscribeRequest;
import com.bralevo.casino.gateway.game.messages.common.PlayerGameSuitInfoRequest;

/**
 * The casino gateway's platform service: server time, player dialogs and the game suite.
 */
public interface IGameService {

    /**
     * Sends a format string and a time zone id, both as plain Strings.
     */
    @RequestPOJO(ConvertedServerTimeRequest.class)
    void convertedServerTime(@BindToMethod("setFormattedString") String formattedString, @BindToMethod("setTimeZoneId") String timeZoneId);

    /**
     * The correlationId is echoed back in PlayerDialogSubscribeInfo, which lets a reply be matched
     * to the call that caused it.
     */
    @RequestPOJO(PlayerDialogSubscribeRequest.class)
    void playerDialogSubscribe(@BindToMethod("setGameCode") String gameCode, @BindToMethod("setCorrelationId") String correlationId,
                               @BindToMethod("setPlayerDialogSubscribeRequestJSON") String playerDialogSubscribeRequestJSON);

    /**
     * The dialog submission travels as a raw JSON String; nothing here builds or checks it.
     */
    @RequestPOJO(DialogSubmitRequest.class)
    void dialogSubmit(@BindToMethod("setDialogSubmitJSON") String dialogSubmitJSON);

    @RequestPOJO(DialogSubmitFailureRequest.class)
    void dialogSubmitFailure(@BindToMethod("setDialogSubmitFailureJSON") String dialogSubmitFailureJSON);

    /**
     * Takes no arguments, so no setter of the request class is filled from this call.
     */
    @RequestPOJO(PlayerGameSuitInfoRequest.class)
    void playerGameSuitInfo();

    @RequestPOJO(GameSuitePendingFeaturesRequest.class)
    void gameSuitePendingFeatures();
}
