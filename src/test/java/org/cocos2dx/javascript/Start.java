/*
 * Matches each named call to an AppActivity method by reflection and invokes it. After every step
 * it drains the main looper so posted work runs, then prints only the entries that the game script
 * list and the two analytics event lists gained since the previous step.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Starts the app as Android would (MyApplication, then AppActivity) and makes the game's bridge
 * calls given in -Dcalls="name arg;name arg": prints what each returns and what the game and
 * analytics get back. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="..."
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        idle();
        // An unset or empty property splits to a single empty string, which is skipped below, so
        // no call runs.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.trim().isEmpty()) continue;
            // The limit of 2 keeps the rest of the line as one argument: "foo a b" gives the name
            // foo and the argument "a b".
            String[] nameArg = call.trim().split(" ", 2);
            Object result = "no such call";
            // The first public method with the name wins; overloads are not told apart.
            for (Method m : AppActivity.class.getMethods()) {
                if (!m.getName().equals(nameArg[0])) continue;
                Class<?>[] types = m.getParameterTypes();
                // A null receiver only works for static methods. A single parameter gets the
                // activity if it is a Context, and otherwise the argument text or "". Methods with
                // more parameters fail on invoke.
                result = types.length == 0 ? m.invoke(null)
                        : m.invoke(null, types[0] == Context.class ? activity : nameArg.length > 1 ? nameArg[1] : "");
                break;
            }
            System.out.println("> " + call.trim() + "\n= " + result);
            idle();
        }
    }

    /**
     * Marks for how many entries of each list have already been printed.
     */
    private int scripts, events, gameEvents;

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        scripts = print("game: ", Cocos2dxJavascriptJavaBridge.scripts, scripts);
        events = print("umeng: ", MobclickAgent.events, events);
        gameEvents = print("umeng game: ", UMGameAgent.events, gameEvents);
    }

    /**
     * Prints the entries from index from onward and returns the size as the next mark; for
     * example, size 5 with from 3 prints two entries and returns 5.
     */
    private static int print(String prefix, List<String> list, int from) {
        for (String s : list.subList(from, list.size())) System.out.println(prefix + s);
        return list.size();
    }
}
