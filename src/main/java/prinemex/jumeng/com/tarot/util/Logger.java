/*
 * logMessage discards its argument, so calls to it produce no output.
 */
package prinemex.jumeng.com.tarot.util;

public class Logger {
    public final static void logMessage(String msg) {
    }

}
