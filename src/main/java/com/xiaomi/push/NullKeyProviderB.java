/*
 * A KeyProvider whose getKey always yields null.
 */
package com.xiaomi.push;

final class NullKeyProviderB extends KeyProvider {
    NullKeyProviderB() {
    }

    @Override
    public String getKey() {
        return null;
    }
}
