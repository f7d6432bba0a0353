package br.virtus.amiot.utils;

import br.virtus.jfl.amiot.domain.Entities;
import br.virtus.jfl.amiot.domain.Partition;
import br.virtus.jfl.amiot.domain.Pgm;
import br.virtus.jfl.amiot.domain.ScheduledTask;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Classe que auxilia com os formatos de quadro e converção de bytes.
 */
public class FrameCodec {

    /**
     * Dígitos hexadecimais utilizados pelo <code>toHexString</code>.
     */
    public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * Converte a representação em array de bytes para uma String hexadecimal.
     *
     * @param bytes Os bytes a serem convertidos.
     * @return Uma String em representação hexadecimal.
     */
    public static String toHexString(byte[] bytes) {
        // Output is two uppercase digits per byte with no separator, so {0x0A, (byte) 0xFF} gives
        // "0AFF" and an empty array gives "".
        final char[] hexChars = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {
            // Masking undoes sign extension: without it (byte) 0xFF becomes -1, and -1 >>> 4 is
            // far past the 16-entry table.
            final int valueToConvert = bytes[i] & 0xFF;

            hexChars[i * 2] = HEX_CHARS[valueToConvert >>> 4];
            hexChars[i * 2 + 1] = HEX_CHARS[valueToConvert & 0x0F];
        }

        return new String(hexChars);
    }

    /**
     * Converte um byte fornecido para sua representação em bits, do bit menos significativo
     * ao mais significativo.
     *
     * @param b O byte a ser convertido.
     * @return Uma <code>ArrayList</code> contendo a representação booleana para cada bit do byte.
     */
    public static ArrayList<Boolean> toBitList(byte b) {
        final ArrayList<Boolean> bitArray = new ArrayList<>();

        for (int i = 0; i < 8; i++) {
            // Adds bits from bit 7 down to bit 0; the shift keeps the sign for negative bytes, but
            // the & 1 still isolates one bit.
            bitArray.add(((b >> (8 - 1 - i)) & 1) == 1);
        }

        // Reversing makes index 0 the least significant bit, so 0x05 gives [true, false, true,
        // false, false, false, false, false].
        Collections.reverse(bitArray);

        return bitArray;
    }

    /**
     * Combina dois bytes em um inteiro.
     *
     * @param higherInt A primeira parte do inteiro fornecido, o principal.
     * @param lowerInt  A segunda parte do inteiro, complementar.
     * @return Um inteiro resultante da combinação dos dois bytes.
     */
    public static int combineBytes(byte higherInt, byte lowerInt) {
        // Both masks stop sign extension, so the result is always 0 to 65535; (0x12, (byte) 0xFF)
        // gives 0x12FF = 4863.
        return (0xFF & lowerInt) | (0xFF00 & (higherInt << 8));
    }

    /**
     * Returns b with one bit set and the others unchanged; bit should be 0 to 7, since higher bits
     * are lost in the byte cast. setBit(0x01, 3) gives 0x09.
     */
    public static byte setBit(byte b, int bit) {
        // & binds tighter than |, so this is (b & 0xFF) | (1 << bit).
        return (byte) (b & 0xFF | 1 << bit);
    }

    /**
     * Converte um valor int para sua representação em array de bytes no formato big-endian.
     *
     * @param value O valor a ser convertido.
     * @return Um array de dois bytes (big-endian) representando o valor fornecido.
     */
    public static byte[] toBigEndianBytes(int value) {
        // Only the low 16 bits survive: 0x1234 gives {0x12, 0x34}, and 70000 (0x11170) gives
        // {0x11, 0x70}.
        return new byte[]{(byte) (value >> 8), (byte) (value)};
    }

    /**
     * Extrai o byte menos significativo do inteiro fornecido.
     * @param value O inteiro que será extraído.
     * @return Um byte contendo o pedaço menos significativo do inteiro fornecido.
     */
    public static byte lowByte(int value) {
        // Same result as casting value straight to byte; 300 (0x12C) gives 0x2C = 44.
        return (byte) ((byte) (value & 255) & 255);
    }

