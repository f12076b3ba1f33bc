/*
 * Base for chains of byte-array transforms. Each instance may link to a next instance. transform
 * runs that next instance first, then applies its own doTransform to the result.
 */
package com.amap.api.mapcore.util;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class ChainedTransform {
	/**
	 * Inner step, applied before this one. Null ends the chain, so the most deeply linked step
	 * runs first and the outermost runs last.
	 */
	ChainedTransform next;

	ChainedTransform() {

	}

	ChainedTransform(ChainedTransform next) {
		this.next = next;
	}

	public byte[] transform(byte[] raw) throws CertificateException, NoSuchAlgorithmException, IOException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException {
		return doTransform(transformNext(raw));
	}

	private byte[] transformNext(byte[] raw) throws CertificateException, NoSuchAlgorithmException, IOException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException {
		// With no next step, the input passes through unchanged.
		return this.next != null ? this.next.transform(raw) : raw;
	}

	protected abstract byte[] doTransform(byte[] data) throws CertificateException, NoSuchAlgorithmException,
			IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException;
}
