/*
 * Builds an int bit mask of display options and turns it into a display string. Callers start from
 * zero and OR in bits through addContentType or the enableFlag methods, in any order, or replace
 * the whole mask from a hex string. They then call toDisplayString, which hands the mask to
 * ONewsDisplay.getSupportedDisplay. Bits only accumulate, since nothing here clears one.
 */
package com.cmcm.onews.sdk;

import android.text.TextUtils;

import com.cmcm.onews.model.ONewsDisplay;

/**
 * 用位标志组合显示选项，参数均以位的方式表示，即基本表示如下
 * 1 —二进制形式  0000 0000 0000 0000 0000 0000 0000 0001  1（0x1）
 * 2 —二进制形式  0000 0000 0000 0000 0000 0000 0000 0010  2 （0x2）
 * 4—二进制形式   0000 0000 0000 0000 0000 0000 0000 0100  4 （0x4）
 * 8—二进制形式   0000 0000 0000 0000 0000 0000 0000 1000  8 （0x8）
 * 16—二进制形式  0000 0000 0000 0000 0000 0000 0001 0000   16（0x10）
 * 增加位标示  不需要的不写
 */
public class DisplayFlagsBuilder
{
    /**
     * Holds the current mask. It is package-visible, so code in the same package can read or set
     * it directly.
     */
    int flags;
    
    public DisplayFlagsBuilder()
    {
        super();
        flags = 0x000000;
    }
    
    /**
     * Replaces the mask rather than ORing into it, using a value parsed from a string such as
     * "0x1F", which gives 31. A null, empty or non-"0x"-prefixed string throws, and that includes
     * "0X". "0x" alone and values above 0x7FFFFFFF also throw, because Integer.parseInt with radix
     * 16 rejects both, and that parse error is rewrapped as a RuntimeException.
     */
    protected void setFlagsFromHex(String display)
    {
        int intValue = 0;
        if (TextUtils.isEmpty(display) || !display.startsWith("0x"))
        {
            throw new RuntimeException("display value err : use hex form number like 0x123");
        }
        try
        {
            intValue = Integer.parseInt(display.substring(2), 16);
        }
        catch (Exception e)
        {
            throw new RuntimeException("display value convert to int err " + e.getMessage());
        }
        flags = intValue;
    }
    
    /**
     * 新闻内容类型，须为单个位
     */
    public DisplayFlagsBuilder addContentType(int type)
    {
        // Only the sixteen single bits 0x1 through 0x8000 pass. A combined value such as 3, or
        // zero, falls to default and throws, so set several types with one call per bit. Repeating
        // a bit changes nothing because OR is idempotent.
        switch (type)
        {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
            case 2048:
            case 4096:
            case 8192:
            case 16384:
            case 32768:
                /* |= 位或赋值，等效于 flags = flags | type */
                flags |= type;
                break;
            default:
                throw new RuntimeException("type should be defined in ONewsContentType");
        }
        return this;
    }

    public DisplayFlagsBuilder enableFlag1()
    {
        flags |= 0x1;
        return this;
    }

    public DisplayFlagsBuilder enableFlag2()
    {
        flags |= 0x2;
        return this;
    }

    public DisplayFlagsBuilder enableFlag4()
    {
        flags |= 0x4;
        return this;
    }

    public DisplayFlagsBuilder enableFlag8()
    {
        flags |= 0x8;
        return this;
    }

    public DisplayFlagsBuilder enableFlag16()
    {
        flags |= 0x10;
        return this;
    }

    public DisplayFlagsBuilder enableFlag32()
    {
        flags |= 0x20;
        return this;
    }

    public DisplayFlagsBuilder enableFlag128()
    {
        flags |= 0x80;
        return this;
    }

    public DisplayFlagsBuilder enableFlag256()
    {
        flags |= 0x100;
        return this;
    }

    public DisplayFlagsBuilder enableFlag32768()
    {
        flags |= 0x8000;
        return this;
    }

    public DisplayFlagsBuilder enableFlag512()
    {
        flags |= 0x200;
        return this;
    }

    public DisplayFlagsBuilder enableFlag1024()
    {
        flags |= 0x400;
        return this;
    }
    
	public DisplayFlagsBuilder enableFlag2048() {
		flags |= 0x800;
		return this;
	}

	public DisplayFlagsBuilder enableFlag8192() {
		flags |= 0x2000;
		return this;
	}

	public DisplayFlagsBuilder enableFlag16384() {
		flags |= 0x4000;
		return this;
	}

	/**
	 * Sets bit 24, which is outside the range addContentType accepts. Among the methods here, only
	 * this one and setFlagsFromHex can set it.
	 */
	public DisplayFlagsBuilder enableFlag16777216() {
		flags |= 0x1000000;
		return this;
	}

	/**
	 * Does not reset the mask, so the builder can keep adding bits and be converted again.
	 */
	public String toDisplayString()
    {
        return ONewsDisplay.getSupportedDisplay(flags);
    }
}
