package com.selralia.dressapp;

import com.selralia.dressapp.server.DressAppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
