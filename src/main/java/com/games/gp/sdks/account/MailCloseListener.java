package com.games.gp.sdks.account;

/**
 * Told when the mail dialog closes.
 */
public interface MailCloseListener {
    void onClose();
}
