// Stand-in for Play services' App Invites (not served here): IntentBuilder builds the invite
// screen's intent, each option an extra under its name; the screen's result holds the sent ids.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.INVITATION_IDS";

    public static String[] getInvitationIds(int resultCode, Intent result) {
        return result.getStringArrayExtra(EXTRA_INVITATION_IDS);
    }

    public static final class IntentBuilder {
        private final Intent intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE");

        public IntentBuilder(CharSequence title) {
            intent.putExtra("title", title);
        }

        public IntentBuilder setMessage(CharSequence message) {
            intent.putExtra("message", message);
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            intent.putExtra("callToActionText", callToActionText);
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            intent.putExtra("deepLink", deepLink);
            return this;
        }

        public IntentBuilder setCustomImage(Uri customImage) {
            intent.putExtra("customImage", customImage);
            return this;
        }

        public IntentBuilder setGoogleAnalyticsTrackingId(String googleAnalyticsTrackingId) {
            intent.putExtra("googleAnalyticsTrackingId", googleAnalyticsTrackingId);
            return this;
        }

        public IntentBuilder setAndroidMinimumVersionCode(int androidMinimumVersionCode) {
            intent.putExtra("androidMinimumVersionCode", androidMinimumVersionCode);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
