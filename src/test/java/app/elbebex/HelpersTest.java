/*
 * Tests small SDK helpers one at a time: device and package facts, the once-a-day check, lifecycle
 * forwarding to Adjust, network-name mapping and revenue formatting. The last two need no launch;
 * the instance from newSdk is enough.
 */
package app.elbebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

public class HelpersTest extends SdkTestBase {

    @Test
    public void versionCountryAndNetworkComeFromTheDevice() throws Exception {
        launch(servedConfig(), "no");
        assertEquals(21015, sdk.getVersionCode());
        assertEquals("10.2.15", sdk.getVersionName());
        assertEquals("US", sdk.getCountryCode(activity));
        assertTrue(sdk.isNetworkAvailable(activity));
        // A null context and a missing active network both give false.
        assertFalse(sdk.isNetworkAvailable(null));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(sdk.isNetworkAvailable(activity));
    }

    @Test
    public void isNewDayIsTrueOncePerDay() throws Exception {
        launch(servedConfig(), "no");
        // Launch stored today as LastLoginTime, so the first check is false. Backdated a day it is
        // true once, and that call stores the new time, so the next check is false.
        assertFalse(sdk.isNewDay());
        prefs().edit().putLong("LastLoginTime", System.currentTimeMillis() - 86_400_000L).commit();
        assertTrue(sdk.isNewDay());
        assertFalse(sdk.isNewDay());
    }

    @Test
    public void activityResumeAndPauseReachAdjust() throws Exception {
        launch(servedConfig(), "no");
        controller.pause().resume();
        assertEquals(1, count("Adjust", "onPause"));
        assertEquals(1, count("Adjust", "onResume"));
    }

    @Test
    public void networkNamesAreNormalized() {
        // Known names map to a fixed label; unknown ones are lowercased with underscores dropped,
        // so "Some_Net" becomes "somenet".
        assertEquals("CSJ", sdk.normalizeNetworkName("Pangle"));
        assertEquals("Google Ad Manager", sdk.normalizeNetworkName("Google Ad Manager AdMob"));
        assertEquals("Admob", sdk.normalizeNetworkName("com.google.ads.AdMob_Adapter"));
        assertEquals("Facebook", sdk.normalizeNetworkName("Meta_Audience_Network"));
        assertEquals("Fyber", sdk.normalizeNetworkName("DT Exchange"));
        assertEquals("somenet", sdk.normalizeNetworkName("Some_Net"));
    }

    @Test
    public void revenueIsRoundedHalfUpToSixPlaces() {
        // Rounds half-up to six places: 0.0012345678 becomes 0.001235, 1e-7 falls below half a
        // unit and gives 0.000000, and 2.5 is padded.
        assertEquals("0.001235", sdk.formatRevenue(0.0012345678));
        assertEquals("0.000000", sdk.formatRevenue(1e-7));
        assertEquals("2.500000", sdk.formatRevenue(2.5));
        // Random ids use lowercase letters and digits, in the length asked.
        assertTrue(sdk.generateRandomId(6).matches("[a-z0-9]{6}"));
    }
}
