/*
 * An ArrayList used as alternating header names and values. HttpClient.request walks it in pairs,
 * so a trailing name with no value is never sent.
 */
package app.support;

import java.util.ArrayList;

import moye.sinemarket.cxkcxkckx.SineMarket;

/**
 * The headers every request carries, as a flat list: name, value, name, value... Built fresh on
 * each use, so it always holds the current login token.
 */
public final class DefaultHeaders extends ArrayList<String> {

    public DefaultHeaders() {
        String token = SineMarket.token;
        // The stored token wins over SineMarket.token whenever the settings store can be opened.
        if (Prefs.get() != null) {
            token = Prefs.getString("token", "");
        }
        add("token");
        add(token == null ? "" : token);
    }
}
