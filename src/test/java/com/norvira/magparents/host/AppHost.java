package com.norvira.magparents.host;

import com.norvira.stubserver.NeoApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (no test): starts the API server stand-in on a loopback port, points NeoApi at
 * it through the neoapi.base_url property and runs the app in Robolectric (HostSession), which
 * prints the screen and then acts on one user action per line of standard input.
 * Run: mvn -q -B test-compile exec:java
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        NeoApiServer server = NeoApiServer.start(0);
        System.setProperty("neoapi.base_url", server.baseUrl());
        System.out.println("API server stand-in on " + server.baseUrl());
        Result result;
        try {
            result = new JUnitCore().run(HostSession.class);
        } finally {
            server.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
