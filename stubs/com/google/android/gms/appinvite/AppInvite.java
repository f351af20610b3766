// Stand-in for Play services' App Invites (not served here; the real one needs the Play services
// app): getInvitation answers at once with the invitation held for this app, none until the host's
// part hands one in with holdInvitation; once answered it is no longer held.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
    public static final Api API = new Api();

    private static Intent invitation;

    public static final AppInviteApi AppInviteApi = new AppInviteApi() {
        @Override
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean autoLaunchDeepLink) {
            final Intent held = invitation;
            invitation = null;
            return new PendingResult<AppInviteInvitationResult>(new AppInviteInvitationResult() {
                @Override
                public Status getStatus() {
                    return new Status(held == null ? "No invitation" : "OK");
                }

                @Override
                public Intent getInvitationIntent() {
                    return held;
                }
            });
        }
    };

    /** The host's part: what the Play Store hands the service when the app is opened from an invitation. */
    public static void holdInvitation(String invitationId, String deepLink, boolean openedFromPlayStore) {
        invitation = new Intent()
                .putExtra(AppInviteReferral.EXTRA_INVITATION_ID, invitationId)
                .putExtra(AppInviteReferral.EXTRA_DEEP_LINK, deepLink)
                .putExtra(AppInviteReferral.EXTRA_OPENED_FROM_PLAY_STORE, openedFromPlayStore);
    }
}
