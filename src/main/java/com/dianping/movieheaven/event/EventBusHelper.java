/*
 * Keeps one Otto bus for the process; every caller gets the same instance.
 */
package com.dianping.movieheaven.event;

import com.squareup.otto.Bus;

public class EventBusHelper {
    private static final Bus bus = new Bus();

    public static Bus getBus() {
        return bus;
    }
}
