/*
 * Exercises the plugin's Java side under Robolectric as Unity would drive it. Before each test, a
 * set-up activity is stored in UnityPlayer.currentActivity, which DeviceTools and
 * UnityProxyActivity read. Each test calls their static methods, then checks what they left
 * behind: intents started from the activity's shadow, figures planted in system-service shadows,
 * and messages to Unity, which UnityPlayer writes to the log under the tag "Unity". Invite tests
 * take two steps: the static call starts UnityProxyActivity, and the test builds the proxy from
 * that intent so that its invite screen and result handling can run.
 */
package ru.welratix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

import ru.welratix.appinvites.UnityProxyActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
    private Activity game;

    @Before
    public void startUnity() {
        // A fresh activity per test replaces the previous one, so intents started by one test
        // never show up in the next.
        UnityPlayer.currentActivity = game = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener name becomes the prefix of every message to Unity, which is why the invite
        // tests expect "Game.".
        UnityProxyActivity.setListener("Game");
    }

    @Test
    public void appIdentityAndThePlaceholderForAnUnknownPackage() {
        assertEquals("ru.welratix", DeviceTools.getBundleIdentifier());
        assertEquals("1.0", DeviceTools.getBundleVersion());
        // The version is read once before the package is removed. After removal the lookup fails,
        // and the code is expected to return the placeholder rather than throw.
        shadowOf(game.getPackageManager()).removePackage("ru.welratix");
        assertEquals("[undefined due error]", DeviceTools.getBundleVersion());
    }

    @Test
    public void systemFacts() {
        // The default locale is set before the reads, because the language and country are
        // expected to follow it.
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals(Build.VERSION.RELEASE, DeviceTools.getSystemVersion());
        assertEquals("ru", DeviceTools.getSystemLanguage());
        assertEquals("RU", DeviceTools.getSystemCountry());
    }

    @Test
    public void shareTextWithTheGivenTitleOrShare() {
        // Each share starts one activity, and startedChooser consumes them in order. The first
        // check therefore sees the default "Share" title, and the second sees the given one.
        DeviceTools.share("Play");
        Intent send = startedChooser("Share");
        assertEquals("text/plain", send.getType());
        assertEquals("Play", send.getStringExtra(Intent.EXTRA_TEXT));
        DeviceTools.share("Play", "Tell friends");
        startedChooser("Tell friends");
    }

    @Test
    public void shareTextWithAPicture() {
        DeviceTools.share("Score", "content://ru.welratix/score.png", "Tell friends");
        Intent send = startedChooser("Tell friends");
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://ru.welratix/score.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Checks that the chooser was started for result with request code 10 and carries the expected
     * title. It returns the ACTION_SEND intent wrapped inside, so callers can check its type and
     * extras.
     */
    private Intent startedChooser(String title) {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(title, started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp-mdpi")
    public void screenSize() {
        assertEquals(new Point(400, 700), DeviceTools.getScreenSize());
    }

    @Test(expected = Resources.NotFoundException.class)
    public void resourceStringByNameAndAnUnknownNameThrows() {
        assertEquals("Welratix", DeviceTools.getResourceString("app_name"));
        // Only this lookup of an unknown name should throw. The app_name assertion above must pass
        // first.
        DeviceTools.getResourceString("no_such_string");
    }

    @Test
    public void memoryFactsAreTheSystemsFigures() {
        ActivityManager.MemoryInfo system = new ActivityManager.MemoryInfo();
        // Distinct values show that each field is copied from the system's figures and not mixed
        // up with another.
        system.availMem = 3;
        system.totalMem = 8;
        system.threshold = 1;
        system.lowMemory = true;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(system);
        MemoryInfo info = DeviceTools.getMemoryInfo();
        assertEquals(3, info.availMem);
        assertEquals(8, info.totalMem);
        assertEquals(1, info.threshold);
        assertTrue(info.lowMemory);
    }

    @Test
    public void wifiInfoIsTheConnectionInfoOrNullWhenItCannotBeRead() {
        WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = new WifiInfo.Builder().setBssid("02:00:00:00:00:01").build();
        shadowOf(wifi).setConnectionInfo(connected);
        assertSame(connected, DeviceTools.getWifiInfo());
        // Without the ACCESS_WIFI_STATE permission, the connection info cannot be read, and null
        // is expected instead of an exception.
        shadowOf(wifi).setAccessWifiStatePermission(false);
        assertNull(DeviceTools.getWifiInfo());
    }

    private UnityProxyActivity startedProxy() {
        // setup runs the proxy's create, start and resume steps, so whatever its launch does
        // happens before the caller inspects it.
        return Robolectric.buildActivity(UnityProxyActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static String sentToUnity() {
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
        // Exactly one message per test is expected, so a stray or doubled send fails here.
        assertEquals(1, sent.size());
        return sent.get(0).msg;
    }

    @Test
    public void inviteOpensTheInviteScreenWithTheOptionsTrimmedAndSendsTheIds() throws Exception {
        // The 150-character message and the 30-character call to action are longer than the screen
        // takes; they are expected back trimmed to 100 and 20.
        UnityProxyActivity.invite(new JSONObject().put("title", "Join").put("message", "m".repeat(150))
                .put("callToActionText", "c".repeat(30)).put("deepLink", "https://welratix.ru/game")
                .put("customImage", "https://welratix.ru/i.png").put("googleAnalyticsTrackingId", "UA-1")
                .put("androidMinimumVersionCode", 7).toString());
        UnityProxyActivity proxy = startedProxy();
        Intent screen = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals("Join", screen.getCharSequenceExtra("title"));
        assertEquals("m".repeat(100), screen.getCharSequenceExtra("message"));
        assertEquals("c".repeat(20), screen.getCharSequenceExtra("callToActionText"));
        assertEquals(Uri.parse("https://welratix.ru/game"), screen.getParcelableExtra("deepLink"));
        assertEquals(Uri.parse("https://welratix.ru/i.png"), screen.getParcelableExtra("customImage"));
        assertEquals("UA-1", screen.getStringExtra("googleAnalyticsTrackingId"));
        assertEquals(7, screen.getIntExtra("androidMinimumVersionCode", -1));

        // On RESULT_OK, the ids from the result come to Unity joined by commas, and the proxy
        // finishes itself.
        shadowOf(proxy).receiveResult(screen, Activity.RESULT_OK,
                new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] {"id1", "id2"}));
        assertEquals("Game.OnInvitationsSent: id1,id2", sentToUnity());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void absentInviteOptionsAreLeftOutAndACancelIsSent() {
        UnityProxyActivity.invite("{}");
        UnityProxyActivity proxy = startedProxy();
        Intent screen = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // With no title given, "Invite people" is used, and no extra is set for any option the
        // JSON leaves out.
        assertEquals("Invite people", screen.getCharSequenceExtra("title"));
        for (String option : new String[] {"callToActionText", "deepLink", "customImage", "googleAnalyticsTrackingId"})
            assertFalse(option, screen.hasExtra(option));

        // A cancel with no result data still sends a message, with an empty payload.
        shadowOf(proxy).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals("Game.OnInvitationsCanceled: ", sentToUnity());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void inviteOptionsThatAreNotJsonSendACancel() {
        UnityProxyActivity.invite("not json");
        // Options that cannot be parsed start no invite screen. The proxy finishes at once and
        // reports a cancel.
        assertTrue(startedProxy().isFinishing());
        assertEquals("Game.OnInvitationsCanceled: ", sentToUnity());
    }

    @Test
    public void checkInvitationsSendsTheReceivedInvitation() throws Exception {
        // The invitation is held before checkInvitations, because getInvitation answers at once
        // with whatever is held then.
        AppInvite.holdInvitation("inv-1", "https://welratix.ru/game", true);
        UnityProxyActivity.checkInvitations();
        assertTrue(startedProxy().isFinishing());
        String prefix = "Game.OnInvitationReceived: ", sent = sentToUnity();
        assertTrue(sent.startsWith(prefix));
        // The payload after the method name is a JSON object with the referral's four fields.
        JSONObject invitation = new JSONObject(sent.substring(prefix.length()));
        assertTrue(invitation.getBoolean("hasReferral"));
        assertEquals("https://welratix.ru/game", invitation.getString("deepLink"));
        assertEquals("inv-1", invitation.getString("invitationId"));
        assertTrue(invitation.getBoolean("isOpenedFromPlayStore"));
    }

    @Test
    public void checkInvitationsWithoutAReferralSendsNothing() {
        UnityProxyActivity.checkInvitations();
        assertTrue(startedProxy().isFinishing());
        // With nothing held, the answer carries no invitation intent, so nothing may reach Unity.
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
    }
}
