package prinemex.jumeng.com.tarot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.junit.runners.model.InitializationError;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;

import prinemex.jumeng.com.tarot.base.AppConfig;
import tarotserver.TarotServer;

/**
 * The start command of the README (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the server replacement on this machine, points the app at it, starts the app as Android does
 * (the manifest's Application, then the launcher activity), prints the texts the main screen shows and
 * writes a PNG of it to target/main-screen.png.
 */
@RunWith(StartApp.Runner.class)
public class StartApp {

    /**
     * Draws with Robolectric's native graphics where its library exists (Linux x86_64, macOS); on
     * other machines the legacy mode runs the app alike but draws nothing, so no PNG is written.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(chooseGraphics(testClass));
        }

        private static Class<?> chooseGraphics(Class<?> testClass) {
            String arch = System.getProperty("os.arch");
            boolean nativeGraphics = System.getProperty("os.name").startsWith("Mac")
                    || arch.equals("amd64") || arch.equals("x86_64");
            System.setProperty("robolectric.graphicsMode", nativeGraphics ? "NATIVE" : "LEGACY");
            return testClass;
        }
    }

    @Test
    public void start() throws Exception {
        TarotServer server = TarotServer.start(0);
        AppConfig.setServer("http://127.0.0.1:" + server.getPort());
        try {
            ActivityController<TaortActivity> controller =
                    Robolectric.buildActivity(TaortActivity.class).setup();
            View root = controller.get().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            System.out.println("== main screen texts ==");
            printTexts(root);
            if (!ShadowView.useRealGraphics()) {
                System.out.println("== no screenshot: Robolectric has no native graphics for this machine ==");
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("basedir", "."), "target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath() + " ==");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
