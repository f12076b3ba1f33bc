/*
 * Singleton that turns query-string records into encoded packets. It loads table definitions from
 * an asset once. For each record it writes a zero header, then the public table's record from
 * firstParam and the named table's record from line. A CRC32 is taken over everything after the
 * header, and the header is rewritten in place. Initialization comes from init, or lazily in
 * encodeRecord using a context given to setContext.
 */
package veltevia.cmflutterplugin.cmsinfoc;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.CRC32;

import veltevia.cmflutterplugin.CmFlutterPlugin;

/**
 * Infoc 记录编码（单例）
 *
 */
public class InfocLib {
  private static final String TAG = "InfocLib";


  private Context context;
  private AtomicBoolean initialized = new AtomicBoolean(false);
  /**
   * 从assets配置文件加载的表，按表名索引
   */
  private ArrayMap<String, InfocTable> tables = new ArrayMap<>();

  private InfocLib() {

  }
  public static InfocLib getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public void setContext(Context context){
    this.context = context;
  }

  /**
   * Only the first call loads tables; later calls ignore their context.
   */
  public void init(Context context) {
    if (!initialized.get()) {
      this.context = context;
      loadTables();
      initialized.set(true);
    }

  }

  public byte[] encodeRecord(String table, String line, String firstParam) {

    if (!initialized.get()) {
      if (context != null) {
        init(context);
      }
    }

    if (!initialized.get()) {
      throw new RuntimeException("Infoc lib has not been initialized");
    }

    // Returns null when either the requested table or the public table is not loaded.
    if (!tables.containsKey(table)) {
      return null;
    } else {

      InfocHeader header = new InfocHeader();
      // Size rounds up to whole KiB of the line length: 500 chars gives 1024, 2000 gives
      // (1+1)*1024 = 2048; writes may still grow it.
      int bufSize = line.length() > 900 ? (line.length() / 1024 + 1) * 1024 : 1024;
      ByteBuffer buffer = ByteBuffer.allocate(bufSize);
      buffer.order(ByteOrder.LITTLE_ENDIAN);

      buffer = header.write(buffer);
      InfocTable firstTable = tables.get(CmFlutterPlugin.infocConfig.getPublicTableName());
      ArrayMap<String, String> firstParams = parseParams(firstParam);
      if(firstTable == null) {
        return null;
      }
      buffer = firstTable.writeRecord(buffer,firstParams );
      buffer = tables.get(table).writeRecord(buffer, parseParams(line));
      CRC32 crc32 = new CRC32();
      // The CRC skips the 13 header bytes, which are still zero at this point.
      crc32.update(buffer.array(), 13, buffer.position() - 13);
      long crc = crc32.getValue();

      //赋值
      header.version = (short) buffer.position();
      header.flag = CmFlutterPlugin.infocConfig.getHeaderFlag();
      header.timestamp = (short) CmFlutterPlugin.infocConfig.getHeaderTimestamp();
      header.reserved = 2;
      header.crc = (int) crc;
      // The header fields, with the total length in version, go back over offsets 0 to 12 without
      // moving the position, so toByteArray still cuts at the end of the body.
      buffer = header.writeAt(buffer);

      return InfocUtils.toByteArray(buffer);
    }
  }

  /**
   * Splits on & then on =: "a=1&b=&c" gives a→"1", b→"", c→""; a repeated key keeps its last
   * value, and text after a second = is dropped.
   */
  private ArrayMap<String, String> parseParams(String value) {
    ArrayMap<String, String> ret = new ArrayMap<String, String>();
    String[] a = value.split("&");
    if (a != null && a.length > 0) {
      for (String p : a) {
        if (p != null) {
          String[] pp = p.split("=");
          if (pp != null && pp.length > 0) {
            try {
              ret.put(pp[0], pp.length > 1 ? pp[1] : "");
            } catch (Exception e) {
            }
          }
        }
      }
    }
    return ret;
  }

  private void loadTables() {
    if (context != null) {
      try {
        InfocUtils.readAssetLines(
            context, CmFlutterPlugin.tableConfig.getAssetName(), new InfocUtils.LineCallback() {
              @Override
              public void onLine(String line) {
                if (line != null) {
                  // A line the table constructor cannot parse throws out of the reader and ends
                  // the load; tables read before it stay.
                  InfocTable table = new InfocTable(line);
                  try {
                    tables.put(table.getName(), table);
                  } catch (Exception e) {
                  }
                }
              }

              @Override
              public void onFinish() {

              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Holder class for lazy-loaded singleton
   */
  private static class InstanceHolder {
    private static final InfocLib INSTANCE = new InfocLib();
  }
}
