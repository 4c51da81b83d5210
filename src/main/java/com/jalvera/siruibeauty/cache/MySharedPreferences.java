/*
 * Wraps an Android SharedPreferences store with typed setValue and getValue overloads, each taking
 * either a string key or a string resource id that is resolved through the held Context. A lazily
 * created shared instance backed by the default preferences serves the getInstance callers, while
 * the public constructors build separate instances over a named file or a given SharedPreferences.
 * Every write is committed at once, so the value is stored before the setter returns.
 */
package com.jalvera.siruibeauty.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.xutils.x;

public class MySharedPreferences {
    public static final String SHARE_TAG = "JalveRa_SharedPreferences";
    private static MySharedPreferences mySharedPreferences;

    public static MySharedPreferences getInstance() {
        // Uses the xUtils application, so x.Ext.init must have run, as SRMobileApplication does
        // first in onCreate.
        return getInstance(x.app().getApplicationContext());
    }

    public static MySharedPreferences getInstance(Context context) {
        // The Context passed on the first call is kept for the rest of the process, and later
        // calls ignore their argument.
        if (mySharedPreferences == null) {
            mySharedPreferences = new MySharedPreferences(context);
        }
        return mySharedPreferences;
    }

    private Context context;
    private SharedPreferences sp = null;
    /**
     * One Editor is created in the constructor and reused for every write, with each setter
     * committing right after its put.
     */
    private SharedPreferences.Editor edit = null;

    // instance backed by the default SharedPreferences
    public MySharedPreferences(Context context) {
        this(context, PreferenceManager.getDefaultSharedPreferences(context));
    }

    // instance backed by a named SharedPreferences file
    public MySharedPreferences(Context context, String prefFileName) {
        this(context, context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE));
    }

    // instance backed by the given SharedPreferences
    public MySharedPreferences(Context context, SharedPreferences sp) {
        this.context = context;
        this.sp = sp;
        this.edit = sp.edit();
    }

    // set boolean
    public void setValue(String key, boolean value) {
        edit.putBoolean(key, value);
        // commit writes to storage synchronously before returning, so the value is on disk by the
        // time a later process start reads it.
        edit.commit();
    }

    /**
     * key is a string resource id resolved with getString, so an id that is not a string resource
     * throws Resources.NotFoundException.
     */
    public void setValue(int key, boolean value) {
        setValue(context.getString(key), value);
    }

    // set float
    public void setValue(String key, float value) {
        edit.putFloat(key, value);
        edit.commit();
    }

    public void setValue(int key, float value) {
        setValue(context.getString(key), value);
    }

    // set int
    public void setValue(String key, int value) {
        edit.putInt(key, value);
        edit.commit();
    }

    public void setValue(int key, int value) {
        setValue(context.getString(key), value);
    }

    // set long
    public void setValue(String key, long value) {
        edit.putLong(key, value);
        edit.commit();
    }

    public void setValue(int key, long value) {
        setValue(context.getString(key), value);
    }

    // set string
    public void setValue(String key, String value) {
        edit.putString(key, value);
        edit.commit();
    }

    public void setValue(int key, String value) {
        setValue(context.getString(key), value);
    }

    // uniform get boolean
    public boolean getValue(String key, boolean defValue) {
        // The typed SharedPreferences getters throw ClassCastException when the key was stored
        // with a different type, so each key must keep a single type.
        return sp.getBoolean(key, defValue);
    }

    public boolean getValue(int key, boolean defValue) {
        return getValue(context.getString(key), defValue);
    }

    // uniform get float
    public float getValue(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public float getValue(int key, float defValue) {
        return getValue(context.getString(key), defValue);
    }

    // uniform get int
    public int getValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public int getValue(int key, int defValue) {
        return getValue(context.getString(key), defValue);
    }

    // uniform get long
    public long getValue(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public long getValue(int key, long defValue) {
        return getValue(context.getString(key), defValue);
    }

    // uniform get string
    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public String getValue(int key, String defValue) {
        return getValue(context.getString(key), defValue);
    }

    // remove
    public void remove(String key) {
        // Removing a key that is absent leaves the store unchanged.
        edit.remove(key);
        edit.commit();
    }

    // clear
    public void clear() {
        // On the shared instance this empties the whole default preferences file, including the
        // account and password keys that autoLogin reads.
        edit.clear();
        edit.commit();
    }
}
