/*
 * Employee-side profile edit payload in which each String field has a getter that returns it as
 * stored and a setter that stores the value unchanged, with no validation, trimming or null check.
 * Because the fields are also public, accessor calls and direct field access behave the same, and
 * any field never set reads as null.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class EmployeeEditProfileRequestEntry extends Entry {

    /**
     * Pairs with enChanBizCn below; the two are stored independently, and setting one leaves the
     * other untouched.
     */
    public String chanBizCn;
    public String compTelNo;
    public String enChanBizCn;
    /**
     * The en-prefixed name fields sit beside fnm, gnm and snm, but enMnm has no unprefixed
     * counterpart in this class.
     */
    public String enFnm;
    public String enGnm;
    public String enJobplAddr;
    public String enMnm;
    public String enSnm;
    public String epid;
    public String fnm;
    public String gnm;
    /**
     * The jobpl-prefixed fields from here to jobplZipno are set separately, so updating one leaves
     * the others as they were.
     */
    public String jobplAddrCntryCd;
    public String jobplDetailAddr;
    public String jobplSidoAddr;
    public String jobplSigunguAddr;
    public String jobplZipno;
    public String mphonNo;
    public String nick;
    public String snm;
    
   
    /**
     * Getters from here on follow the field order and return each field as stored, null included.
     */
    public String getChanBizCn(){
        return chanBizCn;
    }
    
    public String getCompTelNo(){
        return compTelNo;
    }
    
    public String getEnChanBizCn(){
        return enChanBizCn;
    }
    
    public String getEnFnm(){
        return enFnm;
    }
    
    public String getEnGnm(){
        return enGnm;
    }
    
    public String getEnJobplAddr(){
        return enJobplAddr;
    }
    
    public String getEnMnm(){
        return enMnm;
    }
    
    public String getEnSnm(){
        return enSnm;
    }
    
    public String getEpid(){
        return epid;
    }
    
    public String getFnm(){
        return fnm;
    }
    
    public String getGnm(){
        return gnm;
    }
    
    public String getJobplAddrCntryCd(){
        return jobplAddrCntryCd;
    }
    
    public String getJobplDetailAddr(){
        return jobplDetailAddr;
    }
    
    public String getJobplSidoAddr(){
        return jobplSidoAddr;
    }
    
    public String getJobplSigunguAddr(){
        return jobplSigunguAddr;
    }
    
    public String getJobplZipno(){
        return jobplZipno;
    }
    
    public String getMphonNo(){
        return mphonNo;
    }
    
    public String getNick(){
        return nick;
    }
    
    public String getSnm(){
        return snm;
    }
    
    /**
     * Setters from here on store the given value as is, so passing null clears the field.
     */
    public void setChanBizCn(String value){
        this.chanBizCn = value;
    }
    
    public void setCompTelNo(String value){
        this.compTelNo = value;
    }
    
    public void setEnChanBizCn(String value){
        this.enChanBizCn = value;
    }
    
    public void setEnFnm(String value){
        this.enFnm = value;
    }
    
    public void setEnGnm(String value){
        this.enGnm = value;
    }
    
    public void setEnJobplAddr(String value){
        this.enJobplAddr = value;
    }
    
    public void setEnMnm(String value){
        this.enMnm = value;
    }
    
    public void setEnSnm(String value){
        this.enSnm = value;
    }
    
    public void setEpid(String value){
        this.epid = value;
    }
    
    public void setFnm(String value){
        this.fnm = value;
    }
    
    public void setGnm(String value){
        this.gnm = value;
    }
    
    public void setJobplAddrCntryCd(String value){
        this.jobplAddrCntryCd = value;
    }
    
    public void setJobplDetailAddr(String value){
        this.jobplDetailAddr = value;
    }
    
    public void setJobplSidoAddr(String value){
        this.jobplSidoAddr = value;
    }
    
    public void setJobplSigunguAddr(String value){
        this.jobplSigunguAddr = value;
    }
    
    public void setJobplZipno(String value){
        this.jobplZipno = value;
    }
    
    public void setMphonNo(String value){
        this.mphonNo = value;
    }
    
    public void setNick(String value){
        this.nick = value;
    }
    
    public void setSnm(String value){
        this.snm = value;
    }
}
