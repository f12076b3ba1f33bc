/*
 * A KeyProvider whose getKey always yields null.
 */
package com.xiaomi.push;

final class NullKeyProviderA extends KeyProvider {
    NullKeyProviderA() {
    }

    @Override
    public String getKey() {
        return null;
    }
}
