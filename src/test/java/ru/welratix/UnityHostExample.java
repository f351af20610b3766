/*
 * Runs each DeviceTools job and both invite flows in a single test, in the order a game might use
 * them. Chooser and invite-screen intents are printed as their extras; the invite screen's answer
 * and the held invitation are fed in by hand.
 */
package ru.welratix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import ru.welratix.appinvites.UnityProxyActivity;

/**
 * Does Unity's part and no more: sets UnityPlayer.currentActivity, calls every job as Unity's scripts
 * do and prints each result and each message sent to Unity. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        // The shadow is kept so that each call's started activity can be taken from it in order.
        ShadowActivity game = shadowOf(UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get());
        print("1. App", DeviceTools.getBundleIdentifier() + " " + DeviceTools.getBundleVersion());
        print("2. System", DeviceTools.getSystemVersion() + " " + DeviceTools.getSystemLanguage() + "-" + DeviceTools.getSystemCountry());
        DeviceTools.share("Play with me!");
        printChooser("3. share(text)", game);
        DeviceTools.share("Play with me!", "Tell your friends");
        printChooser("3. share(text, title)", game);
        // A null title is passed here; whatever chooser title results is printed with the extras.
        DeviceTools.share("My best score", "content://ru.welratix/score.png", null);
        printChooser("4. share(text, pictureUri, title)", game);
        print("5. Screen", DeviceTools.getScreenSize());
        print("6. app_name", DeviceTools.getResourceString("app_name"));
        MemoryInfo memory = DeviceTools.getMemoryInfo();
        print("7. Memory", memory.availMem + " of " + memory.totalMem + ", low: " + memory.lowMemory);
        print("8. Wi-Fi", DeviceTools.getWifiInfo());

        // Messages from both invite flows go to "InvitesListener".
        UnityProxyActivity.setListener("InvitesListener");
        UnityProxyActivity.invite("{\"title\":\"Join me\",\"message\":\"Let us play\",\"deepLink\":\"https://welratix.ru/game\"}");
        // invite only starts the proxy from the game activity. Building it from that intent runs
        // the proxy, which then opens the invite screen.
        UnityProxyActivity proxy = Robolectric.buildActivity(UnityProxyActivity.class, game.getNextStartedActivity()).setup().get();
        Intent screen = shadowOf(proxy).getNextStartedActivityForResult().intent;
        print("9. Invite screen", screen.getExtras());
        // The invite screen answers as Play services would.
        shadowOf(proxy).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] {"id-1", "id-2"}));
        // The invitation must be held before checkInvitations, so that the second proxy finds it.
        AppInvite.holdInvitation("id-1", "https://welratix.ru/game", true);
        UnityProxyActivity.checkInvitations();
        // The second proxy must be set up for the check to run and send its message.
        Robolectric.buildActivity(UnityProxyActivity.class, game.getNextStartedActivity()).setup();
        // Both messages are printed here: the sent ids and then the received invitation.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            print("9, 10. Sent to Unity", item.msg);
    }

    private static void printChooser(String job, ShadowActivity game) {
        Intent chooser = game.getNextStartedActivityForResult().intent;
        // The chooser's own extras are followed by those of the send intent it wraps.
        print(job, chooser.getExtras() + " " + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras());
    }

    private static void print(String job, Object result) {
        System.out.println(job + " -> " + result);
    }
}
