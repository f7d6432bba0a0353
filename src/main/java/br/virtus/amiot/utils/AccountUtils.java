/*
 * Reads and writes the app's account, session and settings values in one private SharedPreferences
 * file named APP_SETTINGS, so every method here shares that store through the Context it is given.
 * Almost every write uses apply, which updates the in-memory values at once and writes to disk in
 * the background; savePartnerImage is the only one that commits synchronously and retries. Keys
 * tied to a server are built by appending the serverKind string to a fixed prefix, and several
 * keys append the current account email, so those keys point elsewhere once saveAccountEmail
 * stores another address. Getters return a fixed default, usually "" or false, when a key was
 * never written. The later methods go through the prefs, putString and putBoolean helpers, which
 * open the same file as the inline calls above them.
 */
package br.virtus.amiot.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.util.Base64;
import android.util.Log;

import br.virtus.jfl.amiot.data.datasource.CFTVCredentials;
import br.virtus.jfl.amiot.data.datasource.CFTVCredentialsImpl;

public final class AccountUtils {

    public static final Integer DEFAULT_INDEX = 0;

    /**
     * Kept only in memory, so it is null again after every process start; no method of this class
     * reads or writes it.
     */
    public static String deviceId = null;

    /**
     * The address written by saveAccountEmail, or "" when none is stored or after
     * clearAccountEmail. The per-account keys further down append this value, so what they read
     * depends on which account is current at the moment of the call.
     */
    public static String getAccountEmail(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);

