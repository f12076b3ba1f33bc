package com.us.imp.down.app2;

/**
 * Exception raised during Download
 */
public final class DownloadException extends Exception{
	private static final long serialVersionUID = 1L;
	public int code;

    /**
     * Stays 0 unless the constructor taking a flag byte was used. The flag value itself is never
     * read.
     */
    public int resCode;
	
	String msg;
	
	public DownloadException(int code,String msg){
		super(msg);
		this.code = code;
		this.msg = msg;
	}
	
	// the code is fixed to 2 and the given value is kept as resCode
	public DownloadException(int resCode,String msg,byte flag){
		super(msg);
		this.code=2;
		this.resCode = resCode;
		this.msg = msg;		
	}

    @Override
    public final String toString() {
        return "DE"+" [code="+this.code+", resCode="+this.resCode+", mMsg="+this.msg+"]";
    }

}
