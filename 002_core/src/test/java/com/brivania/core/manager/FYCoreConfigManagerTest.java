/*
 * Pins how FYCoreConfigManager exposes settings. Public fields hold the manifest values. Setters
 * store new values that appear only after init(). Extra-JSON lookups return "" when a key is
 * missing or the stored text is not a JSON object. The theme colour comes from the combine extra's
 * "theme_color" key and otherwise defaults to "#1D67FA".
 */
package com.brivania.core.manager;

import static org.junit.Assert.assertEquals;

import com.brivania.core.FYTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FYCoreConfigManagerTest {
    private FYCoreConfigManager config;

    @Before
    public void setUp() {
        FYTestSupport.start();
        config = FYCoreConfigManager.getInstance();
    }

    @Test
    public void readsManifestSettingsWithProductionDefault() {
        assertEquals("2002", config.FY_GAME_APPID);
        assertEquals("ch9", config.FY_GAME_CHANNELID);
        assertEquals("pro", config.FY_GAME_ENVIRONMENT);
        assertEquals("{\"tracker\":\"on\"}", config.FYCore_COMBINE_AD_TRACKING_JSON);
        assertEquals("", config.getGameExtra("level"));
        assertEquals("#1D67FA", config.getThemeColor());
        assertEquals("0", config.getDebug());
    }

    @Test
    public void storedValuesShowAfterInit() {
        config.setGameEnvironment("dev");
        config.setGameAppKey("stored-key");
        config.setCombineExtraJson("{\"theme_color\":\"#00FF00\"}");
        // The value is stored but not yet applied, so the field still holds the manifest value.
        assertEquals("pro", config.FY_GAME_ENVIRONMENT);

        config.init();
        assertEquals("dev", config.FY_GAME_ENVIRONMENT);
        assertEquals("stored-key", config.FY_GAME_APPKEY);
        assertEquals("#00FF00", config.getThemeColor());

        // Malformed JSON for both extras must not break init; lookups return "" and the theme
        // colour reverts to its default.
        config.setCombineExtraJson("[not an object");
        config.setGameExtraJson("[not an object");
        config.init();
        assertEquals("", config.getCombineExtra("theme_color"));
        assertEquals("", config.getGameExtra("level"));
        assertEquals("#1D67FA", config.getThemeColor());
    }
}
