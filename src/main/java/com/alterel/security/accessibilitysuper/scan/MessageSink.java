/*
 * Ways to post a message identified by what, carrying an int, an object, both, or a Bundle.
 */
package com.alterel.security.accessibilitysuper.scan;

import android.os.Bundle;

public interface MessageSink {
	void sendInt(int what, int arg1);
	void sendIntAndObject(int what, int arg1, Object obj);
	void sendBundle(int what, Bundle bundle);
	void sendObject(int what, Object obj);
}
