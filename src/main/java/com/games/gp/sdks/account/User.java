/*
 * The user's id, nickname and token, as filled from the login reply or the saved record.
 */
package com.games.gp.sdks.account;

public class User {
    public int uid;
    public String nickname = "";
    public Token token = new Token();

    public static class Token {
        public String value = "";
    }
}
