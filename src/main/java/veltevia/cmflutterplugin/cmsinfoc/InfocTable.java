/*
 * Parses one table definition line, "name:id field:type ...", and writes a record as the table id,
 * reserved bytes for bit fields, then each field in definition order. Every field must be present
 * in params or a RuntimeException is thrown.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.support.v4.util.ArrayMap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 对应配置文件里的一个表
 *
 */
public class InfocTable {


  private static final String TAG = "InfocTable";

  private String name;
  private int id;
  private List<InfocField> fields = new ArrayList<>();

  /**
   * Splitting is on single spaces and colons; a token without a colon throws.
   */
  public InfocTable(String tab) {
    String[] definition = tab.split(" ");
    int index = 0;
    for (String s : definition) {
      String[] pair = s.split(":");
      if (index == 0) {
        name = pair[0];
        id = Integer.parseInt(pair[1]);
      } else {
        InfocField field = new InfocField(pair[0], pair[1]);
        fields.add(field);
      }
      ++index;
    }
  }

  public String getName() {
    return name;
  }

  private int countBitFields() {
    int count = 0;
    for (InfocField field : fields) {
      if (field.getType().equals("bit")) {
        ++count;
      }
    }
    return count;
  }

  public ByteBuffer writeRecord(ByteBuffer buffer, ArrayMap<String, String> params) {
    int totalFields = fields.size();
    int numFields = 0;
    int bitIndex = 0;
    byte value = 0;

    buffer = buffer.putShort((short) this.id);
    // This absolute offset stays valid if a field write replaces the buffer, since growth copies
    // from offset 0.
    int bitfieldPos = buffer.position();
    // One byte is reserved per eight bit fields, rounded up: nine bit fields reserve (9+7)/8 = 2.
    for (int i = 0, nBitFields = (countBitFields() + 7) / 8; i < nBitFields; ++i) {
      buffer.put((byte) 0);
    }

    for (InfocField field : fields) {
      String fieldName = field.getName();
      if (!params.containsKey(fieldName)) {
        throw new RuntimeException("No field match " + fieldName);
      }
      String fieldValue = params.get(field.getName());
      buffer = field.writeValue(buffer, fieldValue);
      if (field.getType().equals("bit")) {
        if (fieldValue.equals("1")) {
          // Bits fill from the low bit upward in field order, eight per byte, each byte written
          // to its reserved byte in turn.
          value += (byte) (0x01 << (bitIndex % 8));
        }
        ++bitIndex;
        if (bitIndex % 8 == 0) {
          buffer.put(bitfieldPos + bitIndex / 8 - 1, value);
          value = 0;
        }
      }
      ++numFields;
    }
    // Flushes a partial last byte: bit values 1,0,1 give 1+4 = 5 at bitfieldPos+0.
    if (bitIndex % 8 > 0) {
      buffer.put(bitfieldPos + bitIndex / 8, value);
    }
    if (numFields < totalFields) {
      throw new RuntimeException("Did not fill all fields for " + name);
    }
    return buffer;
  }
}
