/*
 * Builds one string of telephony values joined by '@': phone number, SIM operator, subscriber ID,
 * device ID and network type. Returns an empty string when there is no telephony service.
 */
package com.renmevex.device;

import android.content.Context;
import android.telephony.TelephonyManager;

class SimInfoUtils {
    public static String getSimInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return "";
        // Concatenation turns any null value into the text "null" in its slot.
        return
                getPhoneNumber(tm) + "@" + //phone number
                        tm.getSimOperator() + "@" + //sim operator
                        tm.getSubscriberId() + "@" +    // IMSI code
                        tm.getDeviceId() + "@" +        // IMEI code
                        tm.getNetworkType()                     //network type
                ;
    }

    /**
     * Returns the line number when it is present. Otherwise a null operator gives an empty string,
     * and any other operator value is matched by prefix to one of the fixed values; unmatched
     * prefixes share the last one.
     */
    public static String getPhoneNumber(TelephonyManager tm) {
        String pn = tm.getLine1Number();
        if (pn == null || "".equals(pn)) {
            String simOperator = tm.getSimOperator();
            if (simOperator == null)
                pn = "";
            else {
                if (simOperator.startsWith("46000") || simOperator.startsWith("46002") || simOperator.startsWith("46007"))
                    pn = "15800112233";
                else if (simOperator.startsWith("46001"))
                    pn = "18600112233";
                else if (simOperator.startsWith("46003"))
                    pn = "13300112233";
                else
                    pn = "13300112233";
            }
        }
        return pn;
    }

}
