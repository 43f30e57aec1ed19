/*
 * Runs the account flows against PrintServer: registration and login, Utama's balance and invoice,
 * the location-settings dialog, Utama without a login or without a server, Utama's cleanup on
 * destroy, the checks made by Daftar and Login, the forgot-password screen, and password changes
 * in Profil. Most tests start from AppTest.loggedIn, which registers "ani99", logs in and opens
 * Utama.
 */
package com.zaltavio.eprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.volley.NetworkDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

public class AccountTest extends AppTest {

    @Test
    public void registerAndLoginShowBalanceAndInvoice() {
        Utama utama = loggedIn("ani99", "rahasia");
        // The toast from Daftar's successful registration is awaited after the whole login.
        awaitToast("Pendaftaran berhasil");
        assertEquals("1", Mdl_Url.Masuk);
        // A freshly registered account is expected to show a balance of 20000 from the server.
        awaitText(utama, R.id.textView1, "20000");
        assertEquals("Jl. Mawar 3", Mdl_Url.Alamat);
    }

    @Test
    public void withLocationOffUtamaAsksToTurnItOn() {
        ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, GpsService requests no updates and leaves canGetLocation false.
        // Utama is then expected to ask the user to turn location on.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Utama utama = loggedIn("ani99", "rahasia");
        await("the location dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the dialog click posted to the main looper, before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(utama).getNextStartedActivity().getAction());
        awaitToast("Lokasi harap disetting dulu");
    }

    @Test
    public void utamaWithoutALoginWarnsAndOpensLogin() {
        Utama utama = open(Utama.class);
        awaitToast("System Gangguan dari pusat");
        // Without a login, the balance reads 0 and the next screen is Login.
        awaitText(utama, R.id.textView1, "0");
        assertEquals(Login.class, next(utama));
    }

    @Test
    public void utamaKeepsTheLastBalanceWhenTheServerIsDown() {
        awaitText(loggedIn("ani99", "rahasia"), R.id.textView1, "20000");
        String invoice = Mdl_Url.sNofaktur;
        // From here on, every request Utama makes fails to connect.
        server.stop();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Gathers uncaught exceptions from any thread, such as Volley's or a timer's, instead of
        // letting them end the run. The finally block puts back the previous handler so later
        // tests are not affected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            awaitText(open(Utama.class), R.id.textView1, "20000");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
        // The failed refresh must neither clear nor replace the invoice number.
        assertEquals(invoice, Mdl_Url.sNofaktur);
    }

    @Test
    public void closingUtamaStopsItsRepeatingWork() {
        loggedIn("ani99", "rahasia");
        // java.util.Timer threads are named "Timer-<n>". Counting them before Utama opens means
        // only the timers this screen starts are counted.
        Predicate<Thread> timer = t -> t.getName().startsWith("Timer-");
        long timers = threads(timer);
        ActivityController<Utama> utama = Robolectric.buildActivity(Utama.class).setup();
        long dispatchers = threads(t -> t instanceof NetworkDispatcher);
        // Runs 20 s of main-looper time. An unchanged NetworkDispatcher count shows the repeating
        // work does not build a new Volley queue on each round, since each queue starts its own
        // dispatcher threads.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(dispatchers, threads(t -> t instanceof NetworkDispatcher));

        utama.destroy();
        // A posted Runnable is a message whose what is 0: the banner's runnable is no longer queued.
        assertFalse(utama.get().animHandler.hasMessages(0));
        // The timer thread ends after destroy, bringing the count back to what it was before Utama
        // opened.
        await("the timer to stop", () -> threads(timer) == timers);
    }

    /**
     * Counts the live threads that match, taken from a snapshot of every thread's stack trace.
     */
    static long threads(Predicate<Thread> kind) {
        return Thread.getAllStackTraces().keySet().stream().filter(kind).count();
    }

    @Test
    public void registerRefusesShortAndTakenUsernames() {
        loggedIn("ani99", "rahasia");
        Daftar daftar = open(Daftar.class);
        // "ani" is too short and is refused before the server is asked. "ani99" is then refused by
        // the server, because loggedIn has already registered it.
        type(daftar, R.id.Username, "ani");
        daftar.findViewById(R.id.Jumlah).performClick();
        awaitToast("Mohon dicek");
        type(daftar, R.id.Username, "ani99");
        daftar.findViewById(R.id.Jumlah).performClick();
        awaitText(daftar, R.id.Tanggal, "sudah dipakai");
        assertFalse(daftar.isFinishing());
    }

    @Test
    public void loginRefusesShortUsernameWrongPasswordAndOldVersion() {
        loggedIn("ani99", "rahasia");
        // Set to "1" first, so the "0" checked after the wrong password shows that the failed
        // login reset it.
        Mdl_Url.Masuk = "1";
        Login login = open(Login.class);
        type(login, R.id.inputUsername, "ani");
        login.findViewById(R.id.btnLogin).performClick();
        awaitToast("Penulisan username anda salah");

        type(login, R.id.inputUsername, "ani99");
        type(login, R.id.inputPassword, "salah");
        login.findViewById(R.id.btnLogin).performClick();
        awaitToast("Login anda gagal");
        assertEquals("0", Mdl_Url.Masuk);

        // The server now reports version "5", and a correct login is then answered with the demand
        // to update.
        server.setVersion("5");
        type(login, R.id.inputPassword, "rahasia");
        login.findViewById(R.id.btnLogin).performClick();
        awaitText(login, R.id.textView2, "Wajib update aplikasi baru");
    }

    @Test
    public void forgotPasswordAnswersForTheEmail() {
        loggedIn("ani99", "rahasia");
        Lupa lupa = open(Lupa.class);
        type(lupa, R.id.editText1, "ani99@mail.example");
        lupa.findViewById(R.id.button1).performClick();
        awaitToast("dikirim ke ani99@mail.example");
    }

    @Test
    public void profileShowsTheAccountAndChangesThePassword() {
        Utama utama = loggedIn("ani99", "rahasia");
        utama.findViewById(R.id.Profil).performClick();
        assertEquals(Profil.class, next(utama));
        Profil profil = open(Profil.class);
        assertEquals("Jl. Mawar 3", text(profil, R.id.textView7));
        assertTrue(text(profil, R.id.textView12).startsWith("REF"));
        type(profil, R.id.editText1, "keliru");
        type(profil, R.id.editText2, "baru123");
        profil.findViewById(R.id.button1).performClick();
        awaitToast("Password lama salah");
        // Takes the screen started by the failed attempt, so that the next call to next sees only
        // the one started by the successful change.
        next(profil);
        type(profil, R.id.editText1, "rahasia");
        profil.findViewById(R.id.button1).performClick();
        awaitToast("Password berhasil diubah");
        assertEquals(Utama.class, next(profil));

        // The new password "baru123" must now open Utama.
        Login login = open(Login.class);
        type(login, R.id.inputUsername, "ani99");
        type(login, R.id.inputPassword, "baru123");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(Utama.class, next(login));
    }
}