    /**
     * Extrai o byte mais significativo do inteiro fornecido.
     * @param value O inteiro que será extraído.
     * @return Um byte contendo o pedaço mais significativo do inteiro fornecido.
     */
    public static byte highByte(int value) {
        // 65280 is 0xFF00, and dividing the masked, non-negative value by 256 equals a right shift
        // by 8, so 0x1234 gives 0x12. Bits above 15 are ignored.
        return (byte) ((byte) (((value & 65280) / 256)) & 255);
    }

    /**
     * Extrai, a partir dos bytes de estado, o estado da zona informada, aplicando um AND bitwise
     * para determinar se o bit correspondente está ligado.
     *
     * @param zonesStatus O array de bytes que contém os estados das zonas.
     * @param currentZone A zona que deseja-se verificar.
     * @return Retorna <code>true</code> se o bit da zona estiver ligado, e <code>false</code> caso contrário.
     */
    public static boolean isZoneActive(byte[] zonesStatus, Entities currentZone) {
        // Zone N reads byte (N - 1) / 8, bit (N - 1) % 8, least significant first; ZONE_10 is byte
        // 1, mask 2. ZONE_25 to ZONE_32 need 4 bytes and PARTITION_ELECTRIFIER needs 5, or the
        // read throws ArrayIndexOutOfBoundsException.
        int targetIndex = 0;
        int mask = 0;

        switch (currentZone) {
            case ZONE_1:
                targetIndex = 0;
                mask = 1;
                break;
            case ZONE_2:
                targetIndex = 0;
                mask = 2;
                break;
            case ZONE_3:
                targetIndex = 0;
                mask = 4;
                break;
            case ZONE_4:
                targetIndex = 0;
                mask = 8;
                break;
            case ZONE_5:
                targetIndex = 0;
                mask = 16;
                break;
            case ZONE_6:
                targetIndex = 0;
                mask = 32;
                break;
            case ZONE_7:
                targetIndex = 0;
                mask = 64;
                break;
            case ZONE_8:
                targetIndex = 0;
                mask = 1 << 7;
                break;
            case ZONE_9:
                targetIndex = 1;
                mask = 1;
                break;
            case ZONE_10:
                targetIndex = 1;
                mask = 2;
                break;
            case ZONE_11:
                targetIndex = 1;
                mask = 4;
                break;
            case ZONE_12:
                targetIndex = 1;
                mask = 8;
                break;
            case ZONE_13:
                targetIndex = 1;
                mask = 16;
                break;
            case ZONE_14:
                targetIndex = 1;
                mask = 32;
                break;
            case ZONE_15:
                targetIndex = 1;
                mask = 64;
                break;
            case ZONE_16:
                targetIndex = 1;
                mask = 1 << 7;
                break;
            case ZONE_17:
                targetIndex = 2;
                mask = 1;
                break;
            case ZONE_18:
                targetIndex = 2;
                mask = 2;
                break;
            // In this layout the electrifier flag is bit 0 of byte 4, unlike the compact layout;
            // its place among the cases has no effect.
            case PARTITION_ELECTRIFIER:
                targetIndex = 4;
                mask = 1;
                break;
            case ZONE_19:
                targetIndex = 2;
                mask = 4;
                break;
            case ZONE_20:
                targetIndex = 2;
                mask = 8;
                break;
            case ZONE_21:
                targetIndex = 2;
                mask = 16;
                break;
            case ZONE_22:
                targetIndex = 2;
                mask = 32;
                break;
            case ZONE_23:
                targetIndex = 2;
                mask = 64;
                break;
            case ZONE_24:
                targetIndex = 2;
                mask = 1 << 7;
                break;
            case ZONE_25:
                targetIndex = 3;
                mask = 1;
                break;
            case ZONE_26:
                targetIndex = 3;
                mask = 2;
                break;
            case ZONE_27:
                targetIndex = 3;
                mask = 4;
                break;
            case ZONE_28:
                targetIndex = 3;
                mask = 8;
                break;
            case ZONE_29:
                targetIndex = 3;
                mask = 16;
                break;
            case ZONE_30:
                targetIndex = 3;
                mask = 32;
                break;
            case ZONE_31:
                targetIndex = 3;
                mask = 64;
                break;
            case ZONE_32:
                targetIndex = 3;
                mask = 1 << 7;
                break;
            // Any other Entities value reports inactive instead of failing.
            default:
                return false;
        }

        final byte andedResult = (byte) (zonesStatus[targetIndex] & mask);
        // Casting mask to byte is required: mask 128 as an int never equals the byte 0x80, which
        // is -128. With a single-bit mask this is a plain bit-set test.
        return andedResult == (byte) mask;
    }

