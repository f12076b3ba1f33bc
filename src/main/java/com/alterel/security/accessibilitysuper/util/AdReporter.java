/*
 * Stateless string and array helpers: blank checks, capitalizing, URL-encoding, HTML link-text
 * extraction and unescaping, full-/half-width conversion, splitting, zeroing, and email, URL and
 * digit checks. The methods do not depend on each other, except that most string methods return
 * early through isEmpty.
 */
package com.alterel.security.accessibilitysuper.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdReporter {
    /**
     * Throwing here means that even reflection cannot create an instance.
     */
    private AdReporter() { throw new AssertionError(); }

    /**
     * Trims first, so text made only of whitespace counts as blank, although isEmpty returns false
     * for it.
     */
    public static boolean isBlank(String s) { return s == null || (s.trim().length() == 0); }

    public static boolean isEmpty(CharSequence cs) { return cs == null || cs.length() == 0; }

    // convert object to string
    public static String toSafeString(Object obj) {
        return (obj == null) ? "" : (obj instanceof String) ? (String)obj : obj.toString();
    }

    // to upercase the first letter
    public static String capitalize(String s) {
        if (!isEmpty(s)) {
            char first = s.charAt(0);
            // Only a letter that is not already uppercase changes: "élan" becomes "Élan", while
            // "1abc" is returned as is.
            if (Character.isLetter(first) && !Character.isUpperCase(first)) {
                return new StringBuilder(s.length()).append(Character.toUpperCase(first)).append(s.substring(1)).toString();
            }
        }

        return s;
    }

    public static String urlEncodeIfNeeded(String url) {
        // With Android's UTF-8 default charset, byte and char counts differ only for non-ASCII
        // text. So "a b" stays unencoded, while "é" (two bytes, one char) becomes "%C3%A9".
        if (!isEmpty(url) && url.getBytes().length != url.length()) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException uee) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", uee);
            }
        }

        return url;
    }

    public static String urlEncodeOrDefault(String url, String defaultStr) {
        String newstr;
        // Uses the same ASCII test as urlEncodeIfNeeded; defaultStr is returned only if UTF-8
        // encoding fails.
        if (isEmpty(url) || url.getBytes().length == url.length()) {
            newstr = url;
        } else {
            try {
                newstr = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                newstr = defaultStr;
            }
        }

        return newstr;
    }

    // get the link text from a html string, or the string itself if it has no link
    public static String extractLinkText(String html) {
        if (isEmpty(html)) return "";
        String result = html;

        // The greedy leading ".*" picks the last link, so "<a>One</a><a>Two</a>" yields "Two".
        // Input containing a line break never matches and is returned whole.
        Pattern pattern = Pattern.compile(".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        if (matcher.matches()) result = matcher.group(1);

    	return result;
    }

    public static String unescapeHtml(String html) {
        if (isEmpty(html)) return html;

        html = html.replaceAll("&lt;", "<");
        html = html.replaceAll("&gt;", ">");
        // &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;", not "<".
        html = html.replaceAll("&amp;", "&");
        html = html.replaceAll("&quot;", "\"");

        return html;
    }

    // to DBC string
    public static String toHalfWidth(String s) {
		if (isEmpty(s)) return s;

		// Each char is mapped in place: "Ａ" (0xFF21) minus 0xFEE0 gives 0x41, "A". Chars outside
		// the range are kept.
		char[] result = s.toCharArray();
        for (int i = 0; i < result.length; i++) {
			// The full-width space 0x3000 maps to the ASCII space 0x20
            if (result[i] == 0x3000)
                result[i] = 0x20;
            else if (result[i] >= 0xFF01 && result[i] <= 0xFF5E)
                result[i] -= 0xFEE0;
            else
                result[i] = result[i];
        }

        return new String(result);
	}

    // to SBC string
	public static String toFullWidth(String s) {
		if (isEmpty(s)) return s;

		// Inverse of toHalfWidth over 0x21–0x7E: "A" (0x41) plus 0xFEE0 gives 0xFF21, "Ａ".
		char[] result = s.toCharArray();
        for (int i = 0; i < result.length; i++) {
            // The ASCII space 0x20 maps to the full-width space 0x3000
			if (result[i] == 0x20)
				result[i] = 0x3000;
            else if (result[i] >= 0x21 && result[i] <= 0x7E)
				result[i] += 0xFEE0;
            else
				result[i] = result[i];
        }

        return new String(result);
	}


    public static String[] safeSplit(String str,String splitText){
    	
    	if(TextUtils.isEmpty(str)||TextUtils.isEmpty(splitText)){
    		return null;
    	}
    	try {
        	// splitText is a regex. Splitting "a.b" on "." leaves only empty strings, which split
        	// drops, so the length-0 branch returns {"a.b"}. An invalid pattern ends in the catch
        	// and returns null.
        	String[] temp =str.split(splitText);
        	if (null ==temp||temp.length<=0) {
        		temp =new String[1];
        		temp[0] =str;
        		return temp;
			}
        	
        	return temp;
        
		} catch (Exception e) {
			return null;
		}
    }
    
    /**
     * Zeroes the array in place and returns the same instance; a null array gives null.
     */
    public static int[] clearArray(int[] temp){
    	
    	if(null ==temp){
    		return null;
    	}
    	
    	for (int i = 0; i < temp.length; i++) {
    		temp[i] =0;
		}
    	return temp;
    }

    /**
     * 判断是否为合法的邮箱地址
     * @param email
     * @return
     */
    public static boolean isEmail(String email){
    	if(TextUtils.isEmpty(email))
    		return false;
    	 try {
    		 Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");    
    		 Matcher matcher = pattern.matcher(email);
    		 return matcher.matches();
    	 }catch(Exception e){
    		 return false;
    	 }
    }
    
    /**
     * 是否以http或urls开头
     * @param url
     * @return
     */
    public static boolean isUrl(String url){
    	if(url==null){
    		return false;
    	}
    	return url.startsWith("http") || url.startsWith("urls");
    }
    
    public static boolean isDigitsOnly(String str){
    	// Finding any non-digit means false. An empty string gives true, and str must not be null.
    	Pattern __pattern = Pattern.compile("\\D");
    	Matcher __matcher = __pattern.matcher(str);
        return !__matcher.find();
    }
}
