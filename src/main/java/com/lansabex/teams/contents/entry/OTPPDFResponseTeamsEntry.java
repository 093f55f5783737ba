/*
 * Carries the OTP key, domain and acceptable API together with the file's name, extension, type
 * and PDF size. toString renders the values one per line as "name : value".
 */
package com.lansabex.teams.contents.entry;

import com.lansabex.common.entry.TeamsEntry;

public class OTPPDFResponseTeamsEntry extends TeamsEntry {

    /// for PDF
    public String otpKey;
    public String domain;
    public String acceptableAPI;

    /// for details
    public String fileNm;
    public String fileExtNm;
    public String fileType;
    /**
     * Boxed, so an absent size stays null and prints as "null".
     */
    public Long pdfFileSize;

    @Override
    public String toString() {
        return "otpKey : " + otpKey + "\n" +
                "domain : " + domain + "\n" +
                "acceptableAPI : " + acceptableAPI + "\n" +
                "fileNm : " + fileNm + "\n" +
                "fileExtNm : " + fileExtNm + "\n" +
                "pdfFileSize : " + pdfFileSize + "\n";
    }
}
