/*
 * Fixed set of five regions, ordered as declared.
 */
package com.xiaomi.push;

public enum Region
{
    China, 
    Global, 
    Europe, 
    Russia, 
    India;
}
