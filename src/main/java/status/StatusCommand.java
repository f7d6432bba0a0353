/*
 * Builds the frames sent to the connected station (status request, gate, zone bypass, panic) and
 * applies the station's status replies. Each frame depends on the station group that SoltaVoHelper
 * reads from the station. Replies come in through PanelCommand.onResponse. Here that call accepts
 * every response and hands it to applyResponse, which builds the model's status layout through
 * functionality and passes it the command number and bytes.
 */
package status;

import protocol.PanelCommand;
import app.protocol.GroupFrame;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.List;

import alarm.programming.StationProtocolA;
import alarm.programming.StationStatusLayout;
import app.alarm.station.StatusResponseHandler;
import app.gate.command.GateCloseCommand;
import app.gate.command.GateOpenCommand;
import app.gate.command.GateSocialOpenCommand;
import app.gate.command.GateStopCommand;
import br.virtus.amiot.utils.GateCommandType;
import br.virtus.amiot.utils.PanicType;
import br.virtus.amiot.utils.SoltaVoHelper;
import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.SoltaVo;
import br.virtus.jfl.amiot.domain.Zone;
import br.virtus.jfl.amiot.exception.InvalidProtocolException;
import alarm.station.cloud.SoltaVoCloudFunctionality;
import cloud.Sc32CloudFunctionality;
import ecr18.Ecr18CloudFunctionality;
import mitavik.Ecr18Functionality;
import payload.PrimaryPayloadSource;
import protocol.BaseFunctionalityCommand;
import protocol.inhibit.ZoneInhibitFrame;
import soltavo.IotSmartCloudFunctionality;

/**
 * The connected station's status: asks for it and applies each reply through the status layout of
 * the station's model.
 */
public class StatusCommand extends PanelCommand<SoltaVo> {

    /**
     * The station is kept as targetStation, which the instance packers and applyResponse read.
     */
    public StatusCommand(SoltaVo station) {
        super(station);
    }

    /** The status layout of the station's model. */
    public static BaseFunctionalityCommand functionality(SoltaVo station) throws InvalidProtocolException {
        // The switch depends only on the model, and each case builds a new object for the given
        // station, so two calls never share a layout instance.
        switch (station.getModel()) {
            case ACTIVE_20_ULTRA:
            case ACTIVE_20_ETHERNET:
                return new StationProtocolA(station);
            case ACTIVE_32_DUO:
                return new StationStatusLayout(station);
            case ACTIVE_20_BUS:
            case ACTIVE_8_ULTRA:
                return new app.alarm.station2.PgmStatusCommand(station);
            case ACTIVE_100_BUS:
                return new app.alarm.station2.StationStatusParser(station);
            case ACTIVE_20_2022:
                return new app.alarm.station2.StatusResponseProtocol(station);
            case ACTIVE_FULL_32:
                return new app.protocol.soltavo.SoltaVoProtocol(station);
            case ACTIVE_8W:
                return new app.station.StationStatusParser(station);
            case IOT_SMART_CLOUD_32:
                return new Sc32CloudFunctionality(station);
            case IOT_SMART_CLOUD_18:
                return new SoltaVoCloudFunctionality(station);
            case IOT_SMART_CLOUD_20:
                return new IotSmartCloudFunctionality(station);
            case ECR_18_CLOUD:
                return new Ecr18CloudFunctionality(station);
            case ECR_10W_CLOUD:
                return new Ecr18Functionality(station);
            case QC_1001:
            case QC_1002:
            case QC_5001:
                return new StatusResponseHandler(station);
            case VULCAN_100E:
                return new app.alarm.protocol.SoltaVoProtocol(station);
            // Any model without a case, such as one added to the enum later, ends here, and
            // applyResponse reports it as an SQLException.
            default:
                throw new InvalidProtocolException();
        }
    }

    /** Group 1 asks with a function frame; the other groups send 'M' in their own frame. */
    public static byte[] packStatusRequest(SoltaVo station) {
        // The group decides the framing. For example, group 2 gives GroupFrame.wrap(2, [0x4D]), a
        // one-byte payload in that group's frame.
        int group = SoltaVoHelper.getStationGroup(station);
        // For group 1, the frame comes whole from PrimaryPayloadSource and is not wrapped by
        // GroupFrame.
        return group == 1 ? new PrimaryPayloadSource().build() : GroupFrame.wrap(group, new byte[]{0x4D});
    }

    /** A gate command for the user at the given order, in the station group's frame. */
    public static byte[] buildGateCommand(GateCommandType type, byte order, int group) throws InvalidProtocolException {
        switch (type) {
            case OPEN:
                // OPEN, STOP and CLOSE receive both order and group.
                return new GateOpenCommand(order, group).getMessage();
            case SOCIAL_OPEN:
                // SOCIAL_OPEN is built from order alone, and group is not passed to it.
                return new GateSocialOpenCommand(order).getMessage();
            case STOP:
                return new GateStopCommand(order, group).getMessage();
            case CLOSE:
                return new GateCloseCommand(order, group).getMessage();
            // A type with no case throws, so callers never receive a null frame.
            default:
                throw new InvalidProtocolException();
        }
    }

    /** Bypasses the given zones of a partition; the station's other bypassed zones stay so. */
    public byte[] packInhibitZones(Partition partition, List<Zone> zones) throws InvalidProtocolException {
        // The station's full zone list goes in with the chosen zones, which lets the frame builder
        // keep the zones that are already bypassed.
        return ZoneInhibitFrame.buildInhibitFrame(SoltaVoHelper.getStationGroup(targetStation), partition, targetStation.getZones(), zones);
    }

    /**
     * A panic of the given type, in the station group's frame: the type's code followed by the
     * phone's location as text, for the panel to pass on with the event.
     */
    public byte[] packPanicCommand(PanicType panicType, String location) {
        // A null location gives an empty text, so the payload is only the type code. Text is
        // encoded as UTF-8, so a non-ASCII character such as é takes two bytes.
        byte[] text = location == null ? new byte[0] : location.getBytes(StandardCharsets.UTF_8);
        // One extra byte at the front holds the code. For example, the location "ab" gives a
        // payload of 3 bytes: [code, 'a', 'b'].
        byte[] payload = new byte[text.length + 1];
        payload[0] = panicType.getCode();
        // The text is copied from offset 1 so that it follows the code byte.
        System.arraycopy(text, 0, payload, 1, text.length);
        return GroupFrame.wrap(SoltaVoHelper.getStationGroup(targetStation), payload);
    }

    @Override
    public boolean isAccepted(int command, byte[] response) {
        // Every reply is taken as accepted, so onResponse always calls applyResponse and always
        // returns true.
        return true;
    }

    @Override
    public void applyResponse(int command, byte[] response) throws SQLException {
        try {
            // A new layout is built for each reply, so nothing kept on a layout object survives
            // from one reply to the next.
            functionality(targetStation).processResponse(command, response);
        } catch (InvalidProtocolException e) {
            // The protocol error is wrapped because applyResponse may only throw SQLException. The
            // wrapped exception keeps the original as its cause.
            throw new SQLException(e);
        }
    }
}
