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

/** README's start: the launcher under Robolectric, sent the Unity calls in -Dcalls="Name[:arg,arg] ...". */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test public void run() throws Exception {
        AccountServer server = new AccountServer();
        System.setProperty("account.api", server.url());
        HausWelrovanActivity game = Robolectric.buildActivity(HausWelrovanActivity.class).setup().get();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        for (String call : System.getProperty("calls", "GetDeviceID Login GetIdInfo").split(" ")) {
            String[] parts = call.split(":", 2);
            String[] param = parts.length > 1 ? parts[1].split(",") : new String[0];
            if (parts[0].matches("(Get|Is).*")) {
                System.out.println(parts[0] + " -> " + game.CallNativeData(parts[0], param));
                continue;
            }
            game.CallNativeHandler(parts[0], param);
            for (int i = 0; i < 100; i++, Thread.sleep(10)) shadowOf(Looper.getMainLooper()).idle();
            System.out.println(parts[0] + " sent");
            while (!AndroidToUnity.messages.isEmpty()) System.out.println("to Unity: " + AndroidToUnity.messages.remove(0));
        }
        server.stop();
    }
}
