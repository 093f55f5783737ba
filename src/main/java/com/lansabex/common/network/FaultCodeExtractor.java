package com.lansabex.common.network;

import java.util.StringTokenizer;

/**
 * Extracts the fault code from a fault message.
 */
public class FaultCodeExtractor {
    /**
     * Get Fault Code: the third token of the message split on '[' and ']'.
     * @param message	Fault Message
     * @return	Fault Code, or an empty string if there is no third token
     */
    public static String getFaultCode(String message) {
        // Consecutive brackets give no empty tokens, so "E[1][CODE]" yields "E", "1", "CODE" and
        // returns "CODE".
        StringTokenizer stringTokenizer = new StringTokenizer(message, "[]");

        int iTokenNumber = 0;
        String strFaultCode = "";

        while (stringTokenizer.hasMoreTokens()) {
            String strToken = stringTokenizer.nextToken();
            iTokenNumber++;

            // Tokens after the third are read but ignored.
            if (iTokenNumber == 3) {
                strFaultCode = strToken;
            }
        }

        return strFaultCode;
    }
}
