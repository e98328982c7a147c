/*
 * Null tests written as calls; isUnsubscribed folds the null test into the RxJava subscription
 * check.
 */
package com.ralneza.library.util;

import rx.Subscriber;

public class ObjectUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    public static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * True for a null subscriber too, since nothing could be delivered to it.
     */
    public static boolean isUnsubscribed(Subscriber<?> subscriber) {
        return subscriber == null || subscriber.isUnsubscribed();
    }
}
