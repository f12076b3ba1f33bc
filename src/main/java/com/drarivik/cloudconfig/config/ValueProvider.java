package com.drarivik.cloudconfig.config;

/**
 * Supplies the string values that CloudConfig hands out.
 */
public interface ValueProvider {
	public String getValueG();
	public String getValueA();
	public String getValueB();
	public String getValueC();
	public String getValueD();
    public String getValueE();
    public String getValueF();
}
