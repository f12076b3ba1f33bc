package veltevia.cmflutterplugin.cmsinfoc;

import android.support.v4.util.ArrayMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class InfocTableTest {

    private static ArrayMap<String, String> params(String... kv) {
        ArrayMap<String, String> map = new ArrayMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void recordLayoutIsIdBitmapThenFieldsWithXoredStrings() {
        InfocTable table = new InfocTable("t:5 a:int b:bit c:bit s:string n:short");
        ByteBuffer buffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);

        buffer = table.writeRecord(buffer, params("a", "258", "b", "0", "c", "1", "s", "Hi", "n", ""));

        byte[] written = InfocUtils.toByteArray(buffer);
        assertArrayEquals(new byte[]{5, 0, 0x02, 2, 1, 0, 0, 2, 0, (byte) ('H' ^ 0x88), (byte) ('i' ^ 0x88), 0, 0},
                written);
    }

    @Test
    public void ninthBitGoesToTheSecondBitmapByte() {
        InfocTable table = new InfocTable("t:5 b1:bit b2:bit b3:bit b4:bit b5:bit b6:bit b7:bit b8:bit b9:bit");
        ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);

        buffer = table.writeRecord(buffer, params("b1", "1", "b2", "0", "b3", "0", "b4", "0", "b5", "0", "b6", "0",
                "b7", "0", "b8", "1", "b9", "1"));

        assertArrayEquals(new byte[]{5, 0, (byte) 0x81, 0x01}, InfocUtils.toByteArray(buffer));
    }

    @Test
    public void missingFieldIsRejected() {
        InfocTable table = new InfocTable("t:5 a:int b:byte");
        try {
            table.writeRecord(ByteBuffer.allocate(64), params("a", "1"));
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
