package com.fennotix.wonder_3manager;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The program's start: `mvn test -Dtest=Start` prints the screen that shows and writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity showing = Host.launch();
		assertNotNull(showing);
		System.out.println("showing: " + showing.getClass().getName());
		Host.shot(showing, "target/start.png");
	}
}
