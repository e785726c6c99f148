/*
 * Stores app settings as strings and booleans in one private SharedPreferences file, with typed
 * save/load pairs layered on the generic setValue and getValue. getInstance keeps one lazily
 * created instance in the static field self, and removeAll writes through that field, so
 * getInstance must run before removeAll. Every write commits at once through a single editor
 * created in the constructor.
 */
package com.belberen.ian.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class RecordManagement {

    private static final String PREFERENCE_NAME     = "TheGRIDAndroid";

    public final String ITEM_AUTO_LOGIN             = "AutoLogin";
    public final String ITEM_DEVICE_ID              = "DeviceId";
    public final String ITEM_REGISTRATION_ID        = "RegistrationId";
    public final String ITEM_IS_GPS_ENABLED         = "GPSEnabled";
    public final String ITEM_IS_PUSH_ENABLED        = "PushEnabled";
    public final String ITEM_NOTIFICATION_ID        = "NotificationId";

    public static RecordManagement self;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Uses the application context, so the shared instance holds no Activity.
     */
    public RecordManagement(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    /**
     * Resets four items; PushEnabled and NotificationId keep their values. Throws a
     * NullPointerException if self is still null.
     */
    public void removeAll(){
        RecordManagement.self.saveAutoLogin(false);
        RecordManagement.self.saveDeviceId("");
        RecordManagement.self.saveIsGPSEnabled(false);
        RecordManagement.self.saveRegistrationId("");
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static RecordManagement getInstance(Context context){
        if (RecordManagement.self == null){
            RecordManagement.self = new RecordManagement(context);
        } else {
            return RecordManagement.self;
        }

        return RecordManagement.self;
    }

    public SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

    /**
     * A null value is refused, so saving null leaves the old entry in place; commit writes
     * synchronously before returning.
     */
    public boolean setValue(String field, String value ){

        if (field != null && value != null && !field.equals("")){
            editor.putString(field, value);
            editor.commit();
            return true;
        }
        else {
            return false;
        }
    }

    public boolean setValue(String field, boolean value ){

        if (field != null && !field.equals("")){
            editor.putBoolean(field, value);
            editor.commit();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * An empty or null field name yields null, not defaultValue, unlike the boolean overload,
     * which returns defaultValue.
     */
    public String getValue(String field, String defaultValue){

        if (field != null && !field.equals("")){

            return sharedPreferences.getString(field, defaultValue);
        }

        return null;
    }

    public boolean getValue(String field, boolean defaultValue){

        if (field != null && !field.equals("")){

            return sharedPreferences.getBoolean(field, defaultValue);
        }

        return defaultValue;
    }

    public void removeValue(String field){

        editor.remove(field);
        editor.commit();
    }

    public void saveAutoLogin(boolean value){
        setValue(this.ITEM_AUTO_LOGIN, value);
    }

    public boolean loadAutoLogin(){
        return getValue(this.ITEM_AUTO_LOGIN, false);
    }

    public void saveDeviceId(String value){
        setValue(this.ITEM_DEVICE_ID, value);
    }

    public String loadDeviceId(){
        return getValue(this.ITEM_DEVICE_ID, "");
    }

    public void saveRegistrationId(String value){
        setValue(this.ITEM_REGISTRATION_ID, value);
    }

    public String loadRegistrationId(){
        return getValue(this.ITEM_REGISTRATION_ID, "");
    }

    public void saveIsGPSEnabled(boolean value){
        setValue(this.ITEM_IS_GPS_ENABLED, value);
    }

    public boolean loadIsGPSEnabled(){
        return getValue(this.ITEM_IS_GPS_ENABLED, false);
    }

    public void saveIsPushEnabled(boolean value){
        setValue(this.ITEM_IS_PUSH_ENABLED, value);
    }

    public boolean loadIsPushEnabled(){
        return true;
    }

    public void saveNotificationId(int value){
        setValue(this.ITEM_NOTIFICATION_ID, String.valueOf(value));
    }

    /**
     * Stored as text by saveNotificationId; defaults to 1 when absent, and a non-numeric stored
     * value makes Integer.valueOf throw NumberFormatException.
     */
    public int loadNotificationId(){
        return Integer.valueOf(getValue(ITEM_NOTIFICATION_ID, "1"));
    }
}
