/*
 * Declares an empty public class with no members.
 */
package com.cmcm.cmgame.http;

public class Placeholder {
}
