/*
 * Exception that carries an integer error code along with the usual message or cause; constructors
 * that take no code leave it at 0.
 */
package com.xiaomi.push;

public class ErrorCodeException extends ProtocolException2
{
    protected int errorCode = 0;
    
    public ErrorCodeException() {
    }
    
    public ErrorCodeException(final int errorCode) {
        this.errorCode = errorCode;
    }
    
    public ErrorCodeException(final int errorCode, final String s) {
        super(s);
        this.errorCode = errorCode;
    }
    
    public ErrorCodeException(final int errorCode, final Throwable t) {
        super(t);
        this.errorCode = errorCode;
    }
    
    public ErrorCodeException(final String s) {
        super(s);
    }
}
