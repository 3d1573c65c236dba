/*
 * Keeps one process-wide instance that stores ids and a counter in a private SharedPreferences
 * file. initInstance must run with a Context before getInstance is used; each setter writes one
 * key, and each getter reads it back or falls back to a default when the key was never written.
 */
package com.example.alldatarecoveryfevery.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

public class MyAppConfig {
    /**
     * Set by the first initInstance call and never replaced afterwards.
     */
    private static MyAppConfig ourInstance;

    private Context mContext;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    public Typeface tfAppDefault;

    /**
     * A null context returns early, leaving the preferences, editor and typeface fields null. The
     * file name is the package name plus a suffix, e.g. package a.b gives a.b_preferences.
     */
    private MyAppConfig(Context mContext) {
        if(mContext == null) {
            return;
        }

        this.mContext = mContext;
        this.sharedPref = mContext.getSharedPreferences(
                mContext.getApplicationInfo().packageName + "_preferences", Context.MODE_PRIVATE);
        this.editor = this.sharedPref.edit();
        this.tfAppDefault = Typeface.DEFAULT;
    }

    /**
     * Only the first call creates the instance; later calls are ignored even with a different
     * context, and a first call with null still fixes the instance.
     */
    public static void initInstance(Context mContext) {
        if (ourInstance == null) {
            ourInstance = new MyAppConfig(mContext);
        }
    }

    /**
     * Returns null if initInstance has not run yet.
     */
    public static MyAppConfig getInstance() {
        return ourInstance;
    }


    /**
     * Every setter shares the one editor created in the constructor, and commit writes the change
     * to disk synchronously before the method returns.
     */
    public void setRealAppId(String app_id) {
        editor.putString("real_app_id", app_id);
        editor.commit();
        editor.apply();
    }

    public String getRealAppId() {
        return sharedPref.getString("real_app_id", "YOUR_ADMOB_APP_ID");
    }

    public void setRealInterstitialId(String ad_id) {
        editor.putString("real_Interstitial_id", ad_id);
        editor.commit();
        editor.apply();
    }

    public String getRealInterstitialId() {
        // Unset ids read back as an empty string, unlike the app id, whose getter has a fixed
        // non-empty default.
        return sharedPref.getString("real_Interstitial_id", "");
    }


    public void setRealNativeId(String ad_id) {
        editor.putString("real_Native_id", ad_id);
        editor.commit();
        editor.apply();
    }

    public String getRealNativeId() {
        return sharedPref.getString("real_Native_id", "");
    }

    public void setRealBannerId(String ad_id) {
        editor.putString("real_Banner_id", ad_id);
        editor.commit();
        editor.apply();
    }

    public String getRealBannerId() {
        return sharedPref.getString("real_Banner_id", "");
    }

    public void setRealCollapsibleBannerId(String ad_id) {
        editor.putString("real_Collapsible_Banner_id", ad_id);
        editor.commit();
        editor.apply();
    }

    public String getRealCollapsibleBannerId() {
        return sharedPref.getString("real_Collapsible_Banner_id", "");
    }

    public void setRealAppOpenId(String ad_id) {
        editor.putString("real_AppOpen_id", ad_id);
        editor.commit();
        editor.apply();
    }

    public String getRealAppOpenId() {
        return sharedPref.getString("real_AppOpen_id", "");
    }

    public void setRealSplashIntId(String ad_id) {
        editor.putString("real_SplashInt_id", ad_id);
        editor.commit();
        editor.apply();
    }

    public String getRealSplashIntId() {
        return sharedPref.getString("real_SplashInt_id", "");
    }





    public void setCount(int count) {
        editor.putInt("count", count);
        editor.commit();
        editor.apply();
    }

    public int getCount() {
        // Returns 0 until setCount has stored a value.
        return sharedPref.getInt("count", 0);
    }


}
