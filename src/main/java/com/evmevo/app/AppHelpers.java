package com.evmevo.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.View;

import io.flutter.embedding.android.FlutterView;

/**
 * Static helper methods for platform APIs added in newer Android versions.
 */
public abstract class AppHelpers {

    // ── Autofill (API 26) ─────────────────────────────────────────────────────

    /**
     * Marks [view] as important for autofill.
     *
     * Calls View.setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES), which is
     * identical to the XML attribute android:importantForAutofill="yes".
     */
    public static void markImportantForAutofill(FlutterView view) {
        // Requires API 26; callers must check the SDK level first, since older devices lack this
        // method.
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    /** No-op. */
    public static void noOp() {}

    // ── Autofill helpers (API 26) ─────────────────────────────────────────────

    public static void setTextAutofillType(android.view.ViewStructure structure) {
        structure.setAutofillType(View.AUTOFILL_TYPE_TEXT);
    }

    /**
     * Creates the "boot_reschedule" notification channel with minimum importance (API 26+).
     */
    public static NotificationChannel createBootRescheduleChannel() {
        // Minimum importance keeps this channel's notifications silent and out of the status bar.
        return new NotificationChannel(
            "boot_reschedule",
            "Background Tasks",
            NotificationManager.IMPORTANCE_MIN
        );
    }

    // ── FCM notification channels (API 26) ────────────────────────────────────

    /**
     * Returns the FCM fallback notification channel (API 26+).
     */
    public static NotificationChannel getFcmFallbackChannel(NotificationManager manager) {
        // Returns null until the channel exists; the ID must match the one in
        // createFcmFallbackChannel.
        return manager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    /** Creates the FCM fallback notification channel (API 26+). */
    public static NotificationChannel createFcmFallbackChannel(String channelName) {
        return new NotificationChannel(
            "fcm_fallback_notification_channel",
            channelName,
            NotificationManager.IMPORTANCE_DEFAULT
        );
    }


    // ── Locale ────────────────────────────────────────────────────────────────

    /**
     * Creates a language range from [tag].
     */
    public static java.util.Locale.LanguageRange languageRange(String tag) {
        // Throws IllegalArgumentException for an ill-formed range and NullPointerException for
        // null; the weight defaults to 1.0.
        return new java.util.Locale.LanguageRange(tag);
    }
}
