/*
 * Encodes one configured field's text value into a ByteBuffer according to its type, growing the
 * buffer when it runs short. Each write method returns the buffer to keep using, which may be a
 * larger copy, so callers must carry the returned reference forward, as InfocTable does for every
 * field of a record.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * 对应表配置里的一个字段
 *
 */
public class InfocField {

  private static final String TAG = "InfocField";

  private String name;
  private String type;

  /**
   * 字段类型：int(32bit)、int64(64bit)、byte、bit（位值字段，不写入buffer，由表统一处理）、
   * short(16bit)、string、binary
   */
  public InfocField(String name, String type) {
    this.name = name;
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public String getType() {
    return type;
  }

  /**
   * Empty numeric values count as 0. An int that overflows is clamped by parseIntSafe and a
   * non-number gives 0; a byte keeps only the low 8 bits, so "300" becomes 44; an unparseable
   * short becomes Short.MAX_VALUE; an int64 that does not parse throws. Bit fields write nothing
   * here, and an unknown type leaves the buffer unchanged.
   */
  public ByteBuffer writeValue(ByteBuffer buffer, String value) {
    if (type.equals("int")) {
      if (TextUtils.isEmpty(value)) {
        value = "0";
      }
      int intValue = InfocUtils.parseIntSafe(value, 10);
      return putInt(buffer, intValue);
    } else if (type.equals("int64")) {
      if (TextUtils.isEmpty(value)) {
        value = "0";
      }
      long int64Value = Long.parseLong(value);
      return putLong(buffer, int64Value);
    } else if (type.equals("byte")) {
      if (TextUtils.isEmpty(value)) {
        value = "0";
      }
      byte byteValue = InfocUtils.parseByte(value, 10);
      return putByte(buffer, byteValue);
    } else if (type.equals("bit")) {
      return buffer;
    } else if (type.equals("short")) {
      if (TextUtils.isEmpty(value)) {
        value = "0";
      }
      short shortValue = InfocUtils.parseShortOrDefault(value, 10);
      return putShort(buffer, shortValue);
    } else if (type.equals("string")) {
      if (TextUtils.isEmpty(value)) {
        return putShort(buffer, (short) 0);
      } else {
        byte[] bytes = value.getBytes();
        for (int i = 0, len = bytes.length; i < len; i++) {
          bytes[i] = (byte) (bytes[i] ^ 0x88);
        }
        return putBytes(putShort(buffer, (short) bytes.length), bytes);
      }
    } else if (type.equals("binary")) {
      if (TextUtils.isEmpty(value)) {
        return putShort(buffer, (short) 0);
      } else {
        // The value is read as hex text, two characters per byte, so "0aff" writes count 2 and
        // then 0x0a, 0xff.
        byte[] bytes = hexToBytes(value.getBytes());
        return putBytes(putShort(buffer, (short) bytes.length), bytes);
      }
    }
    return buffer;
  }

  /**
   * A pair that does not parse is logged and leaves 0 in its slot; with an odd length the last
   * character is dropped.
   */
  private static byte[] hexToBytes(byte[] bytes) {
    byte[] results = new byte[bytes.length / 2];
    for (int i = 0; i < results.length; i++) {
      byte first = bytes[i * 2];
      byte second = bytes[i * 2 + 1];
      String hex = String.format(Locale.US, "%c%c", first, second);
      try {
        int v = InfocUtils.parseByte(hex, 16);
        results[i] = (byte) v;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return results;
  }

  /**
   * 剩余容量不足 required 时扩容为原来的三倍，并保留已写入的数据
   */
  private static ByteBuffer ensureCapacity(ByteBuffer buffer, int required) {
    // Growth copies bytes 0 to position into a buffer three times as large with the same byte
    // order, so offsets recorded earlier stay valid: capacity 1024 at position 1020 needing 32
    // becomes 3072 at position 1020. The old buffer is left flipped and must not be reused.
    if (buffer.capacity() < buffer.position() + required) {
      ByteBuffer replacement = ByteBuffer.allocate(buffer.capacity() + 2 * buffer.capacity());
      replacement.order(buffer.order());
      buffer.flip();
      replacement.put(buffer);
      return replacement;
    }
    return buffer;
  }

  public ByteBuffer putByte(ByteBuffer buffer, byte b) {
    buffer = ensureCapacity(buffer, 8);
    buffer.put(b);
    return buffer;
  }

  public ByteBuffer putInt(ByteBuffer buffer, int i) {
    buffer = ensureCapacity(buffer, 32);
    buffer.putInt(i);
    return buffer;
  }

  public ByteBuffer putShort(ByteBuffer buffer, short s) {
    buffer = ensureCapacity(buffer, 16);
    buffer.putShort(s);
    return buffer;
  }

  public ByteBuffer putLong(ByteBuffer buffer, long l) {
    buffer = ensureCapacity(buffer, 64);
    buffer.putLong(l);
    return buffer;
  }

  public ByteBuffer putBytes(ByteBuffer buffer, byte[] bytes) {
    buffer = ensureCapacity(buffer, bytes.length);
    buffer.put(bytes);
    return buffer;
  }
}