    /**
     * Mesma coisa que o de cima, mas para o formato compacto de até 18 zonas, em que o
     * parâmetro <code>Entities</code> inclui a <i>electrifier zone</i> no terceiro byte.
     *
     * @param compactZones O array de bytes que contém os estados das zonas.
     * @param ZoneAtual A zona que deseja-se verificar.
     * @return Retorna <code>true</code> se o bit da zona estiver ligado, e <code>false</code> caso contrário.
     * @see #isZoneActive(byte[], Entities)
     */
    public static boolean isZoneActiveCompact(byte[] compactZones, Entities ZoneAtual) {
        // Same zone-to-bit rule as isZoneActive, but only 3 bytes are read; the electrifier flag
        // follows ZONE_18 at byte 2, mask 4.
        int targetIndex = 0;
        int mask = 0;

        switch (ZoneAtual) {
            case ZONE_1:
                targetIndex = 0;
                mask = 1;
                break;
            case ZONE_2:
                targetIndex = 0;
                mask = 2;
                break;
            case ZONE_3:
                targetIndex = 0;
                mask = 4;
                break;
            case ZONE_4:
                targetIndex = 0;
                mask = 8;
                break;
            case ZONE_5:
                targetIndex = 0;
                mask = 16;
                break;
            case ZONE_6:
                targetIndex = 0;
                mask = 32;
                break;
            case ZONE_7:
                targetIndex = 0;
                mask = 64;
                break;
            case ZONE_8:
                targetIndex = 0;
                mask = 1 << 7;
                break;
            case ZONE_9:
                targetIndex = 1;
                mask = 1;
                break;
            case ZONE_10:
                targetIndex = 1;
                mask = 2;
                break;
            case ZONE_11:
                targetIndex = 1;
                mask = 4;
                break;
            case ZONE_12:
                targetIndex = 1;
                mask = 8;
                break;
            case ZONE_13:
                targetIndex = 1;
                mask = 16;
                break;
            case ZONE_14:
                targetIndex = 1;
                mask = 32;
                break;
            case ZONE_15:
                targetIndex = 1;
                mask = 64;
                break;
            case ZONE_16:
                targetIndex = 1;
                mask = 1 << 7;
                break;
            case ZONE_17:
                targetIndex = 2;
                mask = 1;
                break;
            case ZONE_18:
                targetIndex = 2;
                mask = 2;
                break;
            case PARTITION_ELECTRIFIER:
                targetIndex = 2;
                mask = 4;
                break;
            // Zones above 18 and other values report inactive here, even if the array is longer.
            default:
                return false;
        }

        final byte andedResult = (byte) (compactZones[targetIndex] & mask);
        return andedResult == (byte) mask;
    }

    /**
     * Extrai o número da partição de acordo com o objeto <code>Partition</code>.
     *
     * @param partition O objeto da partição.
     * @return Valor do byte referente a partição do comando.
     * @see Partition
     */
    public static byte getPartitionId(Partition partition) {
        // For ECR models the electrifier always maps to 2, ahead of the ordinal table; every other
        // case goes through getPartitionNumber and can throw.
        final boolean isECR = SoltaVoHelper.isEcrModel(partition.getSoltaVo().getModel());
        final boolean isElectrifier = partition.getCode() == Entities.PARTITION_ELECTRIFIER;

        if (isECR && isElectrifier) {
            return 2;
        }

        return getPartitionNumber(partition);
    }


