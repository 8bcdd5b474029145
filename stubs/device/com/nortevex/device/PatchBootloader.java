// Stand-in of the ECG patch: its bootloader, the target side of Nordic's Secure DFU (own code), on its own radio.
package com.nortevex.device;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * The patch's bootloader. It advertises as DFU012-serial at the patch's address plus one and
 * takes a firmware image over Secure DFU: on the control point the phone selects, creates, checks
 * (offset and CRC32) and executes objects, whose bytes it writes on the packet characteristic;
 * first the init packet, then the image in data objects. This patch's init packet is its new
 * firmware version and the image's length in ASCII ("V1.0.3.30 12000"); it refuses any other as an
 * invalid object. Once the whole image is executed it resets into the new firmware.
 */
class PatchBootloader {
    private static final int COMMAND = 1;
    private static final int DATA = 2;
    private static final int MAX_COMMAND = 256;
    private static final int MAX_DATA = 4096;
    private static final byte SUCCESS = 0x01;
    private static final byte INVALID_PARAMETER = 0x03;
    private static final byte INVALID_OBJECT = 0x05;
    private static final byte UNSUPPORTED_TYPE = 0x07;
    private static final byte NOT_PERMITTED = 0x08;
    private static final long RESET_MS = 300;

    private final EcgPatch patch;
    final PatchRadio radio;
    private int type;
    private byte[] init = new byte[0];
    private String version;
    private byte[] image = new byte[0];
    private int received;
    private int executed;
    private int objectEnd;
    private int receiptEvery;
    private int packets;

    PatchBootloader(EcgPatch patch, String address, String name) {
        this.patch = patch;
        radio = new PatchRadio(patch, address, name, this);
    }

    /** A write on the control point or the packet characteristic, in the order the phone made them. */
    void onWrite(UUID uuid, byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        if (PatchRadio.PACKET.equals(uuid)) {
            onPacket(value);
            return;
        }
        byte op = value[0];
        byte[] answer;
        switch (op) {
            case 0x01: // create: type, size (4, little-endian)
                answer = create(value[1], value.length >= 6 ? le(value, 2) : -1);
                break;
            case 0x02: // packet receipt notifications every n packets
                receiptEvery = value.length >= 3 ? (value[1] & 0xFF) | (value[2] & 0xFF) << 8 : 0;
                answer = new byte[]{SUCCESS};
                break;
            case 0x03: // calculate checksum of the current object's stream
                answer = checksum();
                break;
            case 0x04:
                answer = new byte[]{execute()};
                break;
            case 0x06: // select: maximum size, offset and CRC of that type's stream
                answer = value[1] == COMMAND ? info(MAX_COMMAND, init, init.length)
                        : value[1] == DATA ? info(MAX_DATA, image, received) : new byte[]{UNSUPPORTED_TYPE};
                break;
            default:
                answer = new byte[]{0x02};
        }
        byte[] response = new byte[2 + answer.length];
        response[0] = 0x60;
        response[1] = op;
        System.arraycopy(answer, 0, response, 2, answer.length);
        radio.indicate(PatchRadio.CONTROL_POINT, response);
        if (op == 0x04 && type == DATA && answer[0] == SUCCESS && executed == image.length) {
            patch.handler.postDelayed(this::reset, RESET_MS);
        }
    }

    private byte[] create(int objectType, int size) {
        if (objectType == COMMAND) {
            if (size < 0 || size > MAX_COMMAND) {
                return new byte[]{INVALID_PARAMETER};
            }
            type = COMMAND;
            init = new byte[0];
            version = null;
            return new byte[]{SUCCESS};
        }
        if (objectType != DATA) {
            return new byte[]{UNSUPPORTED_TYPE};
        }
        if (version == null) {
            return new byte[]{NOT_PERMITTED};
        }
        if (size <= 0 || size > MAX_DATA || executed + size > image.length) {
            return new byte[]{INVALID_PARAMETER};
        }
        // An object not executed is dropped; the new one starts where the last executed one ended.
        type = DATA;
        received = executed;
        objectEnd = executed + size;
        return new byte[]{SUCCESS};
    }

    private void onPacket(byte[] value) {
        if (type == COMMAND) {
            int at = init.length;
            init = Arrays.copyOf(init, Math.min(MAX_COMMAND, at + value.length));
            System.arraycopy(value, 0, init, at, init.length - at);
        } else if (type == DATA) {
            int n = Math.min(value.length, objectEnd - received);
            System.arraycopy(value, 0, image, received, n);
            received += n;
        }
        packets++;
        if (receiptEvery > 0 && packets % receiptEvery == 0) {
            byte[] sums = checksum();
            byte[] receipt = new byte[2 + sums.length];
            receipt[0] = 0x60;
            receipt[1] = 0x03;
            System.arraycopy(sums, 0, receipt, 2, sums.length);
            radio.indicate(PatchRadio.CONTROL_POINT, receipt);
        }
    }

    private byte[] checksum() {
        byte[] out = type == COMMAND ? info(0, init, init.length) : info(0, image, received);
        return new byte[]{out[0], out[5], out[6], out[7], out[8], out[9], out[10], out[11], out[12]};
    }

    /** Success, then the maximum size, the offset and the CRC32 of bytes[0, length), each little-endian. */
    private static byte[] info(int max, byte[] bytes, int length) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, length);
        byte[] out = new byte[13];
        out[0] = SUCCESS;
        putLe(out, 1, max);
        putLe(out, 5, length);
        putLe(out, 9, (int) crc.getValue());
        return out;
    }

    private byte execute() {
        if (type == COMMAND) {
            String[] words = new String(init, StandardCharsets.US_ASCII).trim().split("\\s+");
            if (words.length != 2 || !words[0].matches("V?\\d+(\\.\\d+){3}") || !words[1].matches("\\d{1,7}")
                    || Integer.parseInt(words[1]) == 0) {
                return INVALID_OBJECT;
            }
            version = words[0].replace("V", "");
            image = new byte[Integer.parseInt(words[1])];
            received = 0;
            executed = 0;
            return SUCCESS;
        }
        if (type != DATA || received != objectEnd) {
            return NOT_PERMITTED;
        }
        executed = received;
        return SUCCESS;
    }

    /** The whole image is in: the link drops and the patch starts the new firmware. */
    private void reset() {
        radio.setInRange(false);
        patch.onFirmwareInstalled(image, version);
    }

    private static int le(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static void putLe(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >>> (8 * i));
        }
    }
}
