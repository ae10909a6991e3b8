/*
 * Helpers the Robolectric tests share. startServer runs a SchoolServer on the port BASE_URL names,
 * loaded from a seed file, and stops any earlier one, so each test starts from the seed. Volley
 * answers are handed to the main looper, which Robolectric runs only on request. waitFor and
 * settle therefore advance that looper in 100 ms steps and sleep briefly between steps so the
 * network threads can work. logIn chains these: it fills and submits the login form, then waits
 * for that screen to finish.
 */
package com.dorlatra.www.aljparentapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorlatra.www.aljparentapp.renew.ActivityLogin;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import schoolserver.SchoolServer;

/** Shared by the tests: the school server stand-in, waiting for answers, logging in. */
public class AppTestSupport {

    /**
     * Static, so one server lives across the tests in a JVM, and the next startServer can stop it
     * before starting another.
     */
    private static SchoolServer server;

    /** A fresh server on the app's address, loaded from the seed file. */
    public static void startServer() {
        if (server != null) {
            // Stopping first frees the port before the new server takes it.
            server.stop();
        }
        server = SchoolServer.start(8089, "stubs/server/school-seed.txt");
    }

    /** The running server, for tests that check what a screen posted. */
    public static SchoolServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, while each idleFor advances Robolectric's own clock by
        // 100 ms. Ten real seconds cover many looper steps.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // The looper runs before each check, so even a condition already true costs one step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        // fail throws AssertionError, which ends the calling test.
        fail("not reached within 10 s");
    }

    /** Runs the main looper for about 1.5 s, for answers that should change nothing. */
    public static void settle() {
        // 15 × 100 ms gives 1.5 s of looper time; the real wait is at least 15 × 50 ms = 0.75 s
        // plus the work done.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /** Logs in through the login screen; returns the intent that starts Home. */
    public static Intent logIn(String username, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishing marks a completed login. The intent it started is then taken
        // from its shadow, or null if it started none.
        waitFor(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
