/*
 * A transparent bridge between Unity and the Google App Invites API. The static invite and
 * checkInvitations methods start this activity with a command extra. onCreate either builds and
 * launches the invitation screen from JSON parameters, or asks for a pending invitation. Results
 * go back to the Unity object named by the shared static listenerName through UnitySendMessage,
 * and the activity finishes itself after each outcome.
 */
package ru.welratix.appinvites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityProxyActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener {
	private final static String TAG = UnityProxyActivity.class.getSimpleName();
	
	/**
	 * The extra keys are built from the Unity activity's package name during class initialization,
	 * so UnityPlayer.currentActivity must be non-null before this class is first used.
	 */
	private final static String EXTRA_COMMAND = UnityPlayer.currentActivity.getPackageName() + ".EXTRA_COMMAND";
	private final static String EXTRA_INVITE_PARAMS = UnityPlayer.currentActivity.getPackageName() + ".EXTRA_INVITE_PARAMS";
	
	private final static int EXTRA_COMMAND_INVITE = 0;
	private final static int EXTRA_COMMAND_CHECK = 1;

	/**
	 * Static, so it is shared by every instance; it names the Unity GameObject that receives the
	 * callbacks, and setListener replaces it for all later messages.
	 */
	private static String listenerName = "AppInvitesPlugin";

	private GoogleApiClient mGoogleApiClient;
	/**
	 * The request code for the invitation screen; onActivityResult matches on it.
	 */
	private final static int SEND_INVITES = 0;
	private String title = "Invite people";
	private String message;
	private String callToActionText;
	private String deepLink;
	private String customImage = null;
	private String googleAnalyticsTrackingId;
	private int androidMinimumVersionCode;


	public static void invite(String params) {
		Intent i = new Intent(UnityPlayer.currentActivity, UnityProxyActivity.class);
		i.putExtra(EXTRA_COMMAND, EXTRA_COMMAND_INVITE);
		i.putExtra(EXTRA_INVITE_PARAMS, params);
		UnityPlayer.currentActivity.startActivity(i);
	}

	public static void checkInvitations() {
		Intent i = new Intent(UnityPlayer.currentActivity, UnityProxyActivity.class);
		i.putExtra(EXTRA_COMMAND, EXTRA_COMMAND_CHECK);
		UnityPlayer.currentActivity.startActivity(i);
	}

	public static void setListener(String listenerName) {
		UnityProxyActivity.listenerName = listenerName;
	}
	
	/**
	 * A string longer than length keeps its first length characters.
	 */
	private String trimRightIfNeeded(String original, int length) {
		return original.length() > length ? original.substring(0, length) : original;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// enableAutoManage ties connecting and disconnecting the client to this activity's
		// lifecycle and sends connection failures to onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(AppInvite.API)
			.enableAutoManage(this, this)
			.build();
		
		Log.d(TAG, "onCreate: called");
		
		// With no command extra the activity assumes an invite.
		int command = getIntent().getIntExtra(EXTRA_COMMAND, EXTRA_COMMAND_INVITE);
		
		// The savedInstanceState check stops a recreated activity from launching the invitation
		// screen a second time; the earlier launch still reports to onActivityResult.
		if (command == EXTRA_COMMAND_INVITE && savedInstanceState == null) {
			try {
				JSONObject inviteParams = new JSONObject(getIntent().getStringExtra(EXTRA_INVITE_PARAMS));
				// optString returns "" for a missing key, so absent fields become empty strings,
				// while the title keeps "Invite people" unless given. optInt returns 0 when the
				// key is missing.
				this.title = inviteParams.optString("title", this.title);
				this.message = inviteParams.optString("message");
				this.callToActionText = inviteParams.optString("callToActionText");
				this.deepLink = inviteParams.optString("deepLink");
				this.customImage = inviteParams.optString("customImage");
				this.googleAnalyticsTrackingId = inviteParams.optString("googleAnalyticsTrackingId");
				this.androidMinimumVersionCode = inviteParams.optInt("androidMinimumVersionCode");
			} catch (JSONException e) {
				e.printStackTrace();
				UnityPlayer.UnitySendMessage(listenerName, "OnInvitationsCanceled", "");
				finish();
				return;
			}

			AppInviteInvitation.IntentBuilder intentBuilder = new AppInviteInvitation.IntentBuilder(this.title);
			// The message is cut to its first 100 characters; for example, a 130-character message
			// keeps characters 0 to 99.
			this.message = trimRightIfNeeded(this.message, 100);
			intentBuilder.setMessage(this.message);

			// Empty optional fields skip their setters. A 25-character call-to-action is cut to
			// its first 20 characters.
			if (this.callToActionText != null && !TextUtils.isEmpty(this.callToActionText)) {
				this.callToActionText = trimRightIfNeeded(this.callToActionText, 20);
				intentBuilder.setCallToActionText(this.callToActionText);
			}

			if (this.deepLink != null && !TextUtils.isEmpty(this.deepLink)) {
				intentBuilder.setDeepLink(Uri.parse(this.deepLink));
			}

			if (this.customImage != null && !TextUtils.isEmpty(this.customImage)) {
				intentBuilder.setCustomImage(Uri.parse(customImage));
			}

			if (this.googleAnalyticsTrackingId != null && !TextUtils.isEmpty(this.googleAnalyticsTrackingId)) {
				intentBuilder.setGoogleAnalyticsTrackingId(this.googleAnalyticsTrackingId);
			}

			// A missing androidMinimumVersionCode reads as 0, which passes this check, so
			// setAndroidMinimumVersionCode(0) is called.
			if (this.androidMinimumVersionCode >= 0) {
				intentBuilder.setAndroidMinimumVersionCode(this.androidMinimumVersionCode);
			}

			Intent intent = intentBuilder.build();
			startActivityForResult(intent, SEND_INVITES);
		} else if (command == EXTRA_COMMAND_CHECK) {
			// With false the API does not open the deep link itself; its details are forwarded to
			// Unity instead.
			boolean autoLaunchDeepLink = false;
			AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, autoLaunchDeepLink)
					.setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
						@Override
						public void onResult(AppInviteInvitationResult result) {
							Log.d(TAG, "getInvitation -> onResult: "
									+ result.getStatus() + " " + result.getStatus().getStatusMessage());
							Intent invitationIntent = result.getInvitationIntent();
							boolean hasReferral = AppInviteReferral.hasReferral(invitationIntent);
							String deepLink = AppInviteReferral.getDeepLink(invitationIntent);
							String invitationId = AppInviteReferral.getInvitationId(invitationIntent);
							boolean isOpenedFromPlayStore = AppInviteReferral.isOpenedFromPlayStore(invitationIntent);

							Log.d(TAG, "getInvitation -> onResult: hasReferral = " + hasReferral);
							Log.d(TAG, "getInvitation -> onResult: deepLink = " + deepLink);
							Log.d(TAG, "getInvitation -> onResult: invitationId = " + invitationId);
							Log.d(TAG, "getInvitation -> onResult: isOpenedFromPlayStore = " + isOpenedFromPlayStore);

							// Unity is told only when a referral exists; the activity finishes
							// either way.
							if (hasReferral) {
								JSONObject response = new JSONObject();
								try {
									response.put("hasReferral", hasReferral);
									response.put("deepLink", deepLink);
									response.put("invitationId", invitationId);
									response.put("isOpenedFromPlayStore", isOpenedFromPlayStore);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								UnityPlayer.UnitySendMessage(listenerName, "OnInvitationReceived", response.toString());
							}

							finish();
						}
					});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d(TAG, "onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
		
		// Only the SEND_INVITES request code is handled here.
		switch (requestCode) {
		case SEND_INVITES:
			if (resultCode == RESULT_OK) {
				// The invitation IDs are joined with commas; for example, IDs "a" and "b" reach
				// Unity as "a,b".
				String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
				UnityPlayer.UnitySendMessage(listenerName, "OnInvitationsSent", TextUtils.join(",", ids));
				Log.d(TAG, "onActivityResult: Total invitations sent = " + ids.length);
			} else {
				UnityPlayer.UnitySendMessage(listenerName, "OnInvitationsCanceled", "");
				Log.d(TAG, "onActivityResult: Sending invitations failed or it was canceled");
			}
			finish();
			break;
		}
	}

	/**
	 * Needed because enableAutoManage registers this activity as the failure listener; the body
	 * takes no action.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}
}
