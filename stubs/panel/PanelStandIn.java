// Stand-in alarm panel: a loopback TCP server that answers the app's direct-connection frames (model groups 1 to 8) from a small state.
package panel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * One request, one reply, as the app's socket client works. In plain mode every byte is scrambled
 * the way SocketConnection does it (rotate right by one bit, swap nibbles; undone by swapping and
 * rotating left). The panel checks its password, then reports and changes its state.
 *
 * Group 1 (Active 20 Ultra / 32 Duo / 20 Ethernet) frames: [0xB3][type]...[XOR of the others].
 *  connect  B3 74 pw pw pw|FF 01 ...           → 't' code ver crcH crcL ... [32]='T'|'F' ... chk (53 B)
 *  command  B3 46 fn arg 0 0 0 seq chk         → status (57 B): [0]=46 [1]=fn [2..33] zones
 *           fn 01 status, 07 arm away, 06 arm stay, 02 arm/disarm switch, 03 PGM toggle, 05 bypass (bytes 3..6 = zones 1-32, LSB first)
 *           [34] partitions enabled [35..38] partitions A-D (arg 1-4; the electrifier is 99) [39] PGM bits (0-3 on, 4-7 enabled)
 *           [40..43] problem bits [44],[45] CRC [46] user permission [47] partitions in use [48] can bypass
 *           [49] bypassed-partition bits [50] ready bits [51] seq [52] electrifier enabled [53] electrifier [56] chk
 *  firmware update B3 6E chk                   → 6E 0 chk (no update is modelled on group 1)
 *  push topic B3 57 topic... chk               → 57 0 chk, the app's push topic kept in pushTopic
 * Group 4 (SmartCloud / ECR-10W) frames: [0xA4][length][payload...][XOR]; payloads:
 *  43 pw pw pw|FF 02 ...                       → 'C' 0 0 v v v code crcH crcL ... [24] user ... [32] 'T'|'F'
 *  4D status, 54 p arm away, 53 p stay, 4F p arm/disarm switch, 50 n PGM toggle, 52 b0..b3 bypass (MSB first)
 *  45 cmd nH nL name 0 pass 0 [perm] user change (cmd 3 deletes user n; users keeps name, password and, when
 *                                              sent (cmd 2), the permission byte as two hex digits; also written to
 *                                              memory where SmartCloud 32 reads its users)
 *  71 n type hh mm days task n (1-16) kept in tasks; 66 n dd MM holiday n (1-16) kept in holidays as "dd/MM";
 *                                              both also written to memory where SmartCloud 32 reads them
 *  6E 02 firmware update: installs an offered update (otaStatus 4-7 becomes 0), else refused
 *  57 topic...                                 the app's push topic, kept in pushTopic
 *  01-04 location... panic (panic, loud, medical, fire: panic state = code), 5F stop panic (state 0)
 *                                              → [0]=command [1]=result [2],[3] CRC [4] PGM bits [5],[6] partitions
 *           [7] electrifier [8..23] zone nibbles (zone n in byte 8+(n-1)/2, odd n high nibble) [24] problem bits
 *           [25..29] triggered-zone bits [30] PGM enabled bits [31] panic bits [32] panic state [33] OTA status [34..36] offered version [37] task permission
 * Group 6 (QC-1001/1002 gate controllers) frames are group 4's; connect ('C' with two password bytes)
 *  and 'D' lines as there (one line, 02 00, of 224 bytes); every other payload is answered with the status:
 *  4D status, 6B u gate open, 6C u gate close, 6A u gate stop (u = the user's order), 6E 02 firmware update
 *                                              → [0]=command [1]=result [2],[3] CRC [4] gate type (1-4) [5] PGM bits
 *           [6] PGM enabled bits [7] gate state [8] open percent [9] problem bits [10] OTA [11..13] version
 *  Gate state 0 closed, 1 open, 2 opening, 3 closing, 4 stopped: open/close start a movement, stop
 *  halts one, and the next status request finds the movement done (open 100%, closed 0%).
 * Group 8 (Vulcano 100E, the fire panel) frames: [0x7A][length high][length low][seq][0][payload...][XOR of all
 *  but the length high byte]; the reply keeps the request's seq. Payloads:
 *  43 pw pw 01 ...                             → 'C' 0 ver 0 0 0 0 crcH crcL ... [46] 'T'|'F' (AuthenticationCommand's reading)
 *  44 lineH lineL sizeH sizeL                  → 'D' lineH lineL sizeH sizeL result crcH crcL [line bytes]
 *                                                (lines 0x300-0x15A0 as ProgrammerConfig asks; 16-byte slots:
 *                                                zone n's name at 0x300 + 16(n-1), device n's name at
 *                                                0xA00 + 32(n-1), its zone number 20 bytes further on)
 *  anything else (4D status)                   → [0]=command [1]=result [2],[3] CRC [4] panel state (0 normal)
 *           [5..54] zone nibbles (zone n in byte 5+(n-1)/2, odd n high nibble) [55..104] fire devices likewise
 *           from 55 (devices: 0 normal, 1 blocked, 2 in alarm, 3 problem, other not registered) [105],[106] problem bits
 * Groups 2 (Active 20 Bus / 100 Bus / 20 2022 / 8 Ultra) and 5 (Active Full 32) frames are group 4's with header
 *  0xA2 and 0xA5; group 7 (QC 5001, Active 8W) frames are group 8's. Connect ('C' pw pw pw|FF ...) → 'C' 0 0 v v v
 *  code crcH crcL ... [44] 'T'|'F' [46] 'T'|'F' [48] user (0, the master) [49],[50] CRC (51 B: [44], [48] and [49]
 *  are where QC 5001 reads them, [46] and [7] where the others do); 'D' lines as on groups 4 (2, 5) and 8 (7).
 *  Status and commands as group 4's payloads (4D status, 4F p arm/disarm switch, 53 p stay, 54 p away, 50 n PGM,
 *  52 b0..b12 bypass);
 *  the QC 5001 (group 7 while `gate`) answers group 6's status and gate commands, the others the Active status:
 *                                              → [0]=command [1]=result [2],[3] CRC [11] PGM bits [12..15] partitions
 *           A-D (1-4) [28] electrifier [29..44] zone nibbles (zone n in byte 29+(n-1)/2, odd n high) [50] ready bits
 *           [79..82] problem bits [85] PGM enabled bits [102..105] zones the master may bypass (zone n at bit (n-1)%8
 *           of 102+(n-1)/8: those its memory lets be bypassed) [116] PGM 9-16 enabled bits [117] panic commands [118]
 *           panic state [119] OTA status [120..122] offered version [123] task permission
 * Group 3 (ECR 18 Plus) frames are group 4's with header 0xA3. Connect 43 pw pw 02 ver (two password bytes) → as
 *  group 4's ('C' 0 0 v v v code ... [32] 'T'|'F'); it reads no programming lines. 4D status, 4F p arm/disarm switch
 *  (p 1 the alarm, 2 the shock fence: FrameCodec.getPartitionId), 57 topic... the push topic
 *                                              → [0]=command [1]=result [2] partition 1 [3] shock fence (partition 2)
 *           [4..7] zones 1-4 [8] problem bits [9] intrusion bits (0) (ecr18.Ecr18CloudFunctionality's reading)
 * State codes: partition 1 disarmed, 2 armed, 3 armed stay (group 4 has no stay: 2; groups 2, 5 and 7 show a
 * partition they do not use as 0); zone 0 closed, 1 open, 2 bypassed.
 * Refused: a wrong password (group 1 code 1 at [1]; groups 2 to 7 code 2 at [6]), arming (but away) while a
 * zone is open and stopping a gate that does not move (result 1, state unchanged).
 */
public final class PanelStandIn implements Runnable {
    public final int group;
    public final String password;
    public final boolean scramble;
    public final byte[] zones = new byte[32];
    public final byte[] partitions = {1, 1, 1, 1};
    /** Group 8: the fire devices' states (device n at n - 1). */
    public final byte[] devices = new byte[100];
    public boolean electrifier;
    public int pgms;
    public int problems;
    /**
     * The programming memory: group 1 lines 0x1C-0x1F, 0x40-0x47 and 0x50-0x5B of 24 bytes; group 4
     * six 128-byte blocks from 0 to 0x280 (a test may lay out another model's blocks); group 6 one block at
     * 0x200 (224 bytes); group 8 the eleven lines of ProgrammerConfig; groups 2 and 5 the lines of
     * station2.StationLayout, the Active 20 Bus's and the Active Full 32's (16-byte slots: partition A's name
     * at 0x70, B's at 0x79; PGM n's at 0x1C0 + 16(n-1), from PGM 5 at 0x1D00; zone n's at 0x1000 + 16(n-1), its
     * type 9 bytes and its partition 13 bytes further on); group 7 QC 5001's, group 6's. Its CRC goes out with connect and status.
     */
    public final java.util.TreeMap<Integer, byte[]> programming = new java.util.TreeMap<>();
    public final java.util.Map<Integer, String[]> users = new java.util.TreeMap<>();
    public byte version = 0x45;
    public byte otaStatus;
    /** The version an offered update brings ("460" is 4.6). */
    public String otaVersion = "460";
    public final java.util.Map<Integer, byte[]> tasks = new java.util.TreeMap<>();
    public final java.util.Map<Integer, String> holidays = new java.util.TreeMap<>();
    public String pushTopic;
    public byte panic;
    public byte gateType = 2;
    public byte gateState;
    public byte openPercent;
    /** Group 7: the panel is a QC 5001 gate controller (else an Active 8W, whose memory a test lays out). */
    public boolean gate = true;
    private ServerSocket server;
    private Socket client;
    private byte sequence;

    public PanelStandIn(int group, String password, boolean scramble) {
        this.group = group;
        this.password = password;
        this.scramble = scramble;
        for (int line = 0x1C; group == 1 && line <= 0x5B; line++) {
            if (line < 0x20 || line >= 0x40 && (line < 0x48 || line >= 0x50)) {
                programming.put(line, new byte[24]);
            }
        }
        if (group == 6 || group == 7) {
            programming.put(0x200, new byte[224]);
        }
        int[][] lines2 = {{0x70, 32}, {0x1C0, 64}, {0x1000, 240}, {0x10F0, 240}, {0x11E0, 32}, {0x1D00, 192}};
        for (int i = 0; (group == 2 || group == 5) && i < lines2.length; i++) {
            programming.put(lines2[i][0], new byte[lines2[i][1]]);
        }
        for (int line = 0; group == 4 && line <= 0x280; line += 0x80) {
            programming.put(line, new byte[128]);
        }
        int[] lines8 = {0x300, 0x4F0, 0x6E0, 0x8D0, 0xA00, 0xBF0, 0xDE0, 0xFD0, 0x11C0, 0x13B0, 0x15A0};
        for (int i = 0; group == 8 && i < lines8.length; i++) {
            programming.put(lines8[i], new byte[i == 3 ? 112 : i == 10 ? 224 : 496]);
        }
    }

    /** CRC-16 (polynomial 0x1021, initial 0, MSB first) over the programming lines in order. */
    public int crc() {
        int crc = 0;
        for (byte[] line : programming.values()) {
            for (byte b : line) {
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) {
                    crc = (crc & 0x8000) != 0 ? crc << 1 ^ 0x1021 : crc << 1;
                }
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    /** Listens on loopback; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "panel-stand-in");
        thread.setDaemon(true);
        thread.start();
        return server.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        server.close();
        if (client != null) {
            client.close();
        }
    }

    /**
     * One app connection at a time, as a panel takes it: a new connection ends the one before (say a failed TLS
     * attempt the app left open) and gets a fresh session.
     */
    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                synchronized (this) {
                    if (client != null) {
                        client.close();
                    }
                    client = socket;
                }
                Thread session = new Thread(() -> {
                    try (Socket s = socket) {
                        serve(s.getInputStream(), s.getOutputStream());
                    } catch (IOException ignored) {
                        // closed by the app or by a newer connection
                    }
                }, "panel-stand-in-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException ignored) {
                // the server was stopped
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        boolean authenticated = false;
        int n;
        while ((n = in.read(buffer)) > 0) {
            byte[] read = Arrays.copyOf(buffer, n);
            if (scramble) {
                for (int i = 0; i < n; i++) {
                    int s = (read[i] & 0xFF) << 4 & 0xF0 | (read[i] & 0xFF) >> 4 & 0x0F;
                    read[i] = (byte) (s >> 7 & 1 | s << 1 & 0xFE);
                }
            }
            // Two commands the app sends at once may come in one read: group 4 and 6 frames carry their
            // length and are taken one by one; a group 1, 7 or 8 read is one frame.
            while (read.length > 0) {
                int length = group == 1 || group >= 7 || read.length < 2 ? read.length : read[1] & 0xFF;
                length = length < 1 || length > read.length ? read.length : length;
                byte[] frame = Arrays.copyOf(read, length);
                read = Arrays.copyOfRange(read, length, read.length);
                byte[] payload = unwrap(frame);
                if (payload == null) {
                    continue;
                }
                boolean connect = group == 1 ? payload[0] == 0x74 : payload[0] == 0x43;
                byte[] reply;
                synchronized (this) {
                    if (connect) {
                        authenticated = passwordMatches(payload);
                        reply = connectReply(authenticated);
                    } else if (!authenticated) {
                        return;
                    } else {
                        reply = command(payload);
                    }
                }
                byte[] sent = wrap(reply);
                if (scramble) {
                    for (int i = 0; i < sent.length; i++) {
                        int v = sent[i] & 0xFF;
                        int r = v << 7 & 0x80 | v >> 1 & 0x7F;
                        sent[i] = (byte) (r << 4 & 0xF0 | r >> 4 & 0x0F);
                    }
                }
                out.write(sent);
                out.flush();
            }
        }
    }

    /** Group 1: the frame without its 0xB3 and checksum; group 4: the payload. Null if malformed. */
    private byte[] unwrap(byte[] frame) {
        int x = 0;
        for (int i = 0; i < frame.length; i++) {
            x ^= group >= 7 && i == 1 ? 0 : frame[i];
        }
        if (x != 0 || frame.length < 3) {
            return null;
        }
        if (group >= 7) {
            sequence = frame[3];
            return frame[0] == 0x7A && frame.length > 6 ? Arrays.copyOfRange(frame, 5, frame.length - 1) : null;
        }
        if (group == 1) {
            return frame[0] == (byte) 0xB3 ? Arrays.copyOfRange(frame, 1, frame.length - 1) : null;
        }
        if (frame[0] != header() || (frame[1] & 0xFF) != frame.length) {
            return null;
        }
        return Arrays.copyOfRange(frame, 2, frame.length - 1);
    }

    /** Group 1 replies already hold their place for the checksum; group 4 gets header and length. */
    private byte[] wrap(byte[] reply) {
        byte[] frame;
        if (group == 1) {
            frame = reply;
        } else if (group >= 7) {
            frame = new byte[reply.length + 6];
            frame[0] = 0x7A;
            frame[1] = (byte) (frame.length >> 8);
            frame[2] = (byte) frame.length;
            frame[3] = sequence;
            System.arraycopy(reply, 0, frame, 5, reply.length);
        } else {
            frame = new byte[reply.length + 3];
            frame[0] = header();
            frame[1] = (byte) frame.length;
            System.arraycopy(reply, 0, frame, 2, reply.length);
        }
        int x = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            x ^= group >= 7 && i == 1 ? 0 : frame[i];
        }
        frame[frame.length - 1] = (byte) x;
        return frame;
    }

    /** The frame header of groups 2 to 6: 0xA0 + the group, group 6 in group 4's. */
    private byte header() {
        return (byte) (group == 6 ? 0xA4 : 0xA0 + group);
    }

    private boolean passwordMatches(byte[] payload) {
        String digits = password.length() == 5 ? password + "F" : password;
        for (int i = 0; i < 3; i++) {
            int expected = i * 2 < digits.length() ? Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16) : 0xFF;
            if (group != 1 && i == 2 && (payload.length == 14 || group == 8 || group == 3)) {
                break; // the compact, group 3 and group 8 connect messages carry two password bytes only
            }
            if ((payload[1 + i] & 0xFF) != expected) {
                return false;
            }
        }
        return true;
    }

    private byte[] connectReply(boolean ok) {
        byte[] r;
        if (group == 8) {
            r = new byte[47];
            r[0] = 'C';
            r[2] = version;
            r[7] = (byte) (crc() >> 8);
            r[8] = (byte) crc();
            r[46] = (byte) (ok ? 'T' : 'F');
            return r;
        }
        if (group == 1) {
            r = new byte[53];
            r[0] = 't';
            r[1] = (byte) (ok ? 0 : 1);
            r[2] = version;
            r[3] = (byte) (crc() >> 8);
            r[4] = (byte) crc();
        } else {
            r = new byte[group == 3 || group == 4 || group == 6 ? 33 : 51];
            r[0] = 'C';
            String v = Integer.toHexString(version & 0xFF);
            r[3] = (byte) v.charAt(0);
            r[4] = (byte) v.charAt(1);
            r[5] = '0';
            r[6] = (byte) (ok ? 1 : 2);
            r[7] = (byte) (crc() >> 8);
            r[8] = (byte) crc();
        }
        if (r.length == 51) {
            r[44] = r[46] = (byte) (ok ? 'T' : 'F');
            r[49] = r[7];
            r[50] = r[8];
            return r;
        }
        r[32] = (byte) (ok ? 'T' : 'F');
        return r;
    }

    private byte[] command(byte[] p) {
        if (p[0] == 0x6E && group == 1) {
            return new byte[]{0x6E, 0};
        }
        if (p[0] == 0x57 && group == 1) {
            registerPushTopic(p);
            return new byte[]{0x57, 0, 0};
        }
        if (p[0] == (byte) 0x88 || p[0] == 'D') {
            return programmingLine(p);
        }
        int fn = group == 1 ? p[1] : p[0];
        int arg = p.length > (group == 1 ? 2 : 1) ? p[group == 1 ? 2 : 1] & 0xFF : 0;
        boolean refused = false;
        if (group == 4 && (fn >= 1 && fn <= 4 || fn == 0x5F)) {
            panic = (byte) (fn == 0x5F ? 0 : fn);
            return status4((byte) fn, false);
        }
        switch (fn) {
            case 0x02: case 0x4F:
                if (armed(arg)) {
                    setPartition(arg, 1);
                    break;
                }
                // a disarmed partition is armed, as by 0x07, while no zone is open
            case 0x07: case 0x54: case 0x06: case 0x53:
                // away (0x07/'T') is what the app offers for a partition that is not ready
                for (int z = 0; z < zones.length && fn != 0x07 && fn != 0x54; z++) {
                    refused |= zones[z] == 1;
                }
                if (!refused) {
                    setPartition(arg, (fn == 0x06 || fn == 0x53) && group != 4 ? 3 : 2);
                }
                break;
            case 0x03: case 0x50:
                if (arg >= 1 && arg <= 4) {
                    pgms ^= 1 << (arg - 1);
                } else {
                    refused = true;
                }
                break;
            case 0x45:
                int number = (p[2] & 0xFF) << 8 | p[3] & 0xFF;
                if (p[1] == 3) {
                    refused = users.remove(number) == null;
                } else {
                    users.put(number, userFields(p));
                }
                if (!refused) {
                    storeUser(number, p[1] == 3 ? new String[]{"", "", "00"} : users.get(number));
                }
                break;
            case 0x71:
                refused = arg < 1 || arg > 16 || p.length < 6;
                if (!refused) {
                    tasks.put(arg, Arrays.copyOfRange(p, 2, 6));
                    store(32 + (arg - 1) / 4 * 16 + (arg - 1) % 4 * 4, Arrays.copyOfRange(p, 2, 6));
                }
                break;
            case 0x66:
                refused = arg < 1 || arg > 16 || p.length < 4;
                if (!refused) {
                    holidays.put(arg, String.format("%02x/%02x", p[2], p[3]));
                    store((arg - 1) / 8 * 16 + (arg - 1) % 8 * 2, Arrays.copyOfRange(p, 2, 4));
                }
                break;
            case 0x6E:
                refused = otaStatus < 4 || otaStatus > 7;
                if (!refused) {
                    otaStatus = 0;
                }
                break;
            case 0x57:
                registerPushTopic(p);
                break;
            case 0x6B: case 0x6C:
                gateState = (byte) (fn == 0x6B ? 2 : 3);
                break;
            case 0x6A:
                refused = gateState != 2 && gateState != 3;
                if (!refused) {
                    gateState = 4;
                }
                break;
            case 0x4D:
                if (gateState == 2 || gateState == 3) {
                    openPercent = (byte) (gateState == 2 ? 100 : 0);
                    gateState = (byte) (gateState == 2 ? 1 : 0);
                }
                break;
            case 0x05: case 0x52:
                int at = group == 1 ? 2 : 1;
                for (int z = 0; z < zones.length && at + z / 8 < p.length; z++) {
                    int bit = group == 1 ? z % 8 : 7 - z % 8;
                    boolean bypass = (p[at + z / 8] >> bit & 1) == 1;
                    if (bypass) {
                        zones[z] = 2;
                    } else if (zones[z] == 2) {
                        zones[z] = 0;
                    }
                }
                break;
            default:
                break;
        }
        return group == 1 ? status1(p) : group == 6 || group == 7 && gate ? status6((byte) fn, refused)
                : group == 8 ? status8((byte) fn) : group == 4 ? status4((byte) fn, refused)
                : group == 3 ? status3((byte) fn, refused) : status2((byte) fn, refused);
    }

    /**
     * Group 1: 88 line → 88 line [24 bytes] chk (27 B); group 4: 44 lineH lineL size →
     * 'D' lineH lineL size result crcH crcL [size bytes] (result 1 for a line it does not hold).
     */
    private byte[] programmingLine(byte[] p) {
        int line = group == 1 ? p[1] & 0xFF : (p[1] & 0xFF) << 8 | p[2] & 0xFF;
        byte[] data = programming.get(line);
        if (group == 1) {
            byte[] r = new byte[27];
            r[0] = (byte) 0x88;
            r[1] = p[1];
            System.arraycopy(data == null ? new byte[24] : data, 0, r, 2, 24);
            return r;
        }
        int head = group >= 7 ? 5 : 4; // groups 7 and 8 ask with a two-byte size and get the whole line
        int size = group >= 7 ? (data == null ? 0 : data.length) : p[3] & 0xFF;
        byte[] r = new byte[head + 3 + size];
        System.arraycopy(p, 0, r, 0, head);
        r[head] = (byte) (data == null ? 1 : 0);
        r[head + 1] = (byte) (crc() >> 8);
        r[head + 2] = (byte) crc();
        if (data != null) {
            System.arraycopy(data, 0, r, head + 3, Math.min(size, data.length));
        }
        return r;
    }

    /** Name and password of a user change, each ended by 0, then the permission byte when one follows (kept as two hex digits). */
    private static String[] userFields(byte[] p) {
        int nameEnd = 4;
        while (nameEnd < p.length && p[nameEnd] != 0) {
            nameEnd++;
        }
        int passEnd = Math.min(nameEnd + 1, p.length);
        while (passEnd < p.length && p[passEnd] != 0) {
            passEnd++;
        }
        String name = new String(p, 4, nameEnd - 4, java.nio.charset.StandardCharsets.ISO_8859_1);
        String pass = new String(p, Math.min(nameEnd + 1, passEnd), passEnd - Math.min(nameEnd + 1, passEnd), java.nio.charset.StandardCharsets.ISO_8859_1);
        return passEnd + 1 < p.length ? new String[]{name, pass, String.format("%02x", p[passEnd + 1])} : new String[]{name, pass};
    }

    /**
     * Writes a task or holiday record into group 4's memory where SmartCloud 32 keeps it (tasks of 4 bytes
     * from slot 2, holidays of 2 bytes from slot 0; 16-byte slots), so its CRC changes as a panel's does.
     */
    private void store(int address, byte[] record) {
        byte[] line = programming.get(address / 128 * 128);
        if (group == 4 && line != null) {
            System.arraycopy(record, 0, line, address % 128, record.length);
        }
    }

    /**
     * Writes a user change where SmartCloud 32 keeps its users: from slot 40, 12 bytes a user (name 9, password 2
     * as BCD digits padded with F, permission byte 1, kept when the change carries none); the master's password in
     * slot 47 at 8. A deleted user is left blank.
     */
    private void storeUser(int number, String[] fields) {
        byte[] record = new byte[fields.length > 2 ? 12 : 11];
        byte[] name = fields[0].getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        System.arraycopy(name, 0, record, 0, Math.min(9, name.length));
        String pass = (fields[1] + "ffff").substring(0, 4);
        record[9] = (byte) Integer.parseInt(pass.substring(0, 2), 16);
        record[10] = (byte) Integer.parseInt(pass.substring(2), 16);
        if (fields.length > 2) {
            record[11] = (byte) Integer.parseInt(fields[2], 16);
        }
        if (number == 0) {
            store(47 * 16 + 8, Arrays.copyOfRange(record, 9, 11));
        } else if (number <= 10) {
            store(40 * 16 + 12 * (number - 1), record);
        }
    }

    private void registerPushTopic(byte[] p) {
        pushTopic = new String(p, 1, p.length - 1, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private boolean armed(int partition) {
        return partition == 99 ? electrifier : partition >= 1 && partition <= 4 && partitions[partition - 1] != 1;
    }

    private void setPartition(int partition, int state) {
        if (partition == 99) {
            electrifier = state != 1;
        } else if (partition >= 1 && partition <= 4) {
            partitions[partition - 1] = (byte) state;
        }
    }

    private byte[] status1(byte[] p) {
        byte[] r = new byte[57];
        r[0] = 0x46;
        r[1] = p[1];
        for (int z = 0; z < 32; z++) {
            r[2 + z] = zones[z];
        }
        r[34] = 0x03;
        System.arraycopy(partitions, 0, r, 35, 4);
        r[39] = (byte) (pgms | 0xF0);
        r[40] = (byte) problems;
        r[41] = (byte) (problems >> 8);
        r[42] = (byte) (problems >> 16);
        r[43] = (byte) (problems >> 24);
        r[44] = (byte) (crc() >> 8);
        r[45] = (byte) crc();
        r[46] = (byte) 0xFF;
        r[47] = 0x0F;
        r[48] = 0x03;
        boolean ready = true;
        for (byte zone : zones) {
            ready &= zone != 1;
        }
        r[50] = (byte) (ready ? 0x07 : 0);
        r[51] = p.length > 6 ? p[6] : 0;
        r[52] = 1;
        r[53] = (byte) (electrifier ? 2 : 1);
        return r;
    }

    private byte[] status4(byte command, boolean refused) {
        byte[] r = new byte[38];
        r[0] = command;
        r[1] = (byte) (refused ? 1 : 0);
        r[2] = (byte) (crc() >> 8);
        r[3] = (byte) crc();
        r[4] = (byte) pgms;
        r[5] = partitions[0];
        r[6] = partitions[1];
        r[7] = (byte) (electrifier ? 2 : 1);
        for (int n = 1; n <= 32; n++) {
            int i = 8 + (n - 1) / 2;
            r[i] |= (byte) (n % 2 == 1 ? zones[n - 1] << 4 : zones[n - 1]);
            if (zones[n - 1] == 1) {
                r[25 + (n - 1) / 8] |= (byte) (1 << ((n - 1) % 8));
            }
        }
        r[24] = (byte) problems;
        r[30] = 0x0F;
        r[31] = 0x0F;
        r[32] = panic;
        r[33] = otaStatus;
        offeredVersion(r, 34);
        r[37] = 1;
        return r;
    }

    /** The firmware version an offered update (otaStatus 4-7) installs, as three ASCII digits at [at..at+2]. */
    private void offeredVersion(byte[] r, int at) {
        if (otaStatus >= 4 && otaStatus <= 7) {
            for (int i = 0; i < 3; i++) {
                r[at + i] = (byte) otaVersion.charAt(i);
            }
        }
    }

    private byte[] status6(byte command, boolean refused) {
        byte[] r = new byte[14];
        r[0] = command;
        r[1] = (byte) (refused ? 1 : 0);
        r[2] = (byte) (crc() >> 8);
        r[3] = (byte) crc();
        r[4] = gateType;
        r[5] = (byte) pgms;
        r[6] = 0x1F;
        r[7] = gateState;
        r[8] = openPercent;
        r[9] = (byte) problems;
        r[10] = otaStatus;
        String v = Integer.toHexString(version & 0xFF) + "0";
        for (int i = 0; i < 3; i++) {
            r[11 + i] = (byte) v.charAt(i);
        }
        return r;
    }

    /** Group 3 (ECR 18 Plus): partition 1 and the shock fence, four zones of a byte each, the problem bits. */
    private byte[] status3(byte command, boolean refused) {
        byte[] r = new byte[10];
        r[0] = command;
        r[1] = (byte) (refused ? 1 : 0);
        r[2] = partitions[0];
        r[3] = partitions[1];
        System.arraycopy(zones, 0, r, 4, 4);
        r[8] = (byte) problems;
        return r;
    }

    /** Groups 2, 5 and the Active 8W: the status the station2, soltavo and station layouts read. */
    private byte[] status2(byte command, boolean refused) {
        byte[] r = new byte[124];
        r[0] = command;
        r[1] = (byte) (refused ? 1 : 0);
        r[2] = (byte) (crc() >> 8);
        r[3] = (byte) crc();
        r[11] = (byte) pgms;
        System.arraycopy(partitions, 0, r, 12, 4);
        r[28] = (byte) (electrifier ? 2 : 1);
        boolean ready = true;
        for (int n = 1; n <= 32; n++) {
            r[29 + (n - 1) / 2] |= (byte) (n % 2 == 1 ? zones[n - 1] << 4 : zones[n - 1]);
            ready &= zones[n - 1] != 1;
            r[102 + (n - 1) / 8] |= (byte) (bypassable(n) ? 1 << (n - 1) % 8 : 0);
        }
        r[50] = (byte) (ready ? 0x0F : 0); // partitions A-D (1-4): none arms while a zone is open
        for (int i = 0; i < 4; i++) {
            r[79 + i] = (byte) (problems >> 8 * i);
        }
        r[85] = (byte) 0xFF;
        r[116] = (byte) 0xFF;
        r[117] = 0x0F;
        r[118] = panic;
        r[119] = otaStatus;
        offeredVersion(r, 120);
        r[123] = 1;
        return r;
    }

    /**
     * Groups 2 and 5: the master may bypass zone n when its slot in station2.StationLayout's memory allows it
     * (bit 0 twelve bytes into the slot at 0x1000 + 16(n-1)).
     */
    private boolean bypassable(int n) {
        int address = 0x1000 + 16 * (n - 1) + 12;
        java.util.Map.Entry<Integer, byte[]> line = programming.floorEntry(address);
        return line != null && address - line.getKey() < line.getValue().length && (line.getValue()[address - line.getKey()] & 1) == 1;
    }

    /** Group 8: zone and fire-device nibbles (the odd number of a pair high), then the problem bits. */
    private byte[] status8(byte command) {
        byte[] r = new byte[109];
        r[0] = command;
        r[2] = (byte) (crc() >> 8);
        r[3] = (byte) crc();
        for (int n = 1; n <= 100; n++) {
            int shift = n % 2 == 1 ? 4 : 0;
            r[5 + (n - 1) / 2] |= (byte) ((n <= zones.length ? zones[n - 1] : 0) << shift);
            r[55 + (n - 1) / 2] |= (byte) (devices[n - 1] << shift);
        }
        r[105] = (byte) problems;
        r[106] = (byte) (problems >> 8);
        return r;
    }

    /** java -cp target/classes panel.PanelStandIn [port] [group 1-8] [password] [plain|raw] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        int group = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        String password = args.length > 2 ? args[2] : "1234";
        boolean scramble = args.length <= 3 || !"raw".equals(args[3]);
        PanelStandIn panel = new PanelStandIn(group, password, scramble);
        System.out.println("panel group " + group + " on 127.0.0.1:" + panel.start(port));
        new DiscoveryResponder(30303, "Active 20 Ultra", port).start();
        Thread.currentThread().join();
    }
}
