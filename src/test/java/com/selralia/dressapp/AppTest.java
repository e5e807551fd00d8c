/*
 * Gives each test its own DressAppServer, started before and stopped after it, and offers until,
 * which polls a condition while draining the main looper.
 */
package com.selralia.dressapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selralia.dressapp.server.DressAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: each test runs on Robolectric with the REST stand-in listening where the
 * build points the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		DressAppServer.start(0);
	}

	@After
	public void stopServer() {
		DressAppServer.stop();
	}

	/** Runs the main looper until the condition holds (background work posts its results there). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Thirty-second deadline, after which the test fails with "timed out".
		long end = System.currentTimeMillis() + 30000;
		// Draining once before the first check lets results already posted count.
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The pause gives background threads time to post their results.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
