/*
 * Converts between bytes and standard Base64 text, using the alphabet with '+' and '/' and '=' as
 * padding. A static block fills decodeTable in alphabet order before either method can run. decode
 * looks each character up in that table, while encode indexes alphabet directly.
 */
package com.zenratra.gameops.encrypt;

/**
 * Base64
 *
 */
public class Base64 {

    static public char[] alphabet = ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=").toCharArray();
    static public byte[] decodeTable = new byte[256];

    static {
        // Every entry starts at -1, which decode treats as a character to skip; '=' is never
        // overwritten, so it stays -1.
        for (int i = 0; i < 256; i++) decodeTable[i] = -1;
        for (int i = 'A'; i <= 'Z'; i++) decodeTable[i] = (byte) (i - 'A');
        for (int i = 'a'; i <= 'z'; i++) decodeTable[i] = (byte) (i + 26 - 'a');
        for (int i = '0'; i <= '9'; i++) decodeTable[i] = (byte) (i + 52 - '0');
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    static public byte[] decode(char[] in) {
        int iLen = in.length;
        for (int i = 0; i < in.length; i++) {
            if (in[i] > 255 || decodeTable[in[i]] < 0) iLen--;
        }

        // Every 4 valid characters give 3 bytes, a remainder of 3 adds 2 bytes and a remainder of
        // 2 adds 1. A single leftover character adds nothing. For "TWE=" the '=' is skipped, so
        // iLen is 3 and oLen is 2.
        int oLen = (iLen / 4) * 3;
        if ((iLen % 4) == 3) oLen += 2;
        if ((iLen % 4) == 2) oLen += 1;

        byte[] out = new byte[oLen];

        int op = 0;
        int bitWorkArea = 0;
        int bitCount = 0;

        // collect 6 bits per valid char, emit a byte whenever 8 bits are available
        for (char c : in) {
            byte value = c > 255 ? -1 : decodeTable[c];
            if (value >= 0) {
                bitCount += 6;
                // Only the low bitCount+8 bits are read afterwards, so bits shifted out of the int
                // do not change the output.
                bitWorkArea = (bitWorkArea << 6) | value;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    out[op++] = (byte) ((bitWorkArea >> bitCount) & 0xFF);
                }
            }
        }
        if (op != oLen) {
            throw new Error("Miscalculated data length (wrote " + op + " instead of " + oLen + ")");
        }
        return out;
    }

    static public char[] encode(byte[] in) {
        // The output length is always a multiple of 4. For the single byte 0x4D, value is
        // 0x4D0000; both missing bytes become '=' and the top two 6-bit groups are 19 and 16,
        // which gives "TQ==".
        char[] out = new char[((in.length + 2) / 3) * 4];
        int op = 0;
        for (int ip = 0; ip < in.length; ip += 3) {
            int value = (in[ip] & 0xff) << 8;
            boolean hasSecond = ip + 1 < in.length;
            if (hasSecond) value |= in[ip + 1] & 0xff;
            value <<= 8;
            boolean hasThird = ip + 2 < in.length;
            if (hasThird) value |= in[ip + 2] & 0xff;

            // index 64 is the '=' padding char
            out[op + 3] = alphabet[hasThird ? value & 0x3f : 64];
            value >>= 6;
            out[op + 2] = alphabet[hasSecond ? value & 0x3f : 64];
            value >>= 6;
            out[op + 1] = alphabet[value & 0x3f];
            out[op] = alphabet[(value >> 6) & 0x3f];
            op += 4;
        }
        return out;
    }
}
