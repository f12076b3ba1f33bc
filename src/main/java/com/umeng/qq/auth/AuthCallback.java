/*
 * Receives a login outcome: completion with an object, cancellation, or an AuthResult error.
 */
package com.umeng.qq.auth;

public abstract interface AuthCallback {
	public abstract void onComplete(Object info);

	public abstract void onCancel();

	public abstract void onError(AuthResult result);
}
