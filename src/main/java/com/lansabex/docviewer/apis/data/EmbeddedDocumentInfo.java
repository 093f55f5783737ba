/*
 * Record of one embedded document in a page: its order id, content type string and name, set once
 * in the constructor and only read afterwards.
 */
package com.lansabex.docviewer.apis.data;

public class EmbeddedDocumentInfo {
	private int mOrderID = 0;
	private String mContentsType = null; 
	private String mName = null; 
	
	public EmbeddedDocumentInfo(int a_orderID, String a_typeStr, String a_name) {
		mOrderID = a_orderID; 
		mContentsType = a_typeStr;
		mName = a_name;
	}
	
	public String  getContentsType() { return mContentsType; }  
	public String  getName()         { return mName; }
    public int     getOrderID()      { return mOrderID; }
}
