package com.games.gp.sdks.account;

/**
 * One game server reply: its head and its data, null unless the call succeeded.
 */
public class Protocol<T> {
    public ProtocolHead head;
    public T data;
}
