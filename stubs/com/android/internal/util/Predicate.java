// Stands in for the Android framework's hidden com.android.internal.util.Predicate, which Fresco 0.12.0 calls
// and which newer Android (android-all 35) no longer has.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