    /**
     * Obtém o número da partição a partir do objeto selecionado, para mandar para o comando a ser
     * executado.
     *
     * @param partition O objeto da partição.
     * @return O número da partição associada.
     */
    public static byte getPartitionNumber(Partition partition) {
        // Os cases são ordinais de Entities.
        switch (partition.getCode().ordinal()) {
            // Case values are Entities ordinals, so adding, removing or reordering constants
            // before them silently changes this mapping. Ordinals 206 to 221 give 1 to 16, 0 to 3
            // give 1 to 4, and 71 gives 99.
            case 71:
                return 99;
            case 206:
                return 1;
            case 207:
                return 2;
            case 208:
                return 3;
            case 209:
                return 4;
            case 210:
                return 5;
            case 211:
                return 6;
            case 212:
                return 7;
            case 213:
                return 8;
            case 214:
                return 9;
            case 215:
                return 10;
            case 216:
                return 11;
            case 217:
                return 12;
            case 218:
                return 13;
            case 219:
                return 14;
            case 220:
                return 15;
            case 221:
                return 16;
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                // Any other code throws InvalidParameterException, an unchecked
                // IllegalArgumentException.
                throw new InvalidParameterException("Invalid Partition Number.");
        }
    }

    /**
     * Obtém o byte equivalente ao Pgm pressionado.
     * Os dois primeiros tipos de PGMs resultam no mesmo número.
     */
    public static byte getPgmNumber(Pgm pgm) {
        // Results stay in 1 to 16; codes outside this list throw instead of mapping to 0.
        switch (pgm.getCode()) {
            case PGM_1A:
            case PGM_1:
                return 1;
            case PGM_2:
                return 2;
            case PGM_3:
                return 3;
            case PGM_4:
                return 4;
            case PGM_5:
            case PGM_AUX: // PGM_AUX == PGM_5
                return 5;
            case PGM_6:
                return 6;
            case PGM_7:
                return 7;
            case PGM_8:
                return 8;
            case PGM_9:
                return 9;
            case PGM_10:
                return 10;
            case PGM_11:
                return 11;
            case PGM_12:
                return 12;
            case PGM_13:
                return 13;
            case PGM_14:
                return 14;
            case PGM_15:
                return 15;
            case PGM_16:
                return 16;
            default:
                throw new InvalidParameterException("Invalid Pgm Number.");
        }
    }

    /**
     * Obtém o byte equivalente a tarefa selecionada.
     */
    public static byte getTaskNumber(ScheduledTask st) {
        // TASK_n maps to n; any other name throws.
        switch (st.getName()) {
            case TASK_1:
                return 1;
            case TASK_2:
                return 2;
            case TASK_3:
                return 3;
            case TASK_4:
                return 4;
            case TASK_5:
                return 5;
            case TASK_6:
                return 6;
            case TASK_7:
                return 7;
            case TASK_8:
                return 8;
            case TASK_9:
                return 9;
            case TASK_10:
                return 10;
            case TASK_11:
                return 11;
            case TASK_12:
                return 12;
            case TASK_13:
                return 13;
            case TASK_14:
                return 14;
            case TASK_15:
                return 15;
            case TASK_16:
                return 16;
            default:
                throw new InvalidParameterException("Invalid TASK Number.");
        }
    }

    /**
     * Extrai os bits dos bytes indicados e os coleta em uma única lista.
     *
     * @param zonesStatus Os bytes convertidos das zonas.
     * @param whichBytes  Os índices dos bytes a serem extraídos, na ordem desejada.
     * @return Um ArrayList "achatado", sendo os primeiros 8 valores referentes ao primeiro byte indicado, então 8 valores referentes ao segundo, e assim por diante.
     */
    public static ArrayList<Boolean> bitsOfBytes(byte[] zonesStatus, int[] whichBytes) {
        // Each requested byte adds 8 entries, least significant bit first, so bit k of the j-th
        // requested byte lands at index 8 * j + k.
        final ArrayList<Boolean> bitArray = new ArrayList<>();

        // Order follows whichBytes and repeats are allowed: bytes {0x01, (byte) 0x80} with
        // whichBytes {1, 0} give true at indexes 7 and 8. An empty whichBytes gives an empty list.
        for (int targetIndex : whichBytes) {
            final byte b = zonesStatus[targetIndex];
            for (boolean value : toBitList(b)) {
                bitArray.add(value);
            }
        }
        return bitArray;
    }
}
