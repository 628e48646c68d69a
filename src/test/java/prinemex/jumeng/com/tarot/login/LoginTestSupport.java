package prinemex.jumeng.com.tarot.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinemex.jumeng.com.tarot.TestUtil.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.common.app.base.core.net.HttpUtils;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.TaortActivity;
import prinemex.jumeng.com.tarot.base.AppConfig;
import prinemex.jumeng.com.tarot.data.UserManager;
import prinemex.jumeng.com.tarot.util.Analytics;
import tarotserver.TarotServer;

/**
 * What the account screens' tests share: the server replacement (its log kept to read the SMS code), a
 * server answering one fixed text for the codes the replacement never gives, waiting for answers,
 * toasts and dialogs.
 */
abstract class LoginTestSupport {
    TarotServer server;
    private HttpServer fixedServer;
    private String fixedAnswer;
    private final PrintStream realOut = System.out;
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    @Before
    public void startServer() throws IOException {
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                realOut.write(b);
                serverLog.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                realOut.write(b, off, len);
                serverLog.write(b, off, len);
            }
        }, true));
        server = TarotServer.start(0);
        AppConfig.setServer(server.getUrl());
        UserManager.getInstance().setLoggedIn(false);
        TaortActivity.isRunning = false; // no main screen left open by an earlier test
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedServer != null) {
            fixedServer.stop(0);
        }
        UserManager.getInstance().setLoggedIn(false);
        System.setOut(realOut);
    }

    /** A user the replacement knows, registered as the app registers (md5 of the password). */
    void register(String phone, String password) {
        assertEquals("0", HttpUtils.get(server.getUrl() + "/TarotServelt/register?username=" + phone
                + "&password=" + Analytics.md5(password)));
    }

    String serverLogin(String phone, String password) {
        return HttpUtils.get(server.getUrl() + "/TarotWeb/login?username=" + phone + "&password="
                + Analytics.md5(password));
    }

    String serverLog() {
        return new String(serverLog.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The code the replacement "sent by SMS" (printed to its log) to phone. */
    String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(serverLog());
        assertTrue("no code sent", m.find());
        return m.group(1);
    }

    /** From now on the app's server answers every request with answer. */
    void answerAlways(String answer) throws IOException {
        fixedAnswer = answer;
        if (fixedServer == null) {
            fixedServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            fixedServer.createContext("/", exchange -> {
                byte[] body = fixedAnswer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            fixedServer.start();
        }
        AppConfig.setServer("http://127.0.0.1:" + fixedServer.getAddress().getPort());
    }

    /** Points the app at a port nobody listens on. */
    void noServer() throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        socket.close();
        AppConfig.setServer("http://127.0.0.1:" + socket.getLocalPort());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void waitForDialog(String text) {
        waitFor(() -> text.equals(dialogText()));
    }

    /** The message of the latest DialogView shown, or null. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.title);
        return title == null ? null : title.getText().toString();
    }
}
