package com.alterel.security.accessibilitysuper.core;

/**
 * 常量定义
 */

public interface TokenTypes {

    /**
     * Values are not unique across constants; for example INT and RETURN are both 2, and IF and
     * SWITCH are both 0. A value alone does not identify one keyword.
     */
    int KEYWORD_BREAK = 300;
    int KEYWORD_BYTE = 12;
    int KEYWORD_CASE = 13;
    int KEYWORD_CATCH = 101;
    int KEYWORD_CHAR = 14;
    int KEYWORD_CLASS = 102;
    int KEYWORD_CONST = 103;
    int KEYWORD_DOUBLE = 110;
    int KEYWORD_ELSE = 15;
    int KEYWORD_FINAL = 104;
    int KEYWORD_FLOAT = 105;
    int KEYWORD_FOR = 1;
    int KEYWORD_GOTO = 16;
    int KEYWORD_IF = 0;
    int KEYWORD_IMPORT = 111;
    int KEYWORD_INT = 2;
    int KEYWORD_LONG = 17;
    int KEYWORD_NATIVE = 112;
    int KEYWORD_NEW = 4;
    int KEYWORD_PUBLIC = 113;
    int KEYWORD_RETURN = 2;
    int KEYWORD_SHORT = 106;
    int KEYWORD_STATIC = 1;
    int KEYWORD_SUPER = 107;
    int KEYWORD_SWITCH = 0;
    int KEYWORD_THIS = 18;
    int KEYWORD_THROW = 108;
    int KEYWORD_TRY = 11;
    int KEYWORD_VOID = 100;
    int KEYWORD_WHILE = 109;
}
