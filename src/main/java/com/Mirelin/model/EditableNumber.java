/*
 * Holds one row of a number editor: the server's values stay fixed while value follows what the
 * user types.
 */
package com.Mirelin.model;

/**
 * A number being edited: its E.164 form and default value as the server gave them (both null for
 * a row added on screen), and the value typed so far.
 */
public class EditableNumber {
    private String e164;
    private String defaultValue;
    private String value;

    /**
     * All three fields start null, and only value can be set later.
     */
    public EditableNumber() {
    }

    public EditableNumber(String e164, String defaultValue) {
        this.e164 = e164;
        this.defaultValue = defaultValue;
        // Editing starts from the server's value, so a row the user left alone has value equal to
        // defaultValue.
        this.value = defaultValue;
    }

    public String getE164() {
        return e164;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
