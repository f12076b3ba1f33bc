/*
 * Backs a ByteArrayOutputStream with arrays borrowed from a ByteArrayPool: the constructor borrows
 * the first buffer, writes grow it by swapping in larger pooled arrays, and close returns it to
 * the pool.
 */
package com.cmcm.cn.loginsdk.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
  private static final int DEFAULT_BUFFER_SIZE = 256;

  private final ByteArrayPool pool;

  public PooledByteArrayOutputStream(ByteArrayPool pool) {
    this(pool, DEFAULT_BUFFER_SIZE);
  }

  public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
    this.pool = pool;
    // Sizes below 256 are raised, so a requested size of 10 still asks the pool for at least 256
    // bytes.
    this.buf = pool.getBuf(Math.max(size, DEFAULT_BUFFER_SIZE));
  }

  @Override
  public void close() throws IOException {
    pool.returnBuf(buf);
    this.buf = null;
    super.close();
  }

  @Override
  public void finalize() {
    pool.returnBuf(buf);
  }

  // Swaps in a pooled buffer twice the needed size when the current one is too small.
  private void ensureCapacity(int count) {
    if (this.count + count > buf.length) {
      // With 200 bytes held in a 256-byte buffer, a 100-byte write needs 300, so 600 is requested
      // and the 200 held bytes are copied before the old array goes back.
      byte[] newBuf = pool.getBuf((this.count + count) * 2);
      System.arraycopy(buf, 0, newBuf, 0, this.count);
      pool.returnBuf(buf);
      this.buf = newBuf;
    }
  }

  @Override
  public synchronized void write(byte[] buffer, int offset, int len) {
    ensureCapacity(len);
    super.write(buffer,offset,len);
  }

  @Override
  public synchronized void write(int oneByte) {
    ensureCapacity(1);
    super.write(oneByte);
  }
}
