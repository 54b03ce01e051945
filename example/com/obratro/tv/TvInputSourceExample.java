/*
 * Drives TvInputSourceUtils end to end against a TvMenuProvider registered in Robolectric,
 * printing results instead of asserting them. It seeds four inputs, then lists them and the
 * current one. It switches to the first input in sort order, then toggles the user lock and the
 * lock on the current input, printing each value before and after so the output shows the change.
 */
package com.obratro.tv;

import android.content.Context;

import com.obratro.tvmenu.TvMenuProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the host: Robolectric is the Android device, the stand-in in stubs/ is the TV menu app.
 * Run it with: mvn -B test -Dtest=TvInputSourceExample
 */
@RunWith(RobolectricTestRunner.class)
public class TvInputSourceExample {
    @Test
    public void run() {
        // Registering under this authority makes the library's calls reach this provider instance,
        // which keeps every value in memory.
        TvMenuProvider tvMenu = Robolectric.setupContentProvider(TvMenuProvider.class, "com.obratro.tvmenu");
        // HDMI 1 is added first, so the provider reports it as the current input until a change.
        tvMenu.addInputSource(new InputSource(3, InputSource.INPUT_TYPE_HDMI, 1, "HDMI 1"));
        tvMenu.addInputSource(new InputSource(1, InputSource.INPUT_TYPE_DTV, InputSource.DTV_TYPE_DVBT, "DTV"));
        tvMenu.addInputSource(new InputSource(0, InputSource.INPUT_TYPE_ATV, "ATV"));
        tvMenu.addInputSource(new InputSource(2, InputSource.INPUT_TYPE_AV, "AV"));
        Context context = RuntimeEnvironment.getApplication();

        List<InputSource> inputs = new ArrayList<>();
        InputSource current = TvInputSourceUtils.getInputSourceList(context, inputs);
        // Sorting uses InputSource's own order (type, then secondary type, then name), so
        // inputs.get(0) is whichever input sorts first, not the first one added.
        Collections.sort(inputs);
        System.out.println("inputs: " + inputs);
        System.out.println("current input: " + current);

        TvInputSourceUtils.changeInputSource(context, inputs.get(0));
        // Passing the same list refills it in the provider's order, which drops the sort.
        current = TvInputSourceUtils.getInputSourceList(context, inputs);
        System.out.println("current input after the switch: " + current);

        System.out.println("user lock: " + TvInputSourceUtils.isUserLockEnabled(context));
        TvInputSourceUtils.setUserLockEnabled(context, true);
        System.out.println("user lock after setting it: " + TvInputSourceUtils.isUserLockEnabled(context));

        System.out.println(current.getInputName() + " locked: " + TvInputSourceUtils.isInputSourceLocked(context, current));
        TvInputSourceUtils.setInputSourceLocked(context, current, true);
        System.out.println(current.getInputName() + " locked after locking it: "
                + TvInputSourceUtils.isInputSourceLocked(context, current));
    }
}
