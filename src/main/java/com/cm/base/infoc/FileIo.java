/*
 * Writes a byte array over a file under an exclusive lock and reads a whole file back into memory.
 * Both methods rethrow any IOException unchecked through sneakyThrow, so callers receive checked
 * exceptions that neither method declares.
 */
package com.cm.base.infoc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileIo {

	private Context context = null; 
	

	public FileIo(Context ctx){
		context = ctx; 
	}
	
	/**
	 * 内存写文件
	 * @param pathname 存放文件的目录
	 * @param filename  存放文件的名字 
	 * @param datas 内存中数据
	 * @return 获取到文件锁并写入时为 true
	 */
	public boolean writeFile(String pathname,String filename,byte[] datas) {
		File sdCardDir= new File(pathname+File.separator+filename); 
		FileOutputStream ostream = null;
		try {
			// Append mode does not clear the file, so the old contents survive until the lock is
			// held; truncation happens only after tryLock succeeds.
			ostream = new FileOutputStream(sdCardDir, true);
			FileLock filelock=null;
			FileChannel channel=ostream.getChannel();
			// tryLock does not block; it returns null when another program holds the lock, and the
			// method then reports false without writing.
			filelock=channel.tryLock();
			if(filelock!=null){							
				channel.truncate(0);
				ostream.write(datas);
				filelock.release();
			}else{
				ostream.close();
	            return false;     					
			}
			ostream.close();
		} catch (IOException e) {
			throw sneakyThrow(e);
		} finally {
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException ignored) {
				}
			}
		}
		return true; 
   }
	
	
	/**
	 * 读出文件中内容
	 * @param file 要读出内容的文件
	 * @return 文件中的内容
	 */
	public static byte[] readFile(File file) {
		
		int len = 1024;
		byte[] buf = null;  
		FileInputStream input = null; 
		try {
			input = new FileInputStream(file); 
			int max = input.available();
			// The buffer is min(available, 1024) bytes, but the loop reads to end of stream, so a
			// 3000-byte file is copied in chunks of 1024, 1024 and 952.
			if(max>1024){
				len = 1024;
			}else{
				len = max;
			}
			// When available() reports 0, as for an empty file, nothing is read and the method
			// returns null rather than an empty array.
			if (len > 0) {
				buf = new byte[len];
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				int cn = 0;
				while (true) {
					cn = input.read(buf);
					if (cn == -1)
						break;
					output.write(buf, 0, cn);
				}
				input.close();
				return output.toByteArray();
			}else{
				input.close();
			}
		} catch (IOException e) {  
			throw sneakyThrow(e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
		return null;
	}

	// 不声明受检异常，原样抛出给调用方
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	

}
