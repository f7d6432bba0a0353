package br.virtus.jfl.amiot.communication.authentication.connectmessage

import br.virtus.amiot.utils.SoltaVoHelper
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.exception.InvalidProtocolException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Koin resolves applicationData lazily, on its first access, not when the object loads.
 */
object ConnectMessageFactory : KoinComponent {
    val applicationData: ApplicationDataProvider by inject()

    /** Protocol version the app announces in its connect messages. */
    private const val PROTOCOL_VERSION: Byte = 1

    /**
     * The connect message of the station's model group. The device id is this installation's
     * id cut to the 9 characters the messages hold; the client name is the account's name.
     */
    @JvmStatic
    @Throws(InvalidProtocolException::class)
    fun create(station: SoltaVo): ConnectPayload {
        val deviceId = applicationData.appId.replace("-", "").take(9)
        val clientName = applicationData.activeAccountName
        return when (SoltaVoHelper.getStationGroup(station)) {
            1 -> CleanFlagConnectMessage(deviceId, true, PROTOCOL_VERSION)
            2 -> ShortConnectMessage(deviceId, true, PROTOCOL_VERSION)
            3 -> MinimalConnectMessage(PROTOCOL_VERSION)
            4 -> PasswordPaddedConnectMessage(deviceId, "", clientName, PROTOCOL_VERSION)
            5 -> ClientConnectMessage(deviceId, clientName, PROTOCOL_VERSION)
            6 -> CompactConnectMessage(deviceId, PROTOCOL_VERSION)
            7 -> HeaderConnectMessage(deviceId, "", clientName, PROTOCOL_VERSION)
            8 -> LongConnectMessage(deviceId, "", clientName, PROTOCOL_VERSION)
            else -> throw InvalidProtocolException()
        }
    }

    /** The 24-character user hash of the connect messages: the Cognito user id without dashes. */
    @JvmStatic
    fun userHash(): String = applicationData.cognitoUserId.replace("-", "").take(24)
}
