/*
 * Implements MessageSink by filling a Message from the handler and posting it to that handler.
 * While handler is null, every send is dropped without error, so a subclass must assign handler
 * before sending.
 */
package com.alterel.security.accessibilitysuper.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MessageSender implements MessageSink {
	protected Handler handler = null;

	@Override
	public void sendInt(final int what, final int arg1) {
		if (handler != null) {
			// obtainMessage takes a Message from the pool, already targeted at this handler.
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void sendObject(final int what, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void sendIntAndObject(final int what, final int arg1, Object obj) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void sendBundle(final int what, Bundle bundle) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			// The Bundle goes into the message data, where the receiver reads it with getData.
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
