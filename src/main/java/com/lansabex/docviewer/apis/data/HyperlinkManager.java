/*
 * Turns hyperlink data into HyperlinkInfo lists and opens a link. moveHyperlinkList copies
 * page-response entries into a caller-supplied list, and parseJSONData builds a new list from a
 * JSON string. Both paths leave the draw bounds at -1. openUri hands a link to the system as a
 * view intent.
 */
package com.lansabex.docviewer.apis.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;
import com.lansabex.docviewer.util.StringUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hyperlink Manager
 */
public class HyperlinkManager {
	
	/**
	 * Hyperlink 위치값 정보를 HyperlinkInfo 리스트에 추가한다.
	 * @param entries 페이지 응답의 Hyperlink 리스트
	 * @param list 추가 대상 Hyperlink 리스트
	 */
	public static void moveHyperlinkList(ArrayList<ResDOPageInfo.HyperlinkEntry> entries, ArrayList<HyperlinkInfo> list) {
		// Appends to list without clearing it, so entries already present are kept.
		for(int i=0; i<entries.size(); i++) {
			HyperlinkInfo hi = new HyperlinkInfo();
			hi.mBaseBottom = entries.get(i).getBottom();
			hi.mBaseLeft = entries.get(i).getLeft();
			hi.mBaseRight = entries.get(i).getRight();
			hi.mBaseTop = entries.get(i).getTop();
			hi.mCaption = entries.get(i).getCaption();
			hi.mLinkUrl = entries.get(i).getUrl();
			hi.mOrderId = entries.get(i).getKeyId();
			list.add( hi );
		}
	}
	
	/**
	 * Uri 연결한다.
	 * @param context
	 * @param linkUrl
	 * @param errorMsg
	 */
    public static void openUri(Context context, String linkUrl, String errorMsg ) {
    	// A null linkUrl does nothing and shows no toast.
    	if (linkUrl != null) {
    		Uri url = null;
    		if(linkUrl.indexOf( "://" ) == -1 ) {
    			url = Uri.parse("http://" + linkUrl );
    		}
    		else {
    			url = Uri.parse(linkUrl);
    		}
    		
    		Intent it = new Intent(Intent.ACTION_VIEW, url);
    		try {
    			context.startActivity(it);
    		}
    		catch ( ActivityNotFoundException e ) {
    			// Only a missing handler activity is caught; errorMsg is shown as a long toast.
    			Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
    		}
    	}
	}
	
    /**
     * JSON 데이터 파싱 
     * @param jsonStr Json 문자열
     * @return 문서 정보
     */
    public static ArrayList<HyperlinkInfo> parseJSONData(String jsonStr) {
    	ArrayList<HyperlinkInfo> list = null;
    	
    	JSONObject rootObject = null;
    	JSONArray hyperList = null;

    	try {
			rootObject = new JSONObject(jsonStr);
			// A missing "hyperlinkList" key throws JSONException, so the method returns null.
			hyperList = rootObject.getJSONArray("hyperlinkList");
			
    		list = new ArrayList<HyperlinkInfo>();
    		list.clear();
    		
			for(int i=0; i<hyperList.length(); i++) {
	    		JSONObject curObject = hyperList.getJSONObject(i);
	    		
	    		// Any entry missing one of these keys, or holding a value of the wrong type,
	    		// aborts the whole parse and returns null rather than a partial list.
	    		int orderId = curObject.getInt("orderId");
	    		String tempCaption = curObject.getString("caption");
	    		String url = curObject.getString("URL");
	    		int left = curObject.getInt("left");
	    		int top = curObject.getInt("top");
	    		int right = curObject.getInt("right");
	    		int bottom = curObject.getInt("bottom");
	    		
	    		// caption의 경우 UTF16-LE encoding된 hex string이다.
				byte[] captionBytes = StringUtil.hexStringToByteArray(tempCaption);
				// Hex pairs become bytes, then a UTF-16LE string.
				String caption = new String(captionBytes, Charset.forName("UTF-16LE"));
	    		
	    		list.add(new HyperlinkInfo(orderId, caption, url, left, top, right, bottom));
			}
    	}
    	catch (JSONException jse) {
    		// null means parsing failed; an empty JSON array yields an empty list instead.
    		return null;
    	}

    	return list;
    }

}
