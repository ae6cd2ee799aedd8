/*
 * Checks over 100 draws that the shared serializableInstance's bounded nextInt(10) always returns
 * 0 to 9.
 */
package melnotix.videosaver.videodownloaderapp;

import static org.junit.Assert.assertTrue;

import app.random.RandomProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared random source of the library-internal code. */
@RunWith(RobolectricTestRunner.class)
public class RandomProviderTest {
    @Test
    public void boundedNextIntStaysBelowItsBound() {
        for (int i = 0; i < 100; i++) {
            int value = RandomProvider.serializableInstance.nextInt(10);
            // The failure message is the offending value.
            assertTrue(String.valueOf(value), value >= 0 && value < 10);
        }
    }
}
