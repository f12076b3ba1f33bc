/*
 * Defines a chain of byte transforms. Each link holds an input array and an optional next link,
 * and process runs the current link's transform and then feeds the result to the next link. The
 * chain returns the last link's output. Subclasses may also collect data beforehand through
 * append2.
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

/**
 * 数据传输预处理链
 */
public abstract class DataProcessor {
	byte[] data = null;
	DataProcessor next = null;
	
	DataProcessor(){
		
	}
	
	DataProcessor(DataProcessor next) {
		super();
		this.next = next;
	}
	
	/**
	 * 链式处理
	 */
	public byte[] process() throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException{
		// The first link transforms whatever was last set through setInput, or null if nothing was
		// set.
		byte[] bres = transform(data);
		if (next != null) {
			next.setInput(bres);
			// Each link's output becomes the next link's input, so the order in which links are
			// chained decides the order of the transforms.
			return next.process();
		} 
		return bres;
	}

	/**
	 * 数据转换
	 */
	protected abstract byte[] transform(byte[] bytes) throws CertificateException, NoSuchAlgorithmException, IOException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, InvalidKeySpecException;
	
	/**
	 * 设置输入
	 */
	void setInput(byte[] bytes){
		this.data = bytes;
	}
	/**
	 * 追加
	 */
	public void append2(byte[] bytes) {
		
	}
}
