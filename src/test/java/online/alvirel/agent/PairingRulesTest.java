/*
 * Tests the rules pairFromQr uses to accept a pairing code, and how the status text classifies the
 * paired host. status() builds the activity only once per test and returns the string from
 * MainActivityAction(activity, 3).invoke(). The later checks reuse that activity, so the status
 * follows each new pairing without reopening the screen.
 */
package online.alvirel.agent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PairingRulesTest {
    private final AgentSettings prefs = new AgentSettings(RuntimeEnvironment.getApplication());

    private MainActivity activity;

    private String status() {
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        return (String) new MainActivityAction(activity, 3).invoke();
    }

    @Test
    public void qrWithoutTokenOrHostWritesNothing() {
        assertFalse(prefs.pairFromQr("alvirel://pair?host=127.0.0.1:8765"));
        // A missing token, or a host that decodes to a single space, is refused, and no host is
        // stored.
        assertFalse(prefs.pairFromQr("alvirel://pair?host=%20&token=abc"));
        assertNull(prefs.getBrokerHost());
        assertFalse(prefs.isPaired());
    }

    @Test
    public void unknownSchemeKeepsTls() {
        // Surrounding spaces are tolerated, and an unknown scheme value leaves TLS on.
        assertTrue(prefs.pairFromQr(" alvirel://pair?host=127.0.0.1:8765&token=abc&scheme=http "));
        assertTrue(prefs.preferences.getBoolean("use_tls", false));
    }

    @Test
    public void statusClassifiesTheHostByRange() {
        prefs.pairFromQr("alvirel://pair?host=100.100.1.2:8765&token=abc");
        assertTrue(status(), status().contains("rango de Tailscale"));
        prefs.pairFromQr("alvirel://pair?host=172.32.0.1:8765&token=abc");
        assertTrue(status(), status().endsWith("Se alcanza desde cualquier red. ✓"));
        prefs.pairFromQr("alvirel://pair?host=wss://[::1]:8765&token=abc");
        assertTrue(status(), status().endsWith("Se alcanza desde cualquier red. ✓"));
    }
}
