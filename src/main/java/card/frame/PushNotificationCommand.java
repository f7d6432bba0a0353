package card.frame;

import android.util.Log;

import protocol.PanelCommand;
import app.protocol.GroupFrame;

import java.nio.charset.StandardCharsets;

import br.virtus.amiot.utils.SoltaVoHelper;
import br.virtus.jfl.amiot.domain.SoltaVo;
import programming.SoltaVoSession;

/** Registers the app's push topic with the panel: 'W' and the topic text, in the station's frame. */
public class PushNotificationCommand extends PanelCommand<SoltaVo> {

    public PushNotificationCommand(SoltaVo station) {
        super(station);
    }

    public void sendRegistrationId(String registrationId) {
        byte[] topic = registrationId.getBytes(StandardCharsets.US_ASCII);
        byte[] payload = new byte[topic.length + 1];
        payload[0] = 'W';
        System.arraycopy(topic, 0, payload, 1, topic.length);
        SoltaVoSession.sendBytes(GroupFrame.wrap(SoltaVoHelper.getStationGroup(targetStation), payload));
    }

    /** The panel echoes 'W' with 0 when it stored the topic. */
    @Override
    public boolean isAccepted(int command, byte[] response) {
        return response.length > 1 && response[0] == 'W' && response[1] == 0;
    }

    /** Group 3 reports its connection here, once the panel took the topic (BaseProgrammingCommand leaves it to this reply). */
    @Override
    public void applyResponse(int command, byte[] response) {
        Log.d("PushNotificationCommand", "push topic registered");
        if (command == 3 && attachedSession instanceof SoltaVoSession) {
            ((SoltaVoSession) attachedSession).onSoltaVoConnected();
        }
    }
}
