/*
 * Runs Utils.getAppVersion against Robolectric's application and expects the version string "V.
 * 1.0".
 */
package com.mirazo.romanticnight;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void appVersionIsTheManifestsVersionName() {
		assertEquals("V. 1.0", Utils.getAppVersion(RuntimeEnvironment.getApplication()));
	}
}
