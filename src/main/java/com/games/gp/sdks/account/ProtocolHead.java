package com.games.gp.sdks.account;

/**
 * The status and msg of a game server reply; status 1 is success.
 */
public class ProtocolHead {
    public int status = 0;
    public String msg = "";
}
