/*
 * Checks that FYCoreConfigManager reads settings from manifest meta-data and that stored values
 * override them once init runs again. It also checks the fallbacks for bad or missing JSON and for
 * colours.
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
    public void readsManifestSettings() {
        // Expected values come from the test manifest. An absent orientation reads as "", and so
        // does a missing extra key.
        assertEquals("1001", config.FY_GAME_APPID);
        assertEquals("test-app-key", config.FY_GAME_APPKEY);
        assertEquals("ch7", config.FY_GAME_CHANNELID);
        assertEquals("", config.FY_GAME_ORIENTATION);
        assertEquals("5", config.getGameExtra("level"));
        assertEquals("on", config.getCombineExtra("ad"));
        assertEquals("", config.getCombineExtra("missing"));
        assertEquals("#FF0000", config.getThemeColor());
        assertEquals("0", config.getDebug());
    }

    @Test
    public void storedValueBeatsMetaDataAfterInit() {
        config.setGameAppId("9009");
        config.setGameChannelId("stored");
        // The setters only store values; the public fields keep the manifest values until init
        // reloads them.
        assertEquals("1001", config.FY_GAME_APPID);

        config.init();
        assertEquals("9009", config.FY_GAME_APPID);
        assertEquals("stored", config.FY_GAME_CHANNELID);
        // No app key was stored, so the manifest value survives init.
        assertEquals("test-app-key", config.FY_GAME_APPKEY);
    }

    @Test
    public void badJsonAndColourFallBack() {
        config.setGameExtraJson("not json");
        config.setCombineExtraJson("{\"theme_color\":\"1D67FA\"}");
        config.init();
        // Game extra JSON that cannot be parsed yields no keys, so lookups give "". A theme colour
        // without '#' gets one prefixed.
        assertEquals("", config.getGameExtra("level"));
        assertEquals("#1D67FA", config.getThemeColor());

        config.setCombineExtraJson("{\"theme_color\":\"#abc\"}");
        config.init();
        assertEquals("#abc", config.getThemeColor());

        config.setCombineExtraJson("{}");
        config.init();
        // An empty object has no theme_color, so the default #1D67FA comes back.
        assertEquals("#1D67FA", config.getThemeColor());
    }
}
