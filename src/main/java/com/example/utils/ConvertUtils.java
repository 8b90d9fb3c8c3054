/*
 * Small conversions between numbers and display text for sizes and two-digit time fields.
 */
package com.example.utils;

import java.math.BigDecimal;

public class ConvertUtils {

    public static int floatToInt(float fValue) {
        int iResult = 0;
        if (fValue > 0) {
            // Adding or subtracting half before truncating rounds half away from zero: 2.5 gives
            // (25+5)/10 = 3, 2.4 gives 2.9 and then 2, and -2.5 gives -3.
            iResult = (int) ((fValue * 10 + 5) / 10);
        } else if (fValue < 0) {
            iResult = (int) ((fValue * 10 - 5) / 10);
        }
        return iResult;
    }

    public static String byteToMb(long length) {
        long mb = 1048576;
        // Integer division drops the remainder: 1572864 bytes gives "1".
        long m = length / mb;
        return String.valueOf((int) m);
    }

    public static String bytes2kb(long bytes) {  
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Rounds up to two decimals, and the MB form is used only above 1: 1572864 bytes gives
        // "1.5MB", while exactly 1048576 gives 1.0 and falls through to "1024.0KB".
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "KB");
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Pads single digits with a leading zero: 5 gives "05" and 12 gives "12"; negative values
        // are left as they are.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
