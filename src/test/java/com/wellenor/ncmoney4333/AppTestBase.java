package com.wellenor.ncmoney4333;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.wellenor.ncmoney4333.activities.LoginActivity;
import com.wellenor.ncmoney4333.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the backend stand-in (stubs/backend), which it starts once
 * for the whole test run and stops when the JVM exits. Waiting idles the main looper, where Volley
 * and Picasso deliver, while the stand-in answers for real.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final int PORT = Integer.getInteger("backend.port", 8089);
    protected static final String BASE = "http://localhost:" + PORT + "/";
    private static final AtomicInteger numbers = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backendUp()) {
            return;
        }
        new File("target").mkdirs();
        Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/backend/Backend.java", String.valueOf(PORT))
                .redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/backend.log")))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        long end = System.currentTimeMillis() + 60_000;
        while (!backendUp()) {
            if (!backend.isAlive() || System.currentTimeMillis() > end) {
                fail("backend stand-in did not start, see target/backend.log");
            }
            Thread.sleep(200);
        }
    }

    private static boolean backendUp() {
        try (Socket ignored = new Socket("localhost", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void startPicasso() {
        // A device starts PicassoProvider from the merged manifest; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.wellenor.ncmoney4333.com.squareup.picasso");
    }

    // ---- the backend, as the staff side or a test's own setup sees it

    protected static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(BASE + path).openConnection());
    }

    protected static String post(String path, String... keysAndValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    /** A new account on the backend with the given balance; returns its number without the +971 code. */
    protected static String newAccount(String balance) throws Exception {
        return newAccount(balance, "secret1");
    }

    /** The same, with its own PIN (the password stays secret1). */
    protected static String newAccount(String balance, String pin) throws Exception {
        String local = "50" + (1000000 + numbers.incrementAndGet());
        post("TAkaPay/accountlist/createAccount.php", "name", "Test User", "email", "test@example.com",
                "pass", "secret1", "pin", pin, "mobNum", "+971" + local, "country", "+971");
        if (!balance.equals("0")) {
            post("TAkaPay/Calculation/addMoney.php", "user_id", "+971" + local, "amount", balance);
        }
        return local;
    }

    protected static JSONObject account(String mobNum) throws Exception {
        JSONArray all = new JSONArray(get("TAkaPay/accountlist/getUserDetails.php"));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("mobNum").equals(mobNum)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no account " + mobNum);
    }

    /** The rows of a backend list that belong to mobNum under the given key. */
    protected static JSONArray rowsOf(String path, String key, String mobNum) throws Exception {
        JSONArray all = new JSONArray(get(path)), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(key).equals(mobNum)) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** The one row of a backend list that belongs to mobNum, checked to be the only one. */
    protected static JSONObject onlyRowOf(String path, String key, String mobNum) throws Exception {
        JSONArray mine = rowsOf(path, key, mobNum);
        assertEquals(1, mine.length());
        return mine.getJSONObject(0);
    }

    // ---- driving the app

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, with the real network time in between. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The next activity that `from` started, leaving out permission requests. */
    protected static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** The activity that `from` started, checked to be of the given type, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertNotNull(type.getSimpleName() + " was not started", intent);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent peek = shadowOf(from).peekNextStartedActivity();
            if (peek != null && peek.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return peek != null && peek.getComponent() != null;
        });
        return next(from, type);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The newest dialog on screen that holds the given view. */
    protected static Dialog shownDialogWith(int id) {
        Dialog found = null;
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** Clicks confirm and checks that only the given toast came of it. */
    protected static void refusedWith(Activity form, String toast) {
        ShadowToast.reset();
        click(form, R.id.confirmButton);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertNull(nextIntent(form));
    }

    /** Idles for a real second and a half, long enough for any request the app sent to land. */
    protected static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(20);
        }
    }

    /** Answers the gallery pick that `activity` started with a small PNG, as a gallery app hands it back. */
    protected static void answerGalleryPick(Activity activity) {
        Intent pick = nextIntent(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri photo = Uri.parse("content://com.example.gallery/images/" + System.nanoTime());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF224488);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** What the stand-in printed, such as the messages its push and SMS gateways would have sent. */
    protected static String backendLog() {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File("target/backend.log").toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** A finger's tap, which unlike performClick does nothing while the view is not clickable. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        idle(0);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays a list out and clicks the first row whose texts contain the given text. */
    protected static void clickRow(RecyclerView list, String containing) {
        waitFor("a row with " + containing, () -> rowWith(list, containing) != null);
        rowWith(list, containing).performClick();
    }

    protected static View rowWith(RecyclerView list, String containing) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(containing)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Every text shown in a view and its children, joined. */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The app as the launcher starts it: the manifest's MAIN/LAUNCHER activity. */
    protected static LoginActivity launch() {
        Intent launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.wellenor.ncmoney4333");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Logs in through LoginActivity, picking the United Arab Emirates (+971) from the country list. */
    protected static MainActivity login(String local, String password) {
        LoginActivity login = launch();
        pickLoginCountry(login, "United Arab Emirates");
        type(login, R.id.edPhoneNumber, local);
        type(login, R.id.edPas, password);
        click(login, R.id.confirmButton);
        MainActivity main = waitForNext(login, MainActivity.class);
        waitFor("the balance", () -> text(main, R.id.tvBalance).startsWith("৳"));
        return main;
    }

    protected static void pickLoginCountry(LoginActivity login, String country) {
        click(login, R.id.countryPicker);
        RecyclerView list = ((com.google.android.material.bottomsheet.BottomSheetDialog)
                org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.recylerView);
        clickRow(list, country);
    }
}