        return sharedPref.getString("pref_account_email", "");
    }

    /**
     * Copies the current account email into last_user_email, so getLastUserEmail still has it
     * after clearAccountEmail empties pref_account_email. Order matters: called after the account
     * was cleared, it copies "".
     */
    public static synchronized void saveLastUserEmail(Context context) {
        Log.d("PreferencesManager", "setLastUserEmail: ");
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("last_user_email", getAccountEmail(context));
        editor.apply();
    }

    /**
     * Stores the address under subscribed_user_email; no getter in this class reads that key.
     */
    public static synchronized void setSubscribedUserEmail(Context context, String subscribedUserEmail) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("subscribed_user_email", subscribedUserEmail);
        editor.apply();
    }

    /**
     * Writes "" instead of removing the key, so getAccountEmail returns "" and every
     * email-suffixed key falls back to its bare prefix, e.g. isVoiceCommandsEnabled then reads
     * pref_voice_commands_.
     */
    public static synchronized void clearAccountEmail(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_account_email", "");
        editor.apply();
    }

    /**
     * Empties last_user_email, the key shared by saveLastUserEmail, setLastUserEmail and
     * getLastUserEmail.
     */
    public static synchronized void clearLastUserEmail(Context context) {
        Log.d("PreferencesManager", "setLastUserEmail: ");
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("last_user_email", "");
        editor.apply();
    }

    /**
     * "" until saveAccountName stores a name; clearUserData sets it back to "".
     */
    public static String getAccountName(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);

        return sharedPref.getString("account_name", "");
    }

    /**
     * The account's phone number, "" while none is stored; the new-station form starts from it.
     */
    public static String getPhoneNumber(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);

        return sharedPref.getString("account_phone_number", "");
    }

    /**
     * Pairs with saveUserPassword on the user_password key; clearUserData calls this when the
     * session is forgotten.
     */
    public static synchronized void clearUserPassword(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_password", "");
        editor.apply();
    }

    /**
     * False until pref_audio_enabled has been stored; getAudioState reads the same flag.
     */
    public static Boolean isAudioEnabled(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("pref_audio_enabled", false);
    }

    /**
     * False until pref_hd_enabled has been stored; getVideoHdState reads the same flag.
     */
    public static Boolean isHdEnabled(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("pref_hd_enabled", false);
    }

    /** The playback screens' name for isHdEnabled. */
    public static Boolean getVideoHdState(Context context) {
        return isHdEnabled(context);
    }

    /** The playback screens' name for isAudioEnabled. */
    public static Boolean getAudioState(Context context) {
        return isAudioEnabled(context);
    }

    /**
     * The Boolean is unboxed for putBoolean, so passing null throws NullPointerException.
     * removeBiometrics deletes this flag together with the biometric keys.
     */
    public static void setEncryptWhenChangingPassword(Context context, Boolean state) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("pref_encrypt_when_changing_password", state);
        editor.apply();
    }

    /**
     * Not among the keys removeBiometrics deletes, so this flag survives that reset. A null state
     * throws NullPointerException on unboxing.
     */
    public static void setActiveBiometricOnFirstAccess(Context context, Boolean state) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("pref_active_biometric_on_first_access", state);
        editor.apply();
    }

    /**
     * Encrypts with CftvCrypto before storing under pref_pd; getDeviceDescriptor reverses it and
     * removeBiometrics deletes it. This takes no serverKind, so only one descriptor is kept and
     * each save replaces the last.
     */
    public static void saveDeviceDescriptor(Context context, String deviceDescriptor) {
        String encryptDeviceDescriptor = CftvCrypto.encrypt(deviceDescriptor, "Hikvision");

        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_pd", encryptDeviceDescriptor);
        editor.apply();
    }

    /**
     * Stores the bytes as Base64 text under a key per server kind, e.g. serverKind "2" gives
     * pref_logo_image2; getLogoImage decodes the same key.
     */
    public static void saveLogoImage(Context context, String serverKind, byte[] image) {
        String stringImage = Base64.encodeToString(image, Base64.DEFAULT);

        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_logo_image" + serverKind, stringImage);
        editor.apply();
    }

    /**
     * With nothing stored the default "" decodes to an empty array, and whenever
     * ErrorMessageParser.isValidImage rejects the bytes the result is null, so callers must handle
     * null. A stored value that is not Base64 makes decode throw IllegalArgumentException.
     */
    public static byte[] getLogoImage(Context context, String serverKind) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        String imageStr = sharedPref.getString("pref_logo_image" + serverKind, "");

        byte[] image = Base64.decode(imageStr, Base64.DEFAULT);
        return ErrorMessageParser.isValidImage(image) ? image : null;
    }

    /**
     * "" when no icon colour is stored; no method in this class writes the key.
     */
    public static String getPrimaryColorIcon(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getString("pref_primary_color_icon", "");
    }

    /**
     * Unlike saveLogoImage this writes with commit, so the call blocks on the disk write and, once
     * an attempt succeeds, the image is on disk when it returns.
     */
    public static void savePartnerImage(Context context, String serverKind, byte[] image) {
        String stringImage = Base64.encodeToString(image, Base64.DEFAULT);

        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_partner_image" + serverKind, stringImage);

        // Retries the commit up to three times if it fails
        boolean ok = editor.commit();
        // The first commit plus up to three more makes four attempts at most; the loop stops at
        // the first success, and if all fail the method returns with no sign of it.
        for (int cont = 0; !ok && cont < 3; cont++) {
            ok = editor.commit();
        }
    }

    /**
     * Same decode and isValidImage check as getLogoImage, on the partner key written by
     * savePartnerImage; null when the stored bytes are rejected.
     */
    public static byte[] getPartnerImage(Context context, String serverKind) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        String imageStr = sharedPref.getString("pref_partner_image" + serverKind, "");

        byte[] image = Base64.decode(imageStr, Base64.DEFAULT);
        return ErrorMessageParser.isValidImage(image) ? image : null;
    }

    /**
     * Reads the single pref_pd value saved by saveDeviceDescriptor; serverKind only goes to
     * CftvCrypto.decrypt and does not select a key. When nothing is stored, "" is passed to
     * decrypt.
     */
    public static String getDeviceDescriptor(Context context, String serverKind) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);

        String encryptedDeviceDescriptor = sharedPref.getString("pref_pd", "");
        String clearDeviceDescriptor = CftvCrypto.decrypt(encryptedDeviceDescriptor, "Android", "Longse", serverKind);

        return clearDeviceDescriptor;
    }

    /**
     * Falls back to 1 when the state was never set or after removeBiometrics deleted the key.
     */
    public static Integer getBiometricState(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getInt("pref_biometric_state", 1);
    }

    /**
     * The Integer is unboxed for putInt, so a null state throws NullPointerException.
     */
    public static void setBiometricState(Context context, Integer state) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("pref_biometric_state", state);
        editor.apply();
    }

    public static void setBiometricLinkedEmail(Context context, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_biometric_linked_email", value);
        editor.apply();
    }

    /**
     * Removes the four keys in one editor and applies them together, so readers see them gone at
     * once and getBiometricState then returns 1. An exception during the edit is only logged.
     */
    public static void removeBiometrics(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        try {
            editor.remove("pref_pd");
            editor.remove("pref_biometric_linked_email");
            editor.remove("pref_biometric_state");
            editor.remove("pref_encrypt_when_changing_password");
            editor.apply();
        } catch (Exception e) {
            Log.e("PreferencesManager", "removeBiometrics: ", e);
        }
    }

    /**
     * "" when nothing was saved or after clearLastUserEmail.
     */
    public static String getLastUserEmail(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "APP_SETTINGS", Context.MODE_PRIVATE);

        return sharedPref.getString("last_user_email", "");
    }

    /**
     * Falls back to the system default notification sound URI, as a string, when no sound was
     * stored under alarm_with_sound.
     */
    public static String getAlarmSound(Context context) {
        Log.d("Notification", "getStringAlarmWithSound() called with: context = [" + context + "]");
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getString("alarm_with_sound", String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
    }

    /**
     * Same fallback as getAlarmSound, on its own key, so the two sounds are chosen independently.
     */
    public static String getSipPushNotificationSound(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getString("pref_sip_push_notification_sound", String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
    }

    /**
     * isFloorPlanReceiving reads this flag; a null Boolean throws NullPointerException on
     * unboxing.
     */
    public static void setFloorPlanDownloading(Context context, Boolean downloadingImage) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("pref_floor_plan_is_downloading_image", downloadingImage);
        editor.apply();
    }

    /** True while setFloorPlanDownloading has marked a floor plan image as being received. */
    public static boolean isFloorPlanReceiving(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("pref_floor_plan_is_downloading_image", false);
    }

    /**
     * Takes the position before the context, as saveLastPartitionId does.
     */
    public static void saveLastFloorPlan(int positionFloorPlan, Context context) {
        Log.d("Current partition", String.valueOf(positionFloorPlan));
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("last_floor_plan", positionFloorPlan);
        editor.apply();
    }

    /**
     * Always stores 1 under last_tab_active; the caller cannot choose a tab.
     */
    public static void saveLastActiveTab(Context context) {
        Log.d("Current Class", String.valueOf(1));
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("last_tab_active", 1);
        editor.apply();
    }

    public static void saveDvrAccountId(Context context, String serverKind, String accountId) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("dvr_account_id" + serverKind, accountId);
        editor.apply();

        // An empty id also overwrites this server's CFTV credentials with an all-empty set, so
        // clearing the id clears them too. A null id is written first, then throws
        // NullPointerException here.
        if (accountId.isEmpty()) {
            saveCftvCredentials(context, serverKind, new CFTVCredentialsImpl("", "", "", "", 0L, ""));
        }
    }

    /**
     * The "" default is the same value saveDvrAccountId treats as no account.
     */
    public static String getDvrAccountId(Context context, String serverKind) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getString("dvr_account_id" + serverKind, "");
    }

    /**
     * Stored as JSON under pref_cftv_credentials_ plus serverKind, with an underscore the other
     * per-server keys lack, e.g. serverKind "2" gives pref_cftv_credentials_2 but dvr_account_id2.
     * If toJSONString throws, nothing is written and the failure is only logged.
     */
    public static void saveCftvCredentials(Context context, String serverKind, CFTVCredentials credentials) {
        try {
            SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            String json = CFTVCredentialsImpl.toJSONString(credentials);
            editor.putString("pref_cftv_credentials_" + serverKind, json);
            editor.apply();
        } catch (Exception e) {
            Log.d("PreferencesManager", "error on parse CFTVCredentials to json string");
        }
    }

    /**
     * Read back by getCftvState, which returns null rather than "" when this was never saved.
     */
    public static void saveCftvState(Context context, String serverKind, String userState) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_cftv_state" + serverKind, userState);
        editor.apply();
    }

    /** The state saveCftvState stored for serverKind, or null when none was saved (the index picks no other entry). */
    public static String getCftvState(Context context, String serverKind, Integer index) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getString("pref_cftv_state" + serverKind, null);
    }

    public static void saveCognitoUserName(Context context, String serverKind, String cognitoUserName) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("cognito_user_name" + serverKind, cognitoUserName);
        editor.apply();
    }

    /**
     * "" when saveCognitoUserName has not stored a name for this server kind.
     */
    public static String getCognitoUserName(Context context, String serverKind) {

        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getString("cognito_user_name" + serverKind, "");
    }

    /**
     * Read back by getCognitoIdentityId under the same serverKind suffix.
     */
    public static void saveCognitoIdentityId(Context context, String serverKind, String cognitoIdentityId) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("cognito_identity_id" + serverKind, cognitoIdentityId);
        editor.apply();
    }

    /**
     * Stored per server kind; no getter in this class reads cognito_id_token.
     */
    public static void saveCognitoIdToken(Context context, String serverKind, String cognitoIdToken) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("cognito_id_token" + serverKind, cognitoIdToken);
        editor.apply();
    }

    /**
     * Records version "v1", the only value isLicenseAgreementAccepted counts.
     * setSoftwareLicenseAgreementAccepted writes the same key with any version, so storing "v2"
     * there makes isLicenseAgreementAccepted return false.
     */
    public static void setLicenseAgreementAccepted(Context context, String serverKind) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("pref_software_license_agreement" + serverKind, "v1");
        editor.apply();
    }

    /**
     * The "" default never equals "v1", so a server kind with no record counts as not accepted.
     */
    public static boolean isLicenseAgreementAccepted(Context context, String serverKind) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        String acceptedVersion = sharedPref.getString("pref_software_license_agreement" + serverKind, "");
        return acceptedVersion.equals("v1");
    }

    /**
     * One flag for the whole app, not per server kind like the acceptance itself.
     */
    public static void setLicenseAgreementDialogShown(Context context, boolean dialogShown) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("pref_software_license_agreement_dialog", dialogShown);
        editor.apply();
    }

    /**
     * Per-account flag, on by default: for account email E the key is pref_voice_commands_E, so
     * each account keeps its own setting.
     */
    public static Boolean isVoiceCommandsEnabled(Context context) {
        String userEmail = AccountUtils.getAccountEmail(context);
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("pref_voice_commands_" + userEmail, true);
    }

    /**
     * False until setDeviceIdAsUsed or storeUseDeviceId sets it; no method here sets it back to
     * false.
     */
    public static boolean isDeviceIdUsed(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        Log.d("PreferencesManager",
                "isDeviceIdUsed() = [" + sharedPref.getBoolean("device_id_used", false) + "]");
        return sharedPref.getBoolean("device_id_used", false);
    }

    /**
     * No getter in this class reads user_is_login.
     */
    public static void setUserLoggedIn(Context context, boolean isLoggedIn) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("user_is_login", isLoggedIn);
        editor.apply();
    }

    /**
     * Takes the partition before the context, as saveLastFloorPlan does.
     */
    public static void saveLastPartitionId(int lastPartition, Context context) {
        Log.d("Current partition", String.valueOf(lastPartition));
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("last_partition_id_zone", lastPartition);
        editor.apply();
    }

    /**
     * clearUserData stores "" here, and saveUserAccountId delegates to this method.
     */
    public static void setUserId(Context context, String userId) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("user_id", userId);
        editor.apply();
    }

    /** The home screen's name for setUserId: the account id kept in Cognito's custom:userAccountId. */
    public static void saveUserAccountId(Context context, String userAccountId) {
        setUserId(context, userAccountId);
    }

    /**
     * Keyed by the email current at the call, so it must run after saveAccountEmail to affect the
     * right account; a null Boolean throws NullPointerException on unboxing.
     */
    public static void setDoNotDisplaySubscriptionDialog(Context context, Boolean dontDisplayAgain) {
        String email = AccountUtils.getAccountEmail(context);
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("DO_NOT_DISPLAY_SUBSCRIPTION_DIALOG" + email, dontDisplayAgain);
        editor.apply();
    }

    /**
     * False for an account that never chose to hide the dialog, including a new address.
     */
    public static boolean isSubscriptionDialogHidden(Context context) {
        String email = AccountUtils.getAccountEmail(context);
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("DO_NOT_DISPLAY_SUBSCRIPTION_DIALOG" + email, false);
    }

    /**
     * Sets the four per-account alert flags to false in one apply; only the account whose email is
     * stored at the call is affected.
     */
    public static void clearSubscriptionAlerts(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String email = AccountUtils.getAccountEmail(context);

        editor.putBoolean("SHOULD_SHOW_EXPIRED_ALERT" + email, false);
        editor.putBoolean("SHOULD_SHOW_CANCELLED_ALERT" + email, false);
        editor.putBoolean("SHOULD_SHOW_CANCELLED_AND_EXPIRED_ALERT" + email, false);
        editor.putBoolean("SHOULD_SHOW_ON_GRACE_OR_ON_HOLD_ALERT" + email, false);

        editor.apply();
    }

    /**
     * getAppVersion and isMigrationComplete read this key back.
     */
    public static void saveCognitoAppVersion(Context context, String serverKind, String appVersion) {
        SharedPreferences sharedPref = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("cognito_app_version" + serverKind, appVersion);
        editor.apply();
    }

    /**
     * Same file and mode as the inline calls above, so values written either way are shared.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE);
    }

    /**
     * One edit and apply per call, so a caller that writes several keys through this helper gets
     * one background write for each.
     */
    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The synchronized methods here share the AccountUtils class lock, but most other methods take
     * no lock. A new email changes which keys every email-suffixed method uses from then on.
     */
    public static synchronized void saveAccountEmail(Context context, String email) {
        putString(context, "pref_account_email", email);
    }

    public static synchronized void saveAccountName(Context context, String accountName) {
        putString(context, "account_name", accountName);
    }

    public static synchronized void setLastUserEmail(Context context, String email) {
        putString(context, "last_user_email", email);
    }

    public static synchronized void saveUserPassword(Context context, String password) {
        putString(context, "user_password", password);
    }

    /**
     * "" when no version was saved for this server kind.
     */
    public static String getAppVersion(Context context, String serverKind) {
        return prefs(context).getString("cognito_app_version" + serverKind, "");
    }

    /**
     * The migration of the account's alarm stations stores app version "4.0.0" when it succeeds.
     */
    public static boolean isMigrationComplete(Context context, String serverKind) {
        // Exact match only: any other stored version, including the "" default, counts as not
        // migrated.
        return "4.0.0".equals(getAppVersion(context, serverKind));
    }

    /**
     * "" when saveCognitoIdentityId has not stored an id for this server kind.
     */
    public static String getCognitoIdentityId(Context context, String serverKind) {
        return prefs(context).getString("cognito_identity_id" + serverKind, "");
    }

    public static void saveCertiUrl(Context context, String serverKind, String url) {
        putString(context, "certi_url" + serverKind, url);
    }

    /**
     * The id of this installation, which the sign-in screen stores when it starts; an account
     * signed in here can reuse it until setDeviceIdAsUsed marks it taken.
     */
    public static String getAppId(Context context) {
        return prefs(context).getString("app_id", "");
    }

    /**
     * A one-way flag: isDeviceIdUsed returns true from then on.
     */
    public static void setDeviceIdAsUsed(Context context) {
        putBoolean(context, "device_id_used", true);
    }

    /** The home screen's name for setDeviceIdAsUsed. */
    public static void storeUseDeviceId(Context context) {
        setDeviceIdAsUsed(context);
    }

    public static void disableRefreshingOnHomeFragmentViewCreated(Context context) {
        putBoolean(context, "pref_refresh_on_home_view_created", false);
    }

    /**
     * 0 when no speed was stored; no method in this class writes pref_ptz_speed.
     */
    public static int getPtzSpeedState(Context context) {
        return prefs(context).getInt("pref_ptz_speed", 0);
    }

    public static void saveLastZoneActive(Context context, int zoneId) {
        prefs(context).edit().putInt("last_zone_active", zoneId).apply();
    }

    /**
     * False until setForceNotificationSubscriptionStatus stores true.
     */
    public static boolean hasToForceNotificationSubscription(Context context) {
        return prefs(context).getBoolean("pref_has_to_force_notification_subscription_fix", false);
    }

    public static void setForceNotificationSubscriptionStatus(Context context, boolean force) {
        putBoolean(context, "pref_has_to_force_notification_subscription_fix", force);
    }

    /**
     * Shares its key with setLicenseAgreementAccepted; only "v1" makes isLicenseAgreementAccepted
     * return true.
     */
    public static void setSoftwareLicenseAgreementAccepted(Context context, String serverKind, String contractVersion) {
        putString(context, "pref_software_license_agreement" + serverKind, contractVersion);
    }

    public static boolean isNotificationMigrationComplete(Context context) {
        return prefs(context).getBoolean("pref_notification_migration_complete", false);
    }

    /**
     * A one-way flag: no method here clears pref_notification_migration_complete.
     */
    public static void setNotificationMigrationCompletedSuccessfully(Context context) {
        putBoolean(context, "pref_notification_migration_complete", true);
    }

    public static boolean isLocationDenied(Context context) {
        return prefs(context).getBoolean("pref_location_denied", false);
    }

    /**
     * Only ever set to true; no method here clears it.
     */
    public static void setLocationDenied(Context context) {
        putBoolean(context, "pref_location_denied", true);
    }

    public static boolean isFirstTimeChecked(Context context) {
        return prefs(context).getBoolean("pref_first_time_checked", false);
    }

    /**
     * Only ever set to true; isFirstTimeChecked stays true afterwards.
     */
    public static void saveFirstTimeAsChecked(Context context) {
        putBoolean(context, "pref_first_time_checked", true);
    }

    /**
     * Returned as stored, with no parsing, or "" when unset.
     */
    public static String getSubscriptionExpirationDate(Context context) {
        return prefs(context).getString("pref_subscription_expiration_date", "");
    }

    public static void setSubscriptionExpirationDate(Context context, String date) {
        putString(context, "pref_subscription_expiration_date", date);
    }

    public static String getPurchaseSubscription(Context context) {
        return prefs(context).getString("pref_purchase_subscription", "");
    }

    /**
     * Stored as given; clearPreferences writes "" here.
     */
    public static void savePurchaseSubscription(Context context, String json) {
        putString(context, "pref_purchase_subscription", json);
    }

    /**
     * Keyed by the current account email, like the alert flags cleared by clearSubscriptionAlerts.
     */
    public static void setSubscriptionStatusNotified(Context context, boolean notified) {
        putBoolean(context, "pref_subscription_status_notified" + getAccountEmail(context), notified);
    }

    public static String getLastSubscriptionToken(Context context) {
        return prefs(context).getString("pref_subscription_token", "");
    }

    public static void saveSubscriptionToken(Context context, String token) {
        putString(context, "pref_subscription_token", token);
    }

    /**
     * After a plan change the subscription alerts and the notified flag start over for the new plan.
     */
    public static void updatePreferences(Context context) {
        // Both steps key off the email stored at the call, so they reset the flags of the account
        // signed in at that moment.
        clearSubscriptionAlerts(context);
        setSubscriptionStatusNotified(context, false);
    }

    /**
     * Forgets who is signed in: account email, name, password and user id.
     */
    public static synchronized void clearUserData(Context context) {
        // The last user email and the email-suffixed flags stay in place, so saveLastUserEmail has
        // to run before this to keep the address.
        clearAccountEmail(context);
        saveAccountName(context, "");
        clearUserPassword(context);
        setUserId(context, "");
    }

    /**
     * Forgets the alarm station the app was connected to.
     */
    public static void clearStations(Context context) {
        // Writes "" instead of removing the key, so a later read returns "".
        putString(context, "pref_alarm_station_connected", "");
    }

    /**
     * Resets the session's subscription state, so the next account starts without it.
     */
    public static void clearPreferences(Context context) {
        // Must run while the account email is still stored: after clearUserData,
        // clearSubscriptionAlerts would write keys with an empty email suffix and leave the
        // account's own flags set.
        clearSubscriptionAlerts(context);
        savePurchaseSubscription(context, "");
        saveSubscriptionToken(context, "");
    }
}
