package com.galrevex.shjjh;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test, so the plain test run leaves it out): the servers' stand-in up,
 * MainActivity launched in Robolectric and left to reach its running state, then the game URL the
 * engine was started with is printed. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Game.start();
        System.out.println("Game started with URL: " + Game.engine(activity).getUrl());
    }
}
