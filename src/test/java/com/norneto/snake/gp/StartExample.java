package com.norneto.snake.gp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.fenbenix.sdk.account.server.AccountServer;
import com.unity3d.player.AndroidToUnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** README's start: the launcher, sent the Unity calls in -Dcalls. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test public void run() throws Exception {
        System.setProperty("account.api", new AccountServer().url());
        HausWelrovanActivity game = Robolectric.setupActivity(HausWelrovanActivity.class);
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        for (String call : System.getProperty("calls", "GetDeviceID Login").split(" ")) {
            String[] name = call.split(":"), param = name.length > 1 ? name[1].split(",") : new String[0];
            if (name[0].matches("(Get|Is).*")) {
                System.out.println(name[0] + " -> " + game.CallNativeData(name[0], param));
                continue;
            }
            game.CallNativeHandler(name[0], param);
            for (int i = 0; i < 100; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
            while (!AndroidToUnity.messages.isEmpty()) System.out.println(name[0] + " => " + AndroidToUnity.messages.remove(0));
        }
    }
}
