package com.cydavo.testutil;

import com.cydavo.app.utils.UiHelper;

import java.lang.reflect.Field;

/**
 * Lets the next click through the app's repeated-click guards. They compare System.currentTimeMillis,
 * which Robolectric does not fake in app code: UiHelper.isRepeatedClick drops a click within 800 ms
 * of the last accepted one (its time is static, so it carries over between the tests of a class),
 * and some screens keep their own lastClickTime. Call allowNextClick before a guarded click instead
 * of sleeping, so that a test does not depend on the machine's speed.
 */
public final class ClickGuards {

    private ClickGuards() {
    }

    /** Resets UiHelper's guard (SafeItemClickListener, SafeViewClickListener, ClickGuard, ...). */
    public static void allowNextClick() {
        // The null target works because UiHelper's lastClickTime is static.
        clear(UiHelper.class, null);
    }

    /** Resets UiHelper's guard and the screen's own lastClickTime field. */
    public static void allowNextClick(Object screen) {
        allowNextClick();
        // getDeclaredField does not see inherited fields, so the walk goes up the superclasses;
        // the first class that declares the field wins.
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            try {
                c.getDeclaredField("lastClickTime");
                clear(c, screen);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Failing here keeps a test from quietly leaving the screen's guard in place.
        throw new AssertionError(screen.getClass() + " has no lastClickTime");
    }

    private static void clear(Class<?> owner, Object screen) {
        try {
            Field f = owner.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            // The field must be a long, because setLong on an int field throws
            // IllegalArgumentException, which is not caught here. A time of 0 lies far outside any
            // 800 ms window.
            f.setLong(screen, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
