/*
 * Maps one raw message from the HTML game into an ExecutableMessage through an Rx source factory.
 * The call method picks the mapper that matches the integration type given at construction and
 * emits exactly one item. Since it is a Func0, the mapping runs each time call is invoked, not
 * when the object is built.
 */
package com.bralevo.unified.html

import com.bralevo.unified.commons.model.GameInfo
import com.bralevo.unified.html.evolution.EvolutionMapper
import com.bralevo.unified.html.igt.IGTMapper
import com.bralevo.unified.html.netent.NetEntMapper
import com.bralevo.unified.html.scientificgames.SGMapper
import com.bralevo.unified.html.ucip.maper.UCIPMapper

import rx.Observable
import rx.functions.Func0

internal class MessageToExecutable(private val integrationType: GameInfo.IntegrationType?, private val message: String) : Func0<Observable<ExecutableMessage>> {
    /**
     * Maps message from the HTML game with the mapper of the game integration type
     * and emits the resulting ExecutableMessage.
     *
     * @return mapped ExecutableMessage, or ExecutableMessage.NULL if nothing was mapped
     */
    override fun call(): Observable<ExecutableMessage> {
        // A null integration type and any type without a dedicated mapper both fall back to the
        // platform mapper. For example, IGT uses IGTMapper, while null uses
        // MessageHelper.platformMapper.
        val executableMessage = if (integrationType != null) {
            when (integrationType) {
                GameInfo.IntegrationType.UCIP -> UCIPMapper.map(message)
                GameInfo.IntegrationType.IGT -> IGTMapper.map(message)
                GameInfo.IntegrationType.SG -> SGMapper.map(message)
                GameInfo.IntegrationType.NET_ENT -> NetEntMapper.map(message)
                GameInfo.IntegrationType.EVOLUTION -> EvolutionMapper.map(message)
                else -> MessageHelper.platformMapper.map(message)
            }
        } else {
            MessageHelper.platformMapper.map(message)
        }
        // When a mapper returns null, it is replaced with ExecutableMessage.NULL, so subscribers
        // always receive one non-null item.
        val result: ExecutableMessage = executableMessage ?: ExecutableMessage.NULL
        return Observable.just(result)
    }
}
