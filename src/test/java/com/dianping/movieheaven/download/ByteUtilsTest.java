/*
 * Round-trips four longs through ByteUtils: zero, a byte pattern, -2 and Long.MIN_VALUE. It also
 * checks that byte 0 holds the lowest byte, 0x08.
 */
package com.dianping.movieheaven.download;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilsTest {

    @Test
    public void longToByteAndBackGivesTheNumber() {
        for (long number : new long[]{0L, 0x0102030405060708L, -2L, Long.MIN_VALUE}) {
            assertEquals(number, ByteUtils.byteToLong(ByteUtils.longToByte(number)));
        }
        assertEquals(0x08, ByteUtils.longToByte(0x0102030405060708L)[0]);
    }
}
