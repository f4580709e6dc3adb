/*
 * Reversible one-byte transform. A one-byte key is taken from the first output of an RC4-style
 * keystream when the class loads. encrypt XORs with the key and then rotates left by three bits,
 * and decrypt rotates right by three and then XORs. For x in 0..255, decrypt(encrypt(x)) returns
 * x.
 */
package com.calmevel.android.swellpro.util;

/**
 * 可逆加密，加密作为编码器，接收发送的时候使用，
 */
public class ByteCipher {

    /**
     * Computed once at class load and kept in 0..255 by toByteRange; both directions must use this
     * same value.
     */
    private static short key = toByteRange(keystream("CIPHER_KEY_0".getBytes(), (short) 12));

    /**
     * 编码器，实际是一个单字节变换
     */
    public static short encrypt(short input) {
        input = (short) (input ^ key);

        // For input in 0..255 the two shifted parts share no bits, so keeping the low byte is a
        // left rotation by three: 0x81 gives 0x408 + 4, whose low byte is 0x0C.
        int result = (input << 3) + (input >> 5);

        return toByteRange((short) ((byte) result));
    }

    /**
     * RC4 式密钥编排，返回第一个密钥流字节
     */
    static short keystream(byte[] key, short len) {
        short[] S = new short[256];
        short[] T = new short[256];

        for (short i = 0; i < 256; i++) {
            S[i] = i;
            // len must not exceed key.length, because the key bytes repeat every len positions.
            T[i] = key[i % len];
        }
        short j = 0;
        for (short i = 0; i < 256; i++) {
            short temp;
            j = (short) ((j + S[i] + T[i]) % 256);
            temp = S[i];
            S[i] = S[j];
            S[j] = temp;
        }
        // A single RC4 output step with i = 1, so only the first keystream byte is produced.
        short i = 1, j1 = 0, s;
        j1 = (short) ((j1 + S[i]) % 256);
        s = S[j1];
        S[j1] = S[i];
        S[i] = s;
        return toByteRange(S[(S[i] + S[j1]) % 256]);
    }


    /**
     * 解码器，实际是个单字节变换
     */
    public static short decrypt(short input) {
        // Shifting left by five plus right by three and cutting to a byte is a right rotation by
        // three, which undoes the rotation in encrypt before the XOR.
        int result = (input << 5) + (input >> 3);
        short temp = (short) ((short) ((byte) result) ^ key);
        return toByteRange(temp);
    }

    /**
     * 转为[0~255]，无符号short
     */
    public static short toByteRange(short input) {
        // Values 0..127 pass through unchanged; anything else keeps only its low eight bits, so -1
        // becomes 255 and 300 becomes 44.
        if (input >= 0 && input <= 127) {
            return (short) ((byte) input);
        }

        return (short) (input & 0xff);
    }
}
