package com.cmcm.cmbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.cmcm.cmbase.cid.CidEncoder;
import com.cmcm.cmbase.cid.ContentStore;
import com.cmcm.cmbase.cid.DeviceInfo;
import com.cmcm.cmbase.cid.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CidManagerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // no Google Play services here: the advertising id service cannot be bound
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // a fresh manager per test (it keeps the cid of the process)
        Field instance = CidManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ContentStore.appContext = null;
        ContentStore.baseUri = null;
        // a device with shared storage mounted
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
    }

    private String requestCid() throws InterruptedException {
        final String[] result = {null};
        CidManager.getInstance().requestCid(app, cid -> result[0] = cid);
        long end = System.currentTimeMillis() + 5000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0];
    }

    @Test
    public void requestCidDerivesStoresAndGetCidReturnsIt() throws Exception {
        String cid = requestCid();
        assertNotNull(cid);
        // no advertising id: serial, model and brand with a random part, since the id can be kept on storage
        assertTrue(cid, cid.startsWith("c") || cid.startsWith("e"));
        assertEquals(cid, PrefsStore.getString(app, "sp_base_cid", null));
        File file = new File(Environment.getExternalStorageDirectory(), ".qz/.cba.qz");
        assertEquals(CidEncoder.encode(cid) + cid, new String(java.nio.file.Files.readAllBytes(file.toPath())));
        setUp();
        assertEquals(cid, CidManager.getInstance().getCid(app));
    }

    @Test
    public void withoutWritableStorageTheCidIsDerivedFromTheDeviceAlone() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        String cid = requestCid();
        assertEquals("d" + CidEncoder.encode(DeviceInfo.getSerialNumber() + DeviceInfo.getModel() + DeviceInfo.getBrand()), cid);
    }

    @Test
    public void fileStoreRestoresTheCidAfterPrefsAreCleared() throws Exception {
        String cid = requestCid();
        app.getSharedPreferences("cm_base_cid_sdk", 0).edit().clear().commit();
        setUp();
        // the Android-folder copy alone is enough, and the root copy is written back
        new File(Environment.getExternalStorageDirectory(), ".qz/.cba.qz").delete();
        assertEquals(cid, CidManager.getInstance().getCid(app));
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".qz/.cba.qz").exists());
    }

    @Test
    public void aLeftoverProbeFileDoesNotHideTheStoredCid() throws Exception {
        String cid = requestCid();
        app.getSharedPreferences("cm_base_cid_sdk", 0).edit().clear().commit();
        setUp();
        new File(Environment.getExternalStorageDirectory(), ".temp.temp").createNewFile();
        assertEquals(cid, CidManager.getInstance().getCid(app));
    }

    @Test
    public void aTamperedCacheFileIsDeleted() throws Exception {
        File file = new File(app.getCacheDir(), "cid");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write((CidEncoder.encode("abc") + "abd").getBytes());
        }
        assertNull(DeviceInfo.readCachedValue(file));
        assertFalse(file.exists());
    }

    @Test
    public void processStoreKeepsTheCidInTheProvider() throws Exception {
        CidManager.getInstance().setUseProcessStore(true);
        String cid = requestCid();
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".base.sdk.cmid/string/sp_base_cid");
        assertEquals(cid, app.getContentResolver().getType(uri));
        assertNull(PrefsStore.getString(app, "sp_base_cid", null));
    }
}
