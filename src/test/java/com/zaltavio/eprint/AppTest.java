/*
 * Base class for the app tests, run under Robolectric. A static block snapshots every static field
 * of Mdl_Url at class load. Before each test, startServer writes those values back, resets
 * ListOrder.str_jika_selesai, starts recording destroyed activities and starts PrintServer. After
 * each test, stopServer destroys every screen that open() created and then stops the server. The
 * helpers open screens, poll for conditions while idling the main looper, and drive whole flows:
 * registration plus login (loggedIn) and a PDF upload (ordered).
 */
package com.zaltavio.eprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.PrintServer;

/** Runs the app against the server stand-in; each test starts with a fresh server and Mdl_Url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Maps each static Mdl_Url field to its value as first loaded. The values are references, so
     * an object that a test changes in place is not reset.
     */
    private static final Map<Field, Object> FRESH = new HashMap<>();
    /** The screens that Android has been told are destroyed, in this test. */
    static final List<Activity> destroyed = new ArrayList<>();
    /** The screens that open() opened in this test; they are closed after it, so no timer of theirs runs on. */
    static final List<ActivityController<?>> screens = new ArrayList<>();
    PrintServer server;

    static {
        // getDeclaredFields includes private fields. A static field that reflection cannot read
        // fails class setup with an AssertionError.
        for (Field f : Mdl_Url.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                try {
                    FRESH.put(f, f.get(null));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        // Writes each snapshot value back, so state one test leaves in Mdl_Url never reaches the
        // next.
        for (Map.Entry<Field, Object> e : FRESH.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        ListOrder.str_jika_selesai = "0";
        destroyed.clear();
        // Feeds destroyed, which open() checks. The other callbacks do nothing.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityDestroyed(Activity a) { destroyed.add(a); }
            public void onActivityCreated(Activity a, Bundle state) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle state) {}
        });
        // The server runs before any test body opens a screen.
        server = PrintServer.start();
        server.use();
    }

    @After
    public void stopServer() {
        // Screens are destroyed first, so their timers and pending requests end before the server
        // goes down and before the next test.
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
        screens.clear();
        server.stop();
    }

    /** Opens the screen, which must not tell Android that it is destroyed while it is open. */
    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        screens.add(controller);
        T a = controller.get();
        // Fails if the screen finished itself during setup, for example by redirecting straight
        // away.
        assertFalse(screen.getSimpleName() + " told Android it is destroyed", destroyed.contains(a));
        return a;
    }

    static void await(String what, BooleanSupplier done) {
        // Checks the condition before each round, so a condition that already holds returns
        // without idling. Otherwise it idles the main looper and sleeps 20 ms, which gives network
        // threads time, for up to 10 s of wall time. Example: a condition that becomes true on the
        // third check returns after about 40 ms of sleep.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) {
                fail("waited for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen that the activity opens next. */
    static Class<?> next(Activity from) {
        // peek leaves the intent in place. getNextStartedActivity then removes it, so a later call
        // waits for the following start.
        await("a screen from " + from, () -> shadowOf(from).peekNextStartedActivity() != null);
        return classOf(shadowOf(from).getNextStartedActivity());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of a view in a list row. */
    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void awaitText(Activity a, int id, String part) {
        // Matches on contains, so a part such as "20000" is found inside a longer text.
        await(part + " in " + a, () -> text(a, id).contains(part));
    }

    static void awaitToast(String part) {
        // The latest toast is null until any toast has been shown.
        await("toast " + part, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(part));
    }

    /** Waits until the list shows at least the given number of rows, and returns it. */
    static ListView awaitRows(Activity a, int rows) {
        ListView list = a.findViewById(R.id.listView1);
        // The count includes every row the adapter has, not just the visible ones. populateItems
        // then creates the child views, so getChildAt works.
        await(rows + " rows in " + a, () -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        shadowOf(list).populateItems();
        return list;
    }

    /** Registers through Daftar, logs in through Login and opens Utama, as a user would. */
    Utama loggedIn(String username, String password) {
        // Fills every registration field, using the layout ids as they stand, including Passowrd.
        Daftar daftar = open(Daftar.class);
        type(daftar, R.id.Nama, "Ani");
        type(daftar, R.id.Alamat, "Jl. Mawar 3");
        type(daftar, R.id.Telpon, "0811");
        type(daftar, R.id.Email, username + "@mail.example");
        type(daftar, R.id.Username, username);
        type(daftar, R.id.Passowrd, password);
        daftar.findViewById(R.id.button1).performClick();
        // Daftar finishes itself after a successful registration, and login starts only after
        // that.
        await("Daftar to close", daftar::isFinishing);
        Login login = open(Login.class);
        type(login, R.id.inputUsername, username);
        type(login, R.id.inputPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(Utama.class, next(login));
        Utama utama = open(Utama.class);
        // Waits until Utama has an invoice number from the server, which starts with "F".
        await("the invoice", () -> Mdl_Url.sNofaktur.startsWith("F"));
        return utama;
    }

    /** Uploads a PDF of the given number of pages through Order1; returns the ListOrder that opens. */
    ListOrder ordered(int pages) throws Exception {
        Order1 order = open(Order1.class);
        order.findViewById(R.id.uploadButton).performClick();
        // The click has to start a content picker for PDFs, and its intent is consumed here.
        Intent pick = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());
        // Delivers a file URI, as the picker would, to Order1.onActivityResult. A successful
        // upload then opens ListOrder.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf(pages))));
        assertEquals(ListOrder.class, next(order));
        return open(ListOrder.class);
    }

    static File pdf(int pages) throws Exception {
        // The prefix "berkas" is the file name that OrderTest expects to see in the order row.
        File file = File.createTempFile("berkas", ".pdf");
        // try-with-resources closes the document after it has been saved.
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                doc.addPage(new PDPage());
            }
            doc.save(file);
        }
        return file;
    }

    static Class<?> classOf(Intent intent) {
        try {
            // Resolves the target screen's class from the explicit intent's component.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
