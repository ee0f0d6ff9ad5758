// Stand-in for the Bukkit API: a colour is a section sign and its code.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    // altChar becomes a section sign where a colour or format code follows it.
    public static String translateAlternateColorCodes(char altChar, String text) {
        // Unlike Bukkit, this keeps the case of the code letter.
        return text.replaceAll("\\Q" + altChar + "\\E(?=[0-9a-fk-orA-FK-OR])", "\u00a7");
    }
}
