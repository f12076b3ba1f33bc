/*
 * Declares a package-private init method whose body is empty.
 */
package com.cmcm.stepformoney.business;

public class AppBase {

    void init() {
    }
}
