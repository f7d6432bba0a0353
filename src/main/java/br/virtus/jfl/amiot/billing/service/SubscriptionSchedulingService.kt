package br.virtus.jfl.amiot.billing.service

/****
 Serviço para monitorar atualizações na lista de assinaturas e manter a entrada de agendamento local.
 ****/
interface SubscriptionSchedulingService {
    /**
     * Rebuilds the stored scheduling entry from the current subscription list.
     */
    suspend fun updateScheduling()
}
