/*
 * Stand-in for the TV menu app's content provider (authority com.obratro.tvmenu). That app runs on
 * the TV and can't be had here; this one keeps the inputs, the current input and the locks in
 * memory and answers TvInputSourceUtils' calls from them. On a TV the inputs come from the
 * hardware; here whoever starts the provider adds them with addInputSource.
 */
package com.obratro.tvmenu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.obratro.tv.InputSource;
import com.obratro.tv.TvInputSourceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TvMenuProvider extends ContentProvider {
    private static final String PARAMS_CURRENT_INPUT = "current_input";
    private static final String PARAMS_TARGET_INPUT = "target_input";
    private static final String PARAMS_INPUT_LIST = "input_list";
    private static final String PARAMS_USER_LOCK_ENABLED = "user_lock_enabled";
    private static final String PARAMS_INPUT_SOURCE_LOCKED = "input_source_locked";

    private final ArrayList<InputSource> inputSources = new ArrayList<>();
    private InputSource currentInputSource;
    private boolean userLockEnabled;
    /** Locked inputs by input id. */
    private final Set<Integer> lockedInputIds = new HashSet<>();

    /** Adds one of the TV's inputs; the first one added is the current input until a change. */
    public void addInputSource(InputSource inputSource) {
        inputSources.add(inputSource);
        if (currentInputSource == null)
            currentInputSource = inputSource;
    }

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        Bundle reply = new Bundle();
        InputSource target = null;
        if (extras != null) {
            extras.setClassLoader(InputSource.class.getClassLoader());
            target = extras.getParcelable(PARAMS_TARGET_INPUT);
        }

        switch (method) {
            case TvInputSourceUtils.CALL_METHOD_LIST_INPUTS:
                reply.putParcelable(PARAMS_CURRENT_INPUT, currentInputSource);
                reply.putParcelableArrayList(PARAMS_INPUT_LIST, new ArrayList<>(inputSources));
                return reply;
            case TvInputSourceUtils.CALL_METHOD_CHANGE_INPUT:
                int index = inputSources.indexOf(target);
                if (index >= 0)
                    currentInputSource = inputSources.get(index);
                return reply;
            case TvInputSourceUtils.CALL_METHOD_GET_USER_LOCK_ENABLED:
                reply.putBoolean(PARAMS_USER_LOCK_ENABLED, userLockEnabled);
                return reply;
            case TvInputSourceUtils.CALL_METHOD_SET_USER_LOCK_ENABLED:
                userLockEnabled = extras.getBoolean(PARAMS_USER_LOCK_ENABLED);
                return reply;
            case TvInputSourceUtils.CALL_METHOD_GET_INPUT_SOURCE_LOCKED:
                reply.putBoolean(PARAMS_INPUT_SOURCE_LOCKED, lockedInputIds.contains(target.getInputId()));
                return reply;
            case TvInputSourceUtils.CALL_METHOD_SET_INPUT_SOURCE_LOCKED:
                if (extras.getBoolean(PARAMS_INPUT_SOURCE_LOCKED))
                    lockedInputIds.add(target.getInputId());
                else
                    lockedInputIds.remove(target.getInputId());
                return reply;
            default:
                return super.call(authority, method, arg, extras);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
