// Stand-in for Play services' App Invites (not served here): reads a referral's fields
// from the invitation intent that the service answers with; a null intent means no referral.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
    static final String EXTRA_INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";
    static final String EXTRA_DEEP_LINK = "com.google.android.gms.appinvite.DEEP_LINK";
    static final String EXTRA_OPENED_FROM_PLAY_STORE = "com.google.android.gms.appinvite.OPENED_FROM_PLAY_STORE";

    public static boolean hasReferral(Intent referralIntent) {
        return getInvitationId(referralIntent) != null;
    }

    public static String getDeepLink(Intent referralIntent) {
        return referralIntent == null ? null : referralIntent.getStringExtra(EXTRA_DEEP_LINK);
    }

    public static String getInvitationId(Intent referralIntent) {
        return referralIntent == null ? null : referralIntent.getStringExtra(EXTRA_INVITATION_ID);
    }

    public static boolean isOpenedFromPlayStore(Intent referralIntent) {
        return referralIntent != null && referralIntent.getBooleanExtra(EXTRA_OPENED_FROM_PLAY_STORE, false);
    }
}
