// Stand-in for libCMBaseInfoc.so, the native infoc encoder bound to InfocNative's native methods
// (the app's own InfocNative.java declares them and stays out of the build; this class takes its place).
package com.cm.base.infoc;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;

public class InfocNative {

  /**
   * Encodes one record of table {@code tableName}. The table must be listed in the format file
   * (cmbase_infoc.dat in {@code formatDir}) and the data must be "key=value" pairs joined by '&';
   * otherwise null (data format error).
   * Record (little endian): 'I' 'C', int32 total length, int32 product, int32 CRC32 of the bytes after it,
   * then four strings (int16 length + UTF-8): app key, table, public data, data.
   */
  public static byte[] a(String tableName, String data, String appKey,
                         String publicData, int product, String formatDir) {
    if (tableName == null || data == null || publicData == null || formatDir == null) {
      return null;
    }
    if (!tables(formatDir).contains(tableName) || !wellFormed(data)) {
      return null;
    }
    try {
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(body);
      for (String s : new String[] {appKey == null ? "" : appKey, tableName, publicData, data}) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(Short.reverseBytes((short) bytes.length));
        out.write(bytes);
      }
      byte[] strings = body.toByteArray();
      CRC32 crc = new CRC32();
      crc.update(strings);
      ByteBuffer record = ByteBuffer.allocate(14 + strings.length).order(ByteOrder.LITTLE_ENDIAN);
      record.put((byte) 'I').put((byte) 'C').putInt(14 + strings.length).putInt(product)
          .putInt((int) crc.getValue()).put(strings);
      return record.array();
    } catch (Exception e) {
      return null;
    }
  }

  private static boolean wellFormed(String data) {
    if (data.isEmpty()) {
      return true;
    }
    for (String pair : data.split("&", -1)) {
      int eq = pair.indexOf('=');
      if (eq <= 0) {
        return false;
      }
    }
    return true;
  }

  private static Set<String> tables(String formatDir) {
    Set<String> tables = new HashSet<>();
    try (BufferedReader reader = new BufferedReader(new FileReader(new File(formatDir, "cmbase_infoc.dat")))) {
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (!line.isEmpty() && !line.startsWith("product:")) {
          tables.add(line.split(" ")[0]);
        }
      }
    } catch (Exception e) {
      // no format file: nothing can be encoded
    }
    return tables;
  }
}
