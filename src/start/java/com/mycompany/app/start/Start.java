package com.mycompany.app.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's host on this machine: runs StartHost, which opens one activity under Robolectric.
 * mvn -q test-compile exec:java [-Dstart.activity=CLASS] [-Dstart.url=URL]
 */
public class Start {
    public static void main(String[] args) {
        // Running StartHost through JUnit lets Robolectric's runner set up the Android
        // environment. The process exits with 1 on any failure.
        Result result = new JUnitCore().run(StartHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
