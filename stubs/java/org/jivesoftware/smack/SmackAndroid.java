/*
 * Stand-in for SmackAndroid (asmack's Android set-up class, not in the served Smack 3.2.1): not
 * the vendor's code. Smack 3.2.1 reads its configuration and providers from its own jar, so init
 * loads SmackConfiguration, which runs that set-up, and picks a debugger that the platform can
 * run: with XMPPConnection.DEBUG_ENABLED Smack would otherwise open a Swing window, which a
 * device (or a headless run) has not, so the traffic is logged by the console debugger instead.
 */
package org.jivesoftware.smack;

import android.content.Context;

import org.jivesoftware.smack.debugger.ConsoleDebugger;

public class SmackAndroid {
    private static SmackAndroid instance;

    private SmackAndroid() {
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", ConsoleDebugger.class.getName());
        }
        SmackConfiguration.getVersion();
    }

    /**
     * The context is ignored in this stub, whereas asmack's init uses it for its Android set-up.
     */
    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }
}
