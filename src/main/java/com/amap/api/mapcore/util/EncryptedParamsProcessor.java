/*
 * Wraps the chain data in JSON-shaped text with two keys. "pinfo" is a decoded template filled
 * with the constructor arguments, run through the given ChainedTransform and turned back into a
 * string. "els" is an array holding the input text as is. If the input converts to empty text,
 * this link returns null, and the next link receives that null.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptedParamsProcessor extends DataProcessor {

	private Context context;
	private ChainedTransform encryptor;
	private String template;
	private Object[] args;

	public EncryptedParamsProcessor(Context context, DataProcessor next,
			ChainedTransform enc, String template, Object... args) {
		super(next);
		this.context = context;
		this.template = template;
		this.encryptor = enc;
		this.args = args;
	}

	@Override
	protected byte[] transform(byte[] data)
			throws CertificateException, NoSuchAlgorithmException, IOException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException {
		byte[] bresult = null;
		String base64RawData = CodecUtils.bytesToString(data);
		// Returning early here also skips building pinfo and calling the encryptor.
		if (TextUtils.isEmpty(base64RawData)) {
			return bresult;
		}
		String pinfo = buildEncryptedParams(context);

		StringBuilder sb = new StringBuilder();
		// Both values are inserted without escaping. For the result to parse as JSON, the input
		// must already be array element text, such as comma-joined objects.
		sb.append("{\"pinfo\":\"").append(pinfo).append("\",\"els\":[");
		sb.append(base64RawData).append("]}");
		String strResult = sb.toString();
		bresult = CodecUtils.stringToBytes(strResult);

		return bresult;
	}

	private String formatTemplate(Context context) {
		String str = "";
		try {
			// The stored template is decoded before use and then filled by String.format with args
			// in their given order.
			String strTemplate = CodecUtils.decodeString(template);
			str = String.format(strTemplate, args);
		} catch (Throwable e) {
			e.printStackTrace();
			ErrorReporter.reportError(e, "ofm", "gpj");
		}
		return str;
	}

	private String buildEncryptedParams(Context context)
			throws CertificateException, NoSuchAlgorithmException, IOException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException, InvalidKeyException,
			InvalidKeySpecException {
		String template = formatTemplate(context);
		byte[] data = CodecUtils.stringToBytes(template);
		// The encryptor's byte output is converted back to a string to serve as the pinfo value.
		return CodecUtils.bytesToString(encryptor.transform(data));
	}

}
