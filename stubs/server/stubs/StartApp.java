// The start command, not a test: runs the app in Robolectric the way a phone does
// (mvn -q test -Dtest=StartApp [-Dtype=N -Dvalue=V -Dtitle=T]), printing and saving each screen.
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltelor.eotctv.Activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("eotctv.api", server.url());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySplash.class);
        for (String key : new String[]{"type", "value", "title"}) {
            if (System.getProperty(key) != null) {
                intent.putExtra(key, System.getProperty(key));
            }
        }
        Activity activity = Robolectric.buildActivity(ActivitySplash.class, intent).setup().get();
        for (int screen = 1; activity != null; screen++) {
            Intent started = null;
            // Screens load from the network and the splash waits 1.5 s: run the main looper a while.
            for (int i = 0; i < 150 && started == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                // Started activities are checked only from the 101st turn, after at least 2 s of
                // sleeps, so the splash's 1.5 s delay has run out. A screen that has started
                // nothing by the 150th turn, about 3 s, ends the run.
                if (i >= 100) {
                    started = shadowOf(activity).getNextStartedActivity();
                }
            }
            show(activity, screen);
            activity = null;
            if (started != null && started.getComponent() == null) {
                System.out.println("Opens outside the app: " + started);
            } else if (started != null) {
                Class<? extends Activity> next = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                // Unlike a phone, this loop never pauses or finishes the previous activity, and it
                // follows only the first intent each screen started.
                activity = Robolectric.buildActivity(next, started).setup().get();
            }
        }
        server.stop();
    }

    private static void show(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName());
        printTexts(decor);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("  screenshot: " + file.getPath());
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
