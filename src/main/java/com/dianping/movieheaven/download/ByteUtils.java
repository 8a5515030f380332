/*
 * Converts a long to and from an 8-byte array in little-endian order, with byte 0 holding the
 * lowest 8 bits, so the two methods invert each other.
 */
package com.dianping.movieheaven.download;

public class ByteUtils {
    //把long转换成byte数组
    public static byte[] longToByte(long number) {
        long temp = number;
        byte[] b =new byte[8];
        for (int i = 0; i < b.length; i++) {
            // Keeps only the low 8 bits on each pass, e.g. 0x0102 gives b[0]=0x02, b[1]=0x01 and
            // zeros after.
            b[i] = new Long(temp & 0xff).byteValue();
            temp = temp >> 8; // 向右移8位
        }
        return b;
    }

    //把byte数组转换成long
    public static long byteToLong(byte[] b) {
        // Needs at least 8 bytes or indexing throws; masking with 0xff stops negative bytes from
        // sign-extending into the high bits.
        long s = 0;
        long s0 = b[0] & 0xff;// 最低位
        long s1 = b[1] & 0xff;
        long s2 = b[2] & 0xff;
        long s3 = b[3] & 0xff;
        long s4 = b[4] & 0xff;
        long s5 = b[5] & 0xff;
        long s6 = b[6] & 0xff;
        long s7 = b[7] & 0xff;

        // s0不变
        s1 <<= 8;
        s2 <<= 16;
        s3 <<= 24;
        s4 <<= 8 * 4;
        s5 <<= 8 * 5;
        s6 <<= 8 * 6;
        s7 <<= 8 * 7;
        s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;
        return s;
    }
}
