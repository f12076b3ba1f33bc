/*
 * Holds named int constants, each named after a Java keyword, with no behavior; only the values
 * matter, and no two constants share a value, so any of them can serve as a switch label or map
 * key without collision.
 */
package com.cmcm.ad.data.vast;

/**
 * Values are grouped by hundreds but do not follow declaration order: TOKEN_BOOLEAN (604) sits
 * between 503 and 403, and the 400s skip 404, so no code can be derived from another by an offset.
 */
public class TokenCodes {
    public static final int TOKEN_DO = 100;
    public static final int TOKEN_IF = 101;
    public static final int TOKEN_FOR = 102;
    public static final int TOKEN_INT = 200;
    public static final int TOKEN_NEW = 201;
    public static final int TOKEN_TRY = 202;
    public static final int TOKEN_BYTE = 203;
    public static final int TOKEN_CASE = 204;
    public static final int TOKEN_CHAR = 300;
    public static final int TOKEN_ELSE = 301;
    public static final int TOKEN_GOTO = 302;
    public static final int TOKEN_LONG = 303;
    public static final int TOKEN_THIS = 304;
    public static final int TOKEN_DOUBLE = 500;
    public static final int TOKEN_IMPORT = 501;
    public static final int TOKEN_NATIVE = 502;
    public static final int TOKEN_PUBLIC = 503;
    public static final int TOKEN_BOOLEAN = 604;
    public static final int TOKEN_CLASS = 403;
    public static final int TOKEN_CONST = 405;
    public static final int TOKEN_FINAL = 406;
    public static final int TOKEN_FLOAT = 407;
    public static final int TOKEN_SHORT = 408;
    public static final int TOKEN_SUPER = 409;
    public static final int TOKEN_THROW = 410;
    public static final int TOKEN_WHILE = 411;
    public static final int TOKEN_BREAK = 401;
    public static final int TOKEN_CATCH = 402;
    public static final int TOKEN_VOID = 400;
    public static final int TOKEN_RETURN = 600;
    public static final int TOKEN_STATIC = 601;
    public static final int TOKEN_SWITCH = 602;
    public static final int TOKEN_THROWS = 603;
    public static final int TOKEN_DEFAULT = 900;
    public static final int TOKEN_EXTENDS = 901;

    /**
     * All members are static; creating an instance has no effect.
     */
    public TokenCodes() {
    }
}
