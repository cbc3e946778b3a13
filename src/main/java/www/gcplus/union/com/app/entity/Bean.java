/*
 * Pairs a text string with an icon URL string as two public fields, with no accessors or checks.
 */
package www.gcplus.union.com.app.entity;

public class Bean {
    public String text;
    public String iconUrl;
}
