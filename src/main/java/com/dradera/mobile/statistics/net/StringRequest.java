/*
 * Turns response bytes into a String using the platform's default charset.
 */
package com.dradera.mobile.statistics.net;

public class StringRequest extends StatRequest {

    @Override
    public Object parse(byte[] result) {
        return decodeString(result);
    }

    public String decodeString(byte[] result) {
        return new String(result);
    }

}
