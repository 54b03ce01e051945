/*
 * Tests TvInputSourceUtils against a TvMenuProvider that each test registers fresh with three
 * inputs. Each library call is checked both through the library and by asking the provider
 * directly. Besides the normal listing, switching and lock round trips, it counts provider
 * releases per call. It also checks that null arguments, a missing provider and an empty input
 * list leave the caller's list and the provider's state as expected.
 */
package com.obratro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IContentProvider;
import android.os.Bundle;

import com.obratro.tvmenu.TvMenuProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvInputSourceUtilsTest {
    /**
     * Added first in startTvMenu, so it is the current input at the start of every test; ids 5, 1
     * and 0 are what equality and the provider's lock set go by.
     */
    private final InputSource hdmi = new InputSource(5, InputSource.INPUT_TYPE_HDMI, 1, "HDMI 1");
    private final InputSource dtv = new InputSource(1, InputSource.INPUT_TYPE_DTV, InputSource.DTV_TYPE_DVBT, "DTV");
    private final InputSource atv = new InputSource(0, InputSource.INPUT_TYPE_ATV, "ATV");
    private final Context context = RuntimeEnvironment.getApplication();
    private TvMenuProvider tvMenu;

    @Before
    public void startTvMenu() {
        // Runs before each test, so every test starts from a new provider with no locks set and
        // HDMI 1 current.
        tvMenu = Robolectric.setupContentProvider(TvMenuProvider.class, "com.obratro.tvmenu");
        tvMenu.addInputSource(hdmi);
        tvMenu.addInputSource(dtv);
        tvMenu.addInputSource(atv);
    }

    /** Calls the TV menu directly, beside the library, to set or read its state; returns the reply's key. */
    private boolean askTvMenu(String method, InputSource target, String key, boolean value) {
        Bundle extras = new Bundle();
        extras.putParcelable("target_input", target);
        extras.putBoolean(key, value);
        // For set methods the provider reads the boolean from extras and puts nothing in the
        // reply, so the result is false and ignored. For get methods the sent value plays no part
        // and the reply carries the provider's state.
        return tvMenu.call("com.obratro.tvmenu", method, null, extras).getBoolean(key);
    }

    @Test
    public void listsInputsAndCurrentOne() {
        // Preloading NONE shows that the call replaces the list's contents instead of appending to
        // them.
        List<InputSource> list = new ArrayList<>(List.of(InputSource.INPUT_SOURCE_NONE));
        InputSource current = TvInputSourceUtils.getInputSourceList(context, list);
        // The provider returns inputs in the order they were added, unsorted.
        assertEquals(List.of(hdmi, dtv, atv), list);
        assertEquals("HDMI 1", current.getInputName());
    }

    @Test
    public void changesInput() {
        TvInputSourceUtils.changeInputSource(context, dtv);
        // A null list is accepted when only the returned current input is wanted.
        assertEquals("DTV", TvInputSourceUtils.getInputSourceList(context, null).getInputName());
    }

    @Test
    public void readsUserLock() {
        // Setting the state through the provider directly keeps this read test independent of the
        // library's setter.
        askTvMenu(TvInputSourceUtils.CALL_METHOD_SET_USER_LOCK_ENABLED, null, "user_lock_enabled", true);
        assertTrue(TvInputSourceUtils.isUserLockEnabled(context));
    }

    @Test
    public void setsUserLock() {
        TvInputSourceUtils.setUserLockEnabled(context, true);
        // Sending the opposite value shows the answer comes from the provider's state, not from
        // what was sent.
        assertTrue(askTvMenu(TvInputSourceUtils.CALL_METHOD_GET_USER_LOCK_ENABLED, null, "user_lock_enabled", false));
        TvInputSourceUtils.setUserLockEnabled(context, false);
        assertFalse(askTvMenu(TvInputSourceUtils.CALL_METHOD_GET_USER_LOCK_ENABLED, null, "user_lock_enabled", true));
    }

    @Test
    public void readsInputLock() {
        askTvMenu(TvInputSourceUtils.CALL_METHOD_SET_INPUT_SOURCE_LOCKED, dtv, "input_source_locked", true);
        assertTrue(TvInputSourceUtils.isInputSourceLocked(context, dtv));
        // Locks are held per input id, so locking DTV leaves ATV unlocked.
        assertFalse(TvInputSourceUtils.isInputSourceLocked(context, atv));
    }

    @Test
    public void locksAndUnlocksInput() {
        TvInputSourceUtils.setInputSourceLocked(context, dtv, true);
        assertTrue(askTvMenu(TvInputSourceUtils.CALL_METHOD_GET_INPUT_SOURCE_LOCKED, dtv, "input_source_locked", false));
        TvInputSourceUtils.setInputSourceLocked(context, dtv, false);
        assertFalse(askTvMenu(TvInputSourceUtils.CALL_METHOD_GET_INPUT_SOURCE_LOCKED, dtv, "input_source_locked", true));
    }

    @Test
    public void eachCallReleasesTheProviderItAcquired() {
        // A one-element array is used because the anonymous resolver can only capture effectively
        // final locals, yet it must count.
        int[] released = {0};
        // Counts releaseProvider calls; each library call below must raise the count by exactly
        // one.
        ContentResolver resolver = new ContentResolver(context) {
            @Override protected IContentProvider acquireProvider(Context c, String name) { return null; }
            @Override public boolean releaseProvider(IContentProvider provider) { return ++released[0] > 0; }
            @Override protected IContentProvider acquireUnstableProvider(Context c, String name) { return null; }
            @Override public boolean releaseUnstableProvider(IContentProvider provider) { return false; }
            @Override public void unstableProviderDied(IContentProvider provider) { }
        };
        // Only the content resolver is swapped; everything else delegates to the application
        // context.
        Context counting = new ContextWrapper(context) {
            @Override public ContentResolver getContentResolver() { return resolver; }
        };

        TvInputSourceUtils.getInputSourceList(counting, null);
        assertEquals(1, released[0]);
        TvInputSourceUtils.changeInputSource(counting, dtv);
        assertEquals(2, released[0]);
        TvInputSourceUtils.isUserLockEnabled(counting);
        assertEquals(3, released[0]);
        TvInputSourceUtils.setUserLockEnabled(counting, true);
        assertEquals(4, released[0]);
        TvInputSourceUtils.isInputSourceLocked(counting, dtv);
        assertEquals(5, released[0]);
        TvInputSourceUtils.setInputSourceLocked(counting, dtv, true);
        assertEquals(6, released[0]);
    }

    @Test
    public void nullContextOrSourceGivesNullOrFalseAndCallsNothing() {
        // State is set first so the final asserts can show that the calls with null arguments
        // changed none of it.
        TvInputSourceUtils.setUserLockEnabled(context, true);
        TvInputSourceUtils.setInputSourceLocked(context, dtv, true);
        List<InputSource> list = new ArrayList<>(List.of(atv));

        assertNull(TvInputSourceUtils.getInputSourceList(null, list));
        // With a null context the caller's list is left as it was, not cleared.
        assertEquals(List.of(atv), list);
        assertFalse(TvInputSourceUtils.isUserLockEnabled(null));
        assertFalse(TvInputSourceUtils.isInputSourceLocked(null, dtv));
        assertFalse(TvInputSourceUtils.isInputSourceLocked(context, null));
        TvInputSourceUtils.changeInputSource(context, null);
        TvInputSourceUtils.setUserLockEnabled(null, false);
        TvInputSourceUtils.setInputSourceLocked(null, dtv, false);

        // HDMI 1 is still current and both locks are still set, so no null-argument call changed
        // the provider.
        assertEquals(hdmi, TvInputSourceUtils.getInputSourceList(context, null));
        assertTrue(TvInputSourceUtils.isUserLockEnabled(context));
        assertTrue(TvInputSourceUtils.isInputSourceLocked(context, dtv));
    }

    @Test
    public void withoutProviderListStaysAsItWas() {
        // Resetting drops every registered provider, so the authority resolves to nothing; the
        // call must then return null and keep the list.
        ShadowContentResolver.reset();
        List<InputSource> list = new ArrayList<>(List.of(atv));
        assertNull(TvInputSourceUtils.getInputSourceList(context, list));
        assertEquals(List.of(atv), list);
    }

    @Test
    public void emptyInputListEmptiesCallersList() {
        // A second provider registered under the same authority replaces the seeded one. With no
        // inputs added, its current input is null and its list is empty, so the caller's list ends
        // up empty.
        tvMenu = Robolectric.setupContentProvider(TvMenuProvider.class, "com.obratro.tvmenu");
        List<InputSource> list = new ArrayList<>(List.of(atv));
        assertNull(TvInputSourceUtils.getInputSourceList(context, list));
        assertTrue(list.isEmpty());
    }
}
