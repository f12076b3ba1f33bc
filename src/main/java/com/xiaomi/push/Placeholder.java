/*
 * Empty package-private class with no members or behavior.
 */
package com.xiaomi.push;

class Placeholder
{
}
