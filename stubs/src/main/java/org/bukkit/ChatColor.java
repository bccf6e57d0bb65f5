package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours (not the real API): the colours the plug-ins name, and the
 * translation of '&'-style codes into the game's '\u00a7' codes.
 */
public enum ChatColor {
    DARK_GREEN('2'), GRAY('7'), WHITE('f'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
                chars[i] = '\u00a7';
            }
        }
        return new String(chars);
    }
}
