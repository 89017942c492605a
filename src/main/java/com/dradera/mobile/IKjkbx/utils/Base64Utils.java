/*
 * Converts byte arrays to and from standard Base64 text (alphabet A–Z, a–z, 0–9, '+', '/', padded
 * with '='), using two lookup tables filled once in the static initializer. encode walks the input
 * three bytes at a time and emits four characters per group. It then handles a trailing one or two
 * bytes with '=' padding. decode first compacts whitespace out of a char copy of the input. It
 * then reverses the grouping, checks each character against DECODE_TABLE, and returns null instead
 * of throwing whenever the text is malformed.
 */
package com.dradera.mobile.IKjkbx.utils;

public final class Base64Utils {
    /**
     * Maps each 6-bit value 0..63 to its output character; it is the inverse of DECODE_TABLE.
     */
    private static final char[] ENCODE_TABLE = new char[64];
    /**
     * Indexed by character code below 128; holds the character's 6-bit value, or -1 for anything
     * outside the alphabet, including '=' and whitespace, which isBase64Char relies on.
     */
    private static final byte[] DECODE_TABLE;

    static {
        DECODE_TABLE = new byte[128];

        int j;
        for(j = 0; j < 128; ++j) {
            // Every slot starts invalid so that only the 64 alphabet characters receive a value
            // below.
            DECODE_TABLE[j] = -1;
        }

        // Uppercase letters get 0..25, lowercase letters 26..51 and digits 52..61, in the standard
        // Base64 order.
        for(j = 90; j >= 65; --j) {
            DECODE_TABLE[j] = (byte)(j - 65);
        }

        for(j = 122; j >= 97; --j) {
            DECODE_TABLE[j] = (byte)(26 + (j - 97));
        }

        for(j = 57; j >= 48; --j) {
            DECODE_TABLE[j] = (byte)(52 + (j - 48));
        }

        // '+' and '/' take the last two values, 62 and 63.
        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for(j = 0; j <= 25; ++j) {
            ENCODE_TABLE[j] = (char)(65 + j);
        }

        j = 26;
        int k;
        for(k = 0; j <= 51; ++j) {
            ENCODE_TABLE[j] = (char)(97 + k);
            ++k;
        }

        j = 52;

        for(k = 0; j <= 61; ++j) {
            ENCODE_TABLE[j] = (char)(48 + k);
            ++k;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }

    public static String encode(byte[] data) {
        if(data == null) {
            return null;
        } else {
            // Works in bits: since len is a multiple of 8, mode is 0, 8 or 16, meaning 0, 1 or 2
            // leftover bytes. Example: 4 bytes give len 32, one full triplet and mode 8, so 8
            // output chars.
            int len = data.length * 8;
            if(len == 0) {
                return "";
            } else {
                int mode = len % 24;
                int numTriplets = len / 24;
                char[] encodedData = null;
                // A partial group still takes a full 4-char block, finished with '=' padding.
                if(mode != 0) {
                    encodedData = new char[(numTriplets + 1) * 4];
                } else {
                    encodedData = new char[numTriplets * 4];
                }

                int k = 0;
                int l = 0;

                byte val1;
                byte k1;
                byte k2;
                byte b1;
                byte b2;
                byte b3;
                byte b4;
                int dataIndex;
                // Each pass splits 24 bits into four 6-bit indices: top 6 bits of the first byte;
                // low 2 of the first with top 4 of the second; low 4 of the second with top 2 of
                // the third; low 6 of the third.
                for(val1 = 0; k < numTriplets; ++k) {
                    k2 = data[l++];
                    k1 = data[l++];
                    b2 = data[l++];
                    b3 = (byte)(k1 & 15);
                    b4 = (byte)(k2 & 3);
                    // Shifting a negative byte sign-extends, so the XOR clears the copied-in high
                    // bits and keeps the index in 0..63. Example: byte 0xFF is -1, -1 >> 2 is
                    // still -1, and XOR 192 leaves 0x3F, index 63.
                    if((k2 & -128) == 0) {
                        b1 = (byte)(k2 >> 2);
                    } else {
                        b1 = (byte)(k2 >> 2 ^ 192);
                    }

                    if((k1 & -128) == 0) {
                        val1 = (byte)(k1 >> 4);
                    } else {
                        val1 = (byte)(k1 >> 4 ^ 240);
                    }

                    if((b2 & -128) == 0) {
                        k1 = (byte)(b2 >> 6);
                    } else {
                        k1 = (byte)(b2 >> 6 ^ 252);
                    }

                    dataIndex = k * 4;
                    encodedData[dataIndex] = ENCODE_TABLE[b1];
                    encodedData[dataIndex + 1] = ENCODE_TABLE[val1 | b4 << 4];
                    encodedData[dataIndex + 2] = ENCODE_TABLE[k1 | b3 << 2];
                    encodedData[dataIndex + 3] = ENCODE_TABLE[b2 & 63];
                }

                // One leftover byte gives 8 bits: six fill the first char, two go into the top of
                // the second (low bits zero), and two '=' follow.
                if(mode == 8) {
                    k2 = data[l];
                    b4 = (byte)(k2 & 3);
                    if((k2 & -128) == 0) {
                        b1 = (byte)(k2 >> 2);
                    } else {
                        b1 = (byte)(k2 >> 2 ^ 192);
                    }

                    dataIndex = k * 4;
                    encodedData[dataIndex] = ENCODE_TABLE[b1];
                    encodedData[dataIndex + 1] = ENCODE_TABLE[b4 << 4];

                    encodedData[dataIndex + 2] = '=';
                    encodedData[dataIndex + 3] = '=';
                } else if(mode == 16) {
                    k2 = data[l];
                    k1 = data[l + 1];
                    b2 = (byte)(k1 & 15);
                    b4 = (byte)(k2 & 3);
                    if((k2 & -128) == 0) {
                        b1 = (byte)(k2 >> 2);
                    } else {
                        b1 = (byte)(k2 >> 2 ^ 192);
                    }

                    if((k1 & -128) == 0) {
                        val1 = (byte)(k1 >> 4);
                    } else {
                        val1 = (byte)(k1 >> 4 ^ 240);
                    }

                    dataIndex = k * 4;
                    encodedData[dataIndex] = ENCODE_TABLE[b1];
                    encodedData[dataIndex + 1] = ENCODE_TABLE[val1 | b4 << 4];
                    encodedData[dataIndex + 2] = ENCODE_TABLE[b2 << 2];
                    encodedData[dataIndex + 3] = '=';
                }

                return new String(encodedData);
            }
        }
    }

    /**
     * Compacts the array in place, moving non-whitespace chars to the front in order, and returns
     * how many remain; entries past that count are stale and the caller must ignore them. Null
     * gives 0.
     */
    private static int removeWhitespace(char[] encodedData) {
        int dataIndex = 0;
        if(encodedData != null) {
            int i = 0;
            char[] chars = encodedData;
            int count = encodedData.length;

            for(int index = 0; index < count; ++index) {
                char c = chars[index];
                if(!isWhitespace(c)) {
                    // i always equals index, so this copies the current char, and dataIndex never
                    // passes i, so no unread char is overwritten.
                    encodedData[dataIndex++] = encodedData[i];
                }

                ++i;
            }

            return dataIndex;
        } else {
            return dataIndex;
        }
    }

    private static boolean isWhitespace(char c) {
        // Only space, carriage return, line feed and tab count as whitespace.
        return c == 32 || c == 13 || c == 10 || c == 9;
    }

    /**
     * Returns null for null input, a whitespace-free length not divisible by 4, any character
     * outside the alphabet, '=' anywhere but the last one or two positions, or padding with
     * nonzero leftover bits; empty or whitespace-only input gives an empty array.
     */
    public static byte[] decode(String encoded) {
        if(encoded == null) {
            return null;
        } else {
            char[] charArray = encoded.toCharArray();
            int length = removeWhitespace(charArray);
            byte[] decodedData;
            if(length % 4 != 0) {
                return null;
            } else {
                int numQuadruplets = length / 4;
                if(numQuadruplets == 0) {
                    decodedData = new byte[0];
                    return decodedData;
                } else {
                    int dataIndex = 0;
                    int encodedIndex = 0;
                    int j = 0;
                    // Sized for full groups; when the last group is padded, a trimmed copy is
                    // returned instead.
                    decodedData = new byte[numQuadruplets * 3];

                    // All quadruplets but the last must be four alphabet chars; '=' fails
                    // isBase64Char, so padding mid-string is rejected here.
                    for(; j < numQuadruplets - 1; ++j) {
                        char b2 = charArray[encodedIndex++];
                        char b3 = charArray[encodedIndex++];
                        char b4 = charArray[encodedIndex++];
                        char b5 = charArray[encodedIndex++];
                        if(!isBase64Char(b2) || !isBase64Char(b3) || !isBase64Char(b4) || !isBase64Char(b5)) {
                            return null;
                        }

                        byte b21 = DECODE_TABLE[b2];
                        byte b31 = DECODE_TABLE[b3];
                        byte b41 = DECODE_TABLE[b4];
                        byte b51 = DECODE_TABLE[b5];
                        // Reverses encode: four values in 0..63 rejoin into three bytes, and the
                        // cast keeps only the low 8 bits of each shifted sum.
                        decodedData[dataIndex++] = (byte)(b21 << 2 | b31 >> 4);
                        decodedData[dataIndex++] = (byte)((b31 & 15) << 4 | b41 >> 2 & 15);
                        decodedData[dataIndex++] = (byte)(b41 << 6 | b51);
                    }

                    // The last quadruplet is handled apart because it may end in "==" or "=".
                    char c = charArray[encodedIndex++];
                    char b1 = charArray[encodedIndex++];
                    if(!isBase64Char(c) || !isBase64Char(b1)) {
                        return null;
                    } else {
                        byte val2 = DECODE_TABLE[c];
                        byte val3 = DECODE_TABLE[b1];
                        c = charArray[encodedIndex++];
                        b1 = charArray[encodedIndex++];
                        if(isBase64Char(c) && isBase64Char(b1)) {
                            byte val4 = DECODE_TABLE[c];
                            byte val5 = DECODE_TABLE[b1];
                            decodedData[dataIndex++] = (byte)(val2 << 2 | val3 >> 4);
                            decodedData[dataIndex++] = (byte)((val3 & 15) << 4 | val4 >> 2 & 15);
                            decodedData[dataIndex++] = (byte)(val4 << 6 | val5);
                            return decodedData;
                        } else if(isPadding(c) && isPadding(b1)) {
                            // "xx==" carries only 8 bits, so the low 4 bits of the second value
                            // must be zero. Example: "QQ==" has Q = 16, 16 & 15 = 0, and the byte
                            // is 16 << 2 | 16 >> 4 = 65.
                            if((val3 & 15) != 0) {
                                return null;
                            } else {
                                // Here dataIndex equals j * 3, the bytes already written, so the
                                // one extra byte goes at the end.
                                byte[] tempData = new byte[j * 3 + 1];
                                System.arraycopy(decodedData, 0, tempData, 0, j * 3);
                                tempData[dataIndex] = (byte)(val2 << 2 | val3 >> 4);
                                return tempData;
                            }
                        } else if(!isPadding(c) && isPadding(b1)) {
                            byte val4 = DECODE_TABLE[c];
                            // "xxx=" carries 16 bits, so the low 2 bits of the third value must be
                            // zero.
                            if((val4 & 3) != 0) {
                                return null;
                            } else {
                                byte[] tempData = new byte[j * 3 + 2];
                                System.arraycopy(decodedData, 0, tempData, 0, j * 3);
                                tempData[dataIndex++] = (byte)(val2 << 2 | val3 >> 4);
                                tempData[dataIndex] = (byte)((val3 & 15) << 4 | val4 >> 2 & 15);
                                return tempData;
                            }
                        } else {
                            // Any other mix, such as '=' followed by a non-padding char, is
                            // rejected.
                            return null;
                        }
                    }
                }
            }
        }
    }

    private static boolean isPadding(char pad) {
        return pad == 61;
    }

    private static boolean isBase64Char(char c) {
        // Codes 128 and above lie outside the table, so they are checked before indexing it.
        return c >= 128?false:DECODE_TABLE[c] != -1;
    }
}
