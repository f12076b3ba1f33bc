/*
 * Hands the chain data to a FormatTransform, held through the ChainedTransform type, and returns
 * its output unchanged. Any checked security or IO exception it throws propagates out of process
 * to the caller.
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

public class EncryptingProcessor extends DataProcessor {

	/**
	 * A new transform is created for each instance, and neither constructor lets a caller supply a
	 * different one.
	 */
	private ChainedTransform encryptor = new FormatTransform();

	public EncryptingProcessor() {
		super();
	}

	public EncryptingProcessor(DataProcessor next) {
		super(next);
	}

	@Override
	protected byte[] transform(byte[] data)
			throws CertificateException, NoSuchAlgorithmException, IOException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException {
		byte[] result = encryptor.transform(data);
		return result;
	}

}
