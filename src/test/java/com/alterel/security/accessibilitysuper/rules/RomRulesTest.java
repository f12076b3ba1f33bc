package com.alterel.security.accessibilitysuper.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alterel.security.accessibilitysuper.PermissionTestSupport;
import com.alterel.security.accessibilitysuper.guide.RuleConfig;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.service.PermissionAccessibilityService;
import com.alterel.security.accessibilitysuper.util.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class RomRulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PermissionTestSupport.reset(app);
    }

    private int romId() {
        return RomMatcher.getInstance(app).resolveRomId(false);
    }

    @Test
    public void stockDeviceMatchesTheAndroidRom() {
        assertEquals(100, romId());
    }

    @Test
    public void allFeaturesOfARomMustMatch() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        // without the MIUI property the Xiaomi item fails and the next matching item wins
        assertEquals(100, romId());

        PermissionTestSupport.reset(app);
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        assertEquals(1, romId());
    }

    @Test
    public void notEqualMeansTheValueIsNotContained() throws Exception {
        ShadowBuild.setManufacturer("vivo");
        // a missing property reads as "unkonw", which "ne unkonw" rejects
        assertEquals(100, romId());

        PermissionTestSupport.reset(app);
        ShadowSystemProperties.override("ro.vivo.os.version", "3.0");
        assertEquals(4, romId());
    }

    @Test
    public void unknownFieldsInTheRomFileAreSkipped() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(SystemUtils.getPermissionDir(), "cm_cn_permission.json"));
        out.write(("{\"version\":7,\"note\":\"x\",\"rom_items\":[{\"rom_id\":55,\"tag\":[1],\"feature_items\":"
                + "[{\"key\":\"SDK_INT\",\"value\":\"1\",\"condition\":\"ge\",\"hint\":{}}]}]}").getBytes("UTF-8"));
        out.close();
        assertEquals(55, romId());
    }

    @Test
    public void runCheckTakesStepsInIdOrderAndTheRecordTimings() throws Exception {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        RuleConfig config = new RuleConfig();
        assertTrue(config.runCheck(3));

        assertEquals(1, config.getRequestCode());
        assertEquals(Arrays.asList(1, 32, 100), config.matchedIds);
        List<Integer> stepIds = new ArrayList<>();
        for (ActivityStep step : config.matchedRules) {
            stepIds.add(step.getTimeout());
        }
        assertEquals(Arrays.asList(1, 32, 100), stepIds);
        assertEquals(3, config.matchedRules.get(0).getActions().size());
        // retry count and wait seconds come from the record's min and max version
        assertEquals(2, config.getRetryCount());
        assertEquals(1, config.getWaitSeconds());
        assertEquals(PermissionAccessibilityService.class.getName(), RuleConfig.ruleVersion);
        assertEquals(3, config.getInternalSetting().getItems().size());
    }

    @Test
    public void romWithoutOwnRulesUsesTheFallbackRules() {
        RuleConfig config = new RuleConfig();
        assertTrue(config.runCheck(3));
        assertEquals(100, config.getRequestCode());
        assertEquals(Arrays.asList(1), config.matchedIds);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                config.matchedRules.get(0).getIntentSpec().getAction());
    }

    @Test
    public void modeWithoutRecordKeepsDefaults() {
        RuleConfig config = new RuleConfig();
        assertFalse(config.runCheck(9));
        assertEquals(1, config.getRetryCount());
        assertEquals(1, config.getWaitSeconds());
        assertTrue(config.matchedRules.isEmpty());
    }
}
