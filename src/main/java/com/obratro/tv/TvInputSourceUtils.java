/*
 * Talks to a content provider to list TV inputs, switch the current input, and read or set a
 * global user lock and per-input locks. Every method follows one path: check arguments, acquire
 * the provider from CONTENT_URI, make one call with a method name and a Bundle, then release the
 * provider in finally. InputSource values travel inside Bundles as Parcelables, so each Bundle
 * that holds them gets InputSource's class loader. A null context, a missing provider, a null
 * reply or a RemoteException all end as null, false or no action, with the exception logged at
 * debug level.
 */
package com.obratro.tv;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.internal.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class TvInputSourceUtils {
    private static final String TAG = "TvInputSourceUtils";

    private static final String AUTHORITY = "com.obratro.tvmenu";
    /**
     * Used only to locate and acquire the provider; each call then names the provider through
     * AUTHORITY.
     */
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "tvsettings");

    /**
     * Passed as the method argument of IContentProvider.call; the provider chooses the operation
     * from this string.
     */
    public static final String CALL_METHOD_LIST_INPUTS = "list_inputs";
    public static final String CALL_METHOD_CHANGE_INPUT = "change_input";
    public static final String CALL_METHOD_GET_USER_LOCK_ENABLED = "get_user_lock_enabled";
    public static final String CALL_METHOD_SET_USER_LOCK_ENABLED = "set_user_lock_enabled";
    public static final String CALL_METHOD_GET_INPUT_SOURCE_LOCKED = "get_input_source_locked";
    public static final String CALL_METHOD_SET_INPUT_SOURCE_LOCKED = "set_input_source_locked";

    /**
     * Bundle keys shared by requests and replies; PARAMS_TARGET_INPUT names the input in every
     * per-input request.
     */
    private static final String PARAMS_CURRENT_INPUT = "current_input";
    private static final String PARAMS_TARGET_INPUT = "target_input";
    private static final String PARAMS_INPUT_LIST = "input_list";
    private static final String PARAMS_USER_LOCK_ENABLED = "user_lock_enabled";
    private static final String PARAMS_INPUT_SOURCE_LOCKED = "input_source_locked";

    private TvInputSourceUtils() { }


    /**
     * Returns the current input from the reply and, when inputSourceList is non-null, replaces its
     * contents with the reported inputs. On any failure it returns null and leaves the caller's
     * list untouched, because the list is cleared only after a non-null reply arrives.
     */
    public static InputSource getInputSourceList(Context context, List<InputSource> inputSourceList) {
        if (context == null)
            return null;

        ContentResolver cr = context.getContentResolver();
        IContentProvider provider = cr.acquireProvider(CONTENT_URI);
        if (provider == null)
            return null;

        try {
            Bundle bundle = provider.call(cr.getAttributionSource(), AUTHORITY, CALL_METHOD_LIST_INPUTS, null, null);
            if (bundle == null)
                return null;

            // Must come before the getParcelable calls so the Bundle can load InputSource and its
            // CREATOR while unparceling.
            bundle.setClassLoader(InputSource.class.getClassLoader());
            InputSource currentInputSource = bundle.getParcelable(PARAMS_CURRENT_INPUT);
            ArrayList<InputSource> inputSources = bundle.getParcelableArrayList(PARAMS_INPUT_LIST);
            if (inputSourceList != null) {
                inputSourceList.clear();
                // ArrayUtils.isEmpty is also true for a null list, so a reply without the input
                // list leaves inputSourceList empty.
                if (!ArrayUtils.isEmpty(inputSources))
                    inputSourceList.addAll(inputSources);
            }

            return currentInputSource;
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            // Runs on every path after a successful acquire, including the returns inside the try
            // block.
            cr.releaseProvider(provider);
        }

        return null;
    }


    public static void changeInputSource(Context context, InputSource inputSource) {
        if (context == null || inputSource == null)
            return;

        ContentResolver cr = context.getContentResolver();
        IContentProvider provider = cr.acquireProvider(CONTENT_URI);
        if (provider == null)
            return;

        Bundle bundle = new Bundle();
        bundle.setClassLoader(InputSource.class.getClassLoader());
        bundle.putParcelable(PARAMS_TARGET_INPUT, inputSource);
        try {
            // The reply is ignored, so callers get no confirmation that the input actually
            // changed.
            provider.call(cr.getAttributionSource(), AUTHORITY, CALL_METHOD_CHANGE_INPUT, null, bundle);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            cr.releaseProvider(provider);
        }
    }


    public static boolean isUserLockEnabled(Context context) {
        if (context == null)
            return false;

        ContentResolver cr = context.getContentResolver();
        IContentProvider provider = cr.acquireProvider(CONTENT_URI);
        if (provider == null)
            return false;

        try {
            Bundle bundle = provider.call(cr.getAttributionSource(), AUTHORITY, CALL_METHOD_GET_USER_LOCK_ENABLED, null, null);
            if (bundle == null)
                return false;

            // A reply without the key counts as disabled.
            return bundle.getBoolean(PARAMS_USER_LOCK_ENABLED, false);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            cr.releaseProvider(provider);
        }

        return false;
    }


    public static void setUserLockEnabled(Context context, boolean enable) {
        if (context == null)
            return;

        ContentResolver cr = context.getContentResolver();
        IContentProvider provider = cr.acquireProvider(CONTENT_URI);
        if (provider == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putBoolean(PARAMS_USER_LOCK_ENABLED, enable);
        try {
            provider.call(cr.getAttributionSource(), AUTHORITY, CALL_METHOD_SET_USER_LOCK_ENABLED, null, bundle);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            cr.releaseProvider(provider);
        }
    }


    public static boolean isInputSourceLocked(Context context, InputSource inputSource) {
        if (context == null || inputSource == null)
            return false;

        ContentResolver cr = context.getContentResolver();
        IContentProvider provider = cr.acquireProvider(CONTENT_URI);
        if (provider == null)
            return false;

        Bundle bundle = new Bundle();
        bundle.setClassLoader(InputSource.class.getClassLoader());
        bundle.putParcelable(PARAMS_TARGET_INPUT, inputSource);
        try {
            // The request Bundle variable is reused to hold the reply, which is then read for the
            // lock flag.
            bundle = provider.call(cr.getAttributionSource(), AUTHORITY, CALL_METHOD_GET_INPUT_SOURCE_LOCKED, null, bundle);
            if (bundle == null)
                return false;

            // Bundle.getBoolean without a default returns false when the key is missing, so an
            // incomplete reply reads as unlocked.
            return bundle.getBoolean(PARAMS_INPUT_SOURCE_LOCKED);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            cr.releaseProvider(provider);
        }

        return false;
    }

    public static void setInputSourceLocked(Context context, InputSource inputSource, boolean lock) {
        if (context == null || inputSource == null)
            return;

        ContentResolver cr = context.getContentResolver();
        IContentProvider provider = cr.acquireProvider(CONTENT_URI);
        if (provider == null)
            return;

        Bundle bundle = new Bundle();
        bundle.setClassLoader(InputSource.class.getClassLoader());
        bundle.putParcelable(PARAMS_TARGET_INPUT, inputSource);
        // The target input and the desired lock state travel together in one Bundle.
        bundle.putBoolean(PARAMS_INPUT_SOURCE_LOCKED, lock);
        try {
            provider.call(cr.getAttributionSource(), AUTHORITY, CALL_METHOD_SET_INPUT_SOURCE_LOCKED, null, bundle);
        } catch (RemoteException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            cr.releaseProvider(provider);
        }
    }
}
