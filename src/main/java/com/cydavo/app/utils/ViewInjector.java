/*
 * Declares the InjectView field annotation. It is kept at runtime so reflection can read its int
 * value.
 */
package com.cydavo.app.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface ViewInjector {

    @Target(value = { ElementType.FIELD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface InjectView {
        int value();
    }
}
