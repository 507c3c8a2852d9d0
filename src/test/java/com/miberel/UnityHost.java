/*
 * Plays Unity's part from a script, so that the module can be driven by hand. Every line runs
 * against one shared module and Activity, so static state such as curPrice or a turned-off payment
 * flag carries from line to line. After each call only what that call added is printed: new
 * dialogs and toasts are found by comparing counts taken just before it, and started activities by
 * draining the Activity's queue.
 */
package com.miberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: does Unity's part. It creates the module in an Activity, then for each line of the
 * calls file (-Dcalls, default example/calls.txt; "method arg…", split on whitespace, '#' starts
 * a comment) calls that method by name and prints what it returned and the dialogs, toasts and
 * activities for a result that the call brought. Run by: mvn -B -q test -Dtest=UnityHost
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so the lines that the SDK classes log appear
        // among the printed results.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        NtModuleImpl_U8 module = new NtModuleImpl_U8();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // A blank or comment-only line splits into a single empty word and is skipped. Because
            // words are split on whitespace, an argument such as JSON cannot contain spaces.
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            int dialogsBefore = ShadowDialog.getShownDialogs().size();
            int toastsBefore = ShadowToast.shownToastCount();
            System.out.println("> " + String.join(" ", words));
            System.out.println("returned " + call(module, words));
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // Only the dialogs shown by this call are printed; earlier ones still in the list are
            // not printed again.
            for (Dialog dialog : dialogs.subList(dialogsBefore, dialogs.size())) {
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / "
                        + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : ""));
            }
            // If a call showed several toasts, only the last one is printed.
            if (ShadowToast.shownToastCount() > toastsBefore) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowActivity.IntentForResult started;
            // Draining the queue keeps a started activity from being printed again after a later
            // call.
            while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                Intent intent = started.intent;
                System.out.println("started for result: " + intent.getComponent().getClassName()
                        + " request " + started.requestCode + " " + intent.getExtras());
            }
        }
    }

    private static Object call(NtModuleImpl_U8 module, String[] words) throws Exception {
        // The first public method, inherited ones included, whose name and argument count match is
        // the one called. Among overloads with the same count, the pick follows the order of
        // getMethods, which is unspecified.
        for (Method method : NtModuleImpl_U8.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < args.length; i++) {
                    // int parameters are parsed with Integer.parseInt, which throws on a
                    // non-number. Every other parameter gets the word as a String, so a method
                    // that takes any other type fails in invoke.
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                // A void method gives null here, which prints as "returned null".
                return method.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(String.join(" ", words));
    }
}
