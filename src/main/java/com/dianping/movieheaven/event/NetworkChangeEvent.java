package com.dianping.movieheaven.event;

/** Posted on the bus when the network setting has changed. */
public class NetworkChangeEvent {
}
