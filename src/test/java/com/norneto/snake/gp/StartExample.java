/*
 * Runs each space-separated call from the calls property against the launcher set up by
 * GameShellTest, printing returned data and the messages sent to Unity.
 */
package com.norneto.snake.gp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.AndroidToUnity;

import org.junit.Test;

/** README's start: the launcher, set up as in GameShellTest, sent the calls in -Dcalls. */
public class StartExample extends GameShellTest {
    @Test public void run() throws Exception {
        for (String call : System.getProperty("calls", "GetDeviceID Login").split(" ")) {
            // A call such as Login:a,b gives the name Login and the parameters a and b; a call
            // with no colon gets no parameters.
            String[] name = call.split(":"), param = name.length > 1 ? name[1].split(",") : new String[0];
            if (name[0].matches("(Get|Is).*")) System.out.println(name[0] + " -> " + game.CallNativeData(name[0], param));
            else game.CallNativeHandler(name[0], param);
            // Runs posted main-thread work for about half a second, so handler results reach the
            // message list before it is drained.
            for (int i = 0; i < 50; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
            while (!AndroidToUnity.messages.isEmpty()) System.out.println(name[0] + " => " + AndroidToUnity.messages.remove(0));
        }
    }
}
