/*
 * Plain holder that pairs a language code with its display label.
 */
package app.common;

public final class LanguageItem {
    public String code;
    public String label;
}
