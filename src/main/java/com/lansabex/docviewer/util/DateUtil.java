/*
 * Converts between Date and text with two shared formatters, one a full timestamp with
 * milliseconds and one a date-only form.
 */
package com.lansabex.docviewer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    static public final SimpleDateFormat sd=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.KOREAN);
    static public final SimpleDateFormat mmdd=new SimpleDateFormat("yyyy-MM-dd", Locale.KOREAN);
    static public String dateToStr(Date date, SimpleDateFormat formatSet){
        return formatSet.format(date);
    }
    static public String dateToStr_date(Date date){
        return mmdd.format(date);
    }
    static public String dateToStr(Date date){
        return sd.format(date);
    }
    /**
     * Parses with the timestamp pattern and copies the result's milliseconds into the caller's
     * Date, changing that object in place.
     */
    static public void strToDate(Date s_receiver,String source) throws ParseException{
        Date s = sd.parse(source);
        s_receiver.setTime(s.getTime());
    }
    /**
     * Wraps the in-place parser; text that does not match the timestamp pattern returns null
     * instead of throwing.
     */
    static public Date strToDate(String source){
        try{
            Date temp=new Date();
            strToDate(temp,source);
            return temp;
        }catch (ParseException e) {
            return null;
        }
    }
}
