/*
 * Holds the 13-byte packet header (2+1+4+2+4 bytes) and writes it either at the current position
 * or back over offsets 0 to 12.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import java.nio.ByteBuffer;

/**
 * 代表一个Infoc上报包的包头
 *
 */
public class InfocHeader {

  public static final int HEADER_SIZE = 13;


  public short version = 0;
  public byte flag = 0;
  public int timestamp = 0;
  public short reserved = 0;
  public int crc = 0;

  public InfocHeader() {
  }



  public ByteBuffer write(ByteBuffer buffer) {
    buffer.putShort(version);
    buffer.put(flag);
    buffer.putInt(timestamp);
    buffer.putShort(reserved);
    buffer.putInt(crc);
    return buffer;
  }

  /**
   * Absolute puts leave the position untouched, so the header can be rewritten after the body.
   */
  public ByteBuffer writeAt(ByteBuffer buffer) {
    buffer.putShort(0, version);
    buffer.put(2, flag);
    buffer.putInt(3, timestamp);
    buffer.putShort(7, reserved);
    buffer.putInt(9, crc);
    return buffer;
  }
}
