package com.veldedex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.StandInBackend;

/**
 * The start example: does the engine's part. Starts the stand-in backend and the app under
 * Robolectric, then calls MainActivity's static methods (and MyApplication.ABTestDay) as the engine
 * does, in the order given by -Dcalls: calls separated by ';', a call's name and arguments by
 * spaces, a map written k=v&k2=v2. Prints what each call returns, every UnitySendMessage and the
 * stand-ins' log lines. Not a test: plain `mvn test` skips it (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** The backend runs before Robolectric creates MyApplication, whose start-up fetches need it. */
    @BeforeClass
    public static void startBackend() throws Exception {
        StandInBackend.start();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = GameHost.launch();
        String calls = System.getProperty("calls", "InitAppLovinMaxSDK;GetSecondsFromStart");
        for (String call : calls.split(";")) {
            String[] words = call.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Method method = find(words[0], words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(words[i + 1], method.getParameterTypes()[i]);
            }
            System.out.println("> " + call.trim());
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("< " + words[0] + " returned " + result);
            }
            GameHost.settle();
            // -Dgoogle.account=name@example.com answers Google's sign-in screen with that account.
            String account = System.getProperty("google.account");
            if (account != null && shadowOf(activity).peekNextStartedActivityForResult() != null) {
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
            }
        }
        GameHost.settle();
    }

    private static Method find(String name, int argCount) {
        for (Class<?> type : new Class<?>[] {MainActivity.class, MyApplication.class}) {
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == argCount) {
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("no static method " + name + " with " + argCount + " arguments");
    }

    private static Object convert(String word, Class<?> type) {
        if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        if (type == int.class) {
            return Integer.parseInt(word);
        }
        if (type == Map.class) {
            Map<String, String> map = new LinkedHashMap<>();
            for (String pair : word.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            return map;
        }
        return word;
    }
}
