/*
 * Assigns a fixed integer type id to each casino gateway message: requests, responses, error
 * responses and notifications. Each constructor call stores its id in a final field that getId
 * returns. Declaration order does not follow the ids, so ordinal() differs from the id and only
 * getId gives it. There is no lookup from an id back to its constant here.
 */
package com.bralevo.casino.common.types.game;

/**
 * Type ids of the casino gateway messages.
 */
public enum MessagesEnumCasino {

    /**
     * A request, its response and its error response usually take consecutive ids, as with 48210,
     * 48211 and 48212 here.
     */
    CasinoGetURLsRequest(48210),
    CasinoGetURLsResponse(48211),
    CasinoGetURLsErrorResponse(48212),
    CasinoWaitingMessagesRequest(48300),
    CasinoWaitingMessagesResponse(48301),
    CasinoWaitingMessagesErrorResponse(48302),
    CasinoBonusDetailRequest(48320),
    CasinoBonusDetailResponse(48321),
    CasinoBonusDetailErrorResponse(48322),
    CasinoExtendedGameAdvisorRequest(48330),
    CasinoExtendedGameAdvisorResponse(48331),
    CasinoDialogMessageResponse(48340),
    CasinoDialogMessageErrorResponse(48341),
    CasinoGameLimitsResponse(48350),
    CasinoItlayFunBonusGameListNotification(48360),
    CasinoUKRealityCheckResponsibleGamingRequest(48370),
    CasinoUKRealityCheckResponsibleGamingResponse(48371),
    CasinoUKRealityCheckResponsibleGamingErrorResponse(48372),
    /**
     * Some requests, this one among them, have no response constant in this enum.
     */
    CasinoRespGamingSessionTimeExtendRequest(48380),
    CasinoConvertedServerTimeRequest(48507),
    CasinoConvertedServerTimeResponse(48508),
    CasinoGameSuitePendingFeaturesRequest(48520),
    CasinoGameSuitePendingFeaturesResponse(48521),
    CasinoPlayerGameSuitInfoRequest(48522),
    CasinoPlayerGameSuitInfoResponse(48523),
    /**
     * These ids, 47867 to 47870, are lower than the entries declared before them. Nothing checks
     * for clashes, so each new constant must pick an id that is not already in use.
     */
    CasinoPlayerDialogNotification(47867),
    CasinoPlayerToasterDialogNotification(47868),
    CasinoDialogSubmitRequest(47869),
    CasinoDialogSubmitFailureRequest(47870),
    CasinoRouletteReadClientParamRequest(48600),
    CasinoRouletteReadClientParamResponse(48601),
    CasinoRouletteWriteClientParamRequest(48602),
    CasinoAcceptDialogNotification(48400),
    CasinoAcceptDialogRequest(48401),
    CasinoStatCollectRequest(48410),
    CasinoPlayerDialogSubscribeRequest(47860),
    CasinoPlayerDialogSubscribeResponse(47861),
    CasinoPlayerDialogSubscribeErrorResponse(47862),
    CasinoCircusLaunchStartRequest(49001),
    CasinoCircusLaunchStartResponse(49002),
    CasinoCircusLaunchStartErrorResponse(49003),
    CasinoCircusLaunchSyncRequest(49004),
    CasinoCircusLaunchSyncResponse(49005),
    CasinoCircusLaunchSyncErrorResponse(49006),
    CasinoCircusLaunchCollectRequest(49007),
    CasinoCircusLaunchCollectResponse(49008),
    CasinoCircusLaunchCollectErrorResponse(49009),
    /**
     * This block and the next constant are error responses only, with no request or response
     * constant of their own.
     */
    CasinoBjtoptPlayRoundCommandErrorResponse(49101),
    CasinoBjtoptHitCommandErrorResponse(49102),
    CasinoBjtoptStandCommandErrorResponse(49103),
    CasinoBjtoptDoubleCommandErrorResponse(49104),
    CasinoBjtoptSplitCommandErrorResponse(49105),
    CasinoBjtoptInsuranceCommandErrorResponse(49106),
    CasinoBjtoptSurrenderCommandErrorResponse(49107),
    CasinoJsonPlusOneCommandErrorResponse(49201),
    /**
     * Declared last although its ids, 48610 to 48612, fall between those of entries above.
     */
    CasinoSlotSpinRequest(48610),
    CasinoSlotSpinResponse(48611),
    /**
     * The semicolon ends the constant list, so a new constant goes before it, and this line then
     * needs a comma instead.
     */
    CasinoSlotSpinErrorResponse(48612);

    private final int id;

    MessagesEnumCasino(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
