/*
 * Turns bracketed emoticon tags in message text into image spans, and tests, strips, extracts or
 * indexes those tags. Each scanner uses the same reluctant pattern "\[.*?\]", which matches from a
 * '[' to the nearest following ']', then looks the tag up in AppConstants2 or EmoticonIndexTable,
 * where -1 means unknown. createImageSpan turns a found resource into a sized CenteredImageSpan2,
 * and getEmoticonSize picks that size for reply bubbles from the message type and isEmoticonOnly.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonParser {
	
    /**
     * Returns a mutable ArrayList holding one element, so callers may add to it.
     */
    public static List<String> toSingletonList(String emoticon) {
        List<String> singletonList = new ArrayList<>();
        singletonList.add(emoticon);
        return singletonList;
    }
    
    /**
     * Treats the whole message as one tag; when it resolves, a single span covers every character,
     * otherwise the text comes back unstyled.
     */
    public static CharSequence buildSpannable(Context context, String message, int iconSize) {
        CharSequence spannable = new SpannableStringBuilder(message);
        
        int index = AppConstants2.getEmoticonResId(message);
        if (index != -1) {
            ImageSpan resource = createImageSpan(context, index, iconSize);
            ((Spannable) spannable).setSpan(resource, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
    
    /**
     * Returns null, after logging, when loading the drawable runs out of memory.
     */
    public static ImageSpan createImageSpan(final Context context, int resourceId, int iconSize) {
        try {
            Drawable drawable = ColorUtil.getDrawable(context, resourceId);
            
            // A non-negative size gives square bounds, e.g. 40 gives 0,0,40,40; a negative size
            // keeps the drawable's intrinsic width and height.
            if (iconSize >= 0) {
                drawable.setBounds(0, 0, iconSize, iconSize);
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            
            return new CenteredImageSpan2(drawable);
        } catch (OutOfMemoryError e) {
            Logger.logException(e, "EmoticonStringBuilder");
        }
        return null;
    }
    
	public static CharSequence buildEmoticonSpannable(Context context, String message, int iconSize) {
		
		CharSequence spannable = new SpannableStringBuilder(message);
		Pattern emoticonTagPattern = Pattern.compile("\\[.*?\\]");
		Matcher matcher = emoticonTagPattern.matcher(message);
		while (matcher.find()) {
			
	        // Counts every '[' in the match; for a match like "[[abc]", num is 2 and substring(1)
	        // leaves "[abc]", so only the last bracket pair is looked up and spanned.
	        int num = 0;
	        for(int i=0; i<matcher.group().length(); i++) {
	            if(matcher.group().charAt(i) == '[')
	                num++;
	        }
			
	        String strWord =  matcher.group();
	        if(num > 1) {
	        	strWord = matcher.group().substring(num-1, matcher.group().length());
	        }
	        
	        // A match "[X-[]" has num 2 and trims to "X-[]"; this restores the leading '[' and
	        // lowers num to 1, so the lookup uses "[X-[]" and the span covers the whole match.
	        if(strWord.equals("X-[]")){
	        	strWord = "[" + strWord;
	        	num--;
	        }
	        
	        int index;
	        // Only the large size resolves through AppConstants2; every other size uses
	        // EmoticonIndexTable.
	        if(iconSize == AppConstants2.iconSizeLarge ){
	        	index = AppConstants2.getEmoticonResId(strWord);
	        } else {
	        	index = EmoticonIndexTable.getEmoticonResId(strWord);
	        }
	        
	        if (index != -1) {
	            ImageSpan imgSpan = createImageSpan(context, index, iconSize);
	            // Skips the num-1 extra leading characters so the span starts at the tag's own
	            // '['.
	            if(num > 1){
	            	((Spannable) spannable).setSpan(imgSpan, matcher.start() + num - 1, matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            }
	            else {
	            	((Spannable) spannable).setSpan(imgSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            }
	        }
		}
		
		return spannable;
	}
	
	public static CharSequence buildReplySpannable(Context context, String message, MessageType messageType) {
		CharSequence spannable = null;
		
		// Size comes from getEmoticonSize, so a text reply made of one known tag gets the reply
		// bubble size.
		spannable = buildEmoticonSpannable(context, message, getEmoticonSize(message, messageType));

		return spannable;
	}
	
	public static boolean isEmoticonOnly(String text) {
		
	    // Removes every U+180E character before trimming, so those characters never count toward
	    // the length check.
	    text = text.replace("\u180e", "");
	    text = text.trim();
	   
		// Only texts of 2 to 30 characters are checked; the first tag must resolve and be as long
		// as the whole text, so "[abc]" passes when known but "[abc] hi" fails.
		if (!TextUtils.isEmpty(text)&&text.length()<=30&&text.length()>=2) {
			Pattern emoticonTagPattern = Pattern.compile("\\[.*?\\]");
			Matcher matcher = emoticonTagPattern.matcher(text);
			if (matcher.find()) {
				String word = matcher.group();
				if(AppConstants2.getEmoticonResId(word)!=-1&&word.length()==text.length()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static String removeEmoticons(String content) {
		
		// Null or empty content is returned unchanged.
		if (TextUtils.isEmpty(content))  return content;
	
		Pattern emoticonTagPattern = Pattern.compile("\\[.*?\\]");
		Matcher matcher = emoticonTagPattern.matcher(content);
		// The matcher keeps scanning the original string, because content is reassigned rather
		// than changed, so match positions stay valid while removals build a new string.
		while (matcher.find()) {
			
	        int num = 0;
	        for(int i=0; i<matcher.group().length(); i++) {
	            if(matcher.group().charAt(i) == '[')
	                num++;
	        }
			
	        String strWord =  matcher.group();
	        if(num > 1) {
	        	strWord = matcher.group().substring(num-1, matcher.group().length());
	        }
	        
	        if(strWord.equals("X-[]")){
	        	strWord = "[" + strWord;
	        	num--;
	        }
	        
	        if(AppConstants2.getEmoticonResId(strWord)!=-1){
		      
	            if(num > 1){
	            	String textPart = matcher.group().substring(num - 1);
	            	
	            	// String.replace removes every occurrence of the tag, not only the matched
	            	// one.
	            	content = content.replace(textPart, "");
	            }
	            else {
	            	content = content.replace(strWord, "");
	            }
	        }
		}
		
		return content;
	}

	public static List<String> extractEmoticons(Context context, String message) {
		List<String> list = new ArrayList<>();

		Pattern emoticonTagPattern = Pattern.compile("\\[.*?\\]");
		Matcher matcher = emoticonTagPattern.matcher(message);

		// Each match is HTML-unescaped before lookup, and every known tag is added in order of
		// appearance, duplicates included.
		while (matcher.find()) {
            String word;
            word = matcher.group().replaceAll("&lt;", "<");
            word = word.replaceAll("&gt;",">");
            word = word.replaceAll("&quot;", "\"");
            word = word.replaceAll("&#39;", "'");
            // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<".
            word = word.replaceAll("&amp;", "&");

			if (AppConstants2.getEmoticonResId(word)!=-1) {
			    list.add(word);
            }
		}
		return list;
	}
	
	public static int getEmoticonIndex(String text) {
		
		 text = text.replace("\u180e", "");
		 text = text.trim();
		 
		 int index = -1;
		 // Same checks as isEmoticonOnly, but the lookup goes to EmoticonIndexTable and returns
		 // its index, or -1.
		 if (!TextUtils.isEmpty(text)&&text.length()<=30&&text.length()>=2) {
		    	
			 Pattern emoticonTagPattern = Pattern.compile("\\[.*?\\]");
		     Matcher matcher = emoticonTagPattern.matcher(text);
		     
			 if (matcher.find()) {
					String word = matcher.group();
					index = EmoticonIndexTable.getEmoticonIndex(word);
					if (index != -1 && word.length() == text.length()) {
						return index;
					}
				}
				
		 }
		
		return -1;
	}
	
	public static int getEmoticonSize(String message, MessageType messageType) {
		
		int iconSize = AppConstants2.iconSizeLarge;
		
		// Only a TEXT message made of a single known tag gets the reply bubble dimension;
		// getDimension gives pixels as a float, which the cast truncates.
		if(messageType == MessageType.TEXT){
			if(isEmoticonOnly(message)){
				iconSize = (int)MainApplication.getInstance3().getResources().getDimension(R.dimen.reply_bubble_anicon_size);
			}
		}
		
		return iconSize;
	}
}
