package com.veldedex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.zenratra.auth.AuthCallBack;
import com.zenratra.auth.m.YFUser;

import backend.StandInBackend;

/**
 * The engine's side for tests and the start example: starts the stand-in backend and the app as
 * Android starts it, runs the main looper while background work answers, and reads what the game
 * was sent through UnityPlayer.UnitySendMessage (logged under tag "Unity").
 */
public class GameHost {

    public static ActivityController<MainActivity> controller;

    /** The backend, then MainActivity (Robolectric has already created MyApplication). */
    public static MainActivity launch() throws Exception {
        StandInBackend.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return controller.get();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /** Runs the main looper for a short while, so that work in flight lands. */
    public static void settle() {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Every message the game got through this method so far, in order. */
    public static List<String> messages(String method) {
        String prefix = "SdkAppGooglePlayHandler." + method + ": ";
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }

    /** The game's message number index (from 0) through this method; waits until it is there. */
    public static String message(String method, int index) {
        await(method + " #" + index, () -> messages(method).size() > index);
        return messages(method).get(index);
    }

    /** The message the game got through this method last; waits for a first one. */
    public static String lastMessage(String method) {
        await(method, () -> !messages(method).isEmpty());
        List<String> all = messages(method);
        return all.get(all.size() - 1);
    }

    /** Log lines under a tag, e.g. a stand-in SDK's name. */
    public static List<String> logs(String tag) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            found.add(item.msg);
        }
        return found;
    }

    /** An auth callback that records what it heard: the YFUser, or "code:message". */
    public static class AuthResults implements AuthCallBack {
        private final List<Object> results = new ArrayList<>();

        @Override
        public void onSuccess(YFUser user) {
            results.add(user);
        }

        @Override
        public void onFailed(int code, String message) {
            results.add(code + ":" + message);
        }

        /** The next answer; waits for it. */
        public Object next() {
            await("auth result", () -> !results.isEmpty());
            return results.remove(0);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
