/*
 * Declares an empty class with no fields or methods.
 */
package prinemex.jumeng.com.tarot.util;

public class Placeholder {
}
