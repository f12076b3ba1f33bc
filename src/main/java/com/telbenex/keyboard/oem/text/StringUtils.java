/*
 * Provides a lowercase hex encoder for byte arrays, a null-or-empty test and a recursive wildcard
 * matcher. wildcardMatch screens out empty input through isEmpty and passes the rest to
 * matchWildcard. That method reads '?' and '*' from its first argument and matches them against
 * the second.
 */
package com.telbenex.keyboard.oem.text;

/**
 * String utils class
 */
public class StringUtils
{

    /** Hex digits */

    private static final String HEX_DIGITS = "0123456789abcdef";


    /**
     * Transform an array of bytes into a string of hex digits
     * @param array The byte array
     * @return String of hex digits representing the byte array
     */

    public static String toHex(byte[] array)
    {
        if (array == null)
        {
            return null;
        }

        int length = array.length;
        // Each byte takes two hex digits, so the capacity is exactly twice the length. An empty
        // array yields "".
        StringBuilder digits = new StringBuilder(length << 1);

        for (byte b : array)
        {
            // Masking before the shift keeps sign extension out. For example, byte 0xAF gives 10
            // and then 15, producing "af".
            int n = (b & 0xF0) >>> 4;
            digits.append(HEX_DIGITS.charAt(n));
            n = b & 0x0F;
            digits.append(HEX_DIGITS.charAt(n));
        }

        return digits.toString();
    }

    public static boolean isEmpty(String charSequence)
    {
    	return (null == charSequence || charSequence.length() <= 0);
    }
    
    private static final char ANY_CHAR = '?';
    private static final char ANY_STR_OR_EMPTY = '*';
    
    public static boolean wildcardMatch(String str, String wildcard)
    {
    	// Two empty or null strings match each other, but "*" against "" returns false.
    	if(isEmpty(str) && isEmpty(wildcard)) return true;
    	if(isEmpty(str) || isEmpty(wildcard)) return false;
    	return matchWildcard(str, 0, str.length(), wildcard, 0, wildcard.length());
    }
    
    private static boolean matchWildcard(String str, int iStr, int nStrLen,
    		String wildcard, int iWc, int nWildcardLen)
    {
    	while(iWc < nWildcardLen && iStr < nStrLen)
    	{
    		char sa = str.charAt(iStr);
    		// '?' is first tried as matching nothing, by recursing with only the first string
    		// advanced. If that fails, it consumes one character of each string, so it matches
    		// zero or one character.
    		if(sa == ANY_CHAR)
    		{
    			if(matchWildcard(str, iStr+1, nStrLen, wildcard, iWc, nWildcardLen))
    			{
    				return true; //recursive, end;
    			}
    			else
    			{
    				iStr++;
    				iWc++;
    			}
    		}
    		else if(sa == ANY_STR_OR_EMPTY)
    		{
    			// A run of '?' and '*' is collapsed into one. If nothing follows the run, the rest
    			// of the second string matches.
    			do//skip multi advice
    			{
    				iStr++;
    				if(iStr < nStrLen)
    				{
    					sa = str.charAt(iStr);
    				}
    			}while(iStr < nStrLen && (ANY_CHAR == sa || ANY_STR_OR_EMPTY == sa));
    			if(iStr >= nStrLen)
    			{
    				return true; //end of a, return true
    			}
    			// Every remaining start point in the second string is tried. For example, "a*c"
    			// against "abbc" fails at "bbc" and "bc" and succeeds at "c".
    			while(iWc < nWildcardLen)
    			{
    				if(matchWildcard(str, iStr, nStrLen, wildcard, iWc, nWildcardLen))
					{
    					return true;
					}
    				else
    				{
    					iWc++;
    				}
    			};
    			return false; //end of b, return false
    		}
    		else
    		{
    			if(sa != wildcard.charAt(iWc))
    			{
    				return false;
    			}
    			iStr++;
    			iWc++;
    		}
    	}
    	// Once the second string is used up, the first still matches only if all that remains of
    	// it is '?' or '*'.
    	if(iWc >= nWildcardLen)
    	{
    		do//skip multi advice
			{
    			if(iStr >= nStrLen)
				{
    				break;
				}
				char ch = str.charAt(iStr);
				if(ANY_CHAR == ch || ANY_STR_OR_EMPTY == ch)
				{
					iStr++;
				}
				else
				{
					break;
				}
			}while(true);

    		return (iStr >= nStrLen);
    	}
    	else
    	{
    		return false;
	    }
    }
}
