/*
 * Checks the app's screens under Robolectric: the splash screen Awal must start nothing for the
 * first 1900 ms, then start Login by 2000 ms, and Utama once Mdl_Url.Masuk is "1"; each listed
 * activity must open with its window attached; and MenuTransaksi's options menu must hold the
 * settings item.
 */
package com.zaltavio.eprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.widget.PopupMenu;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class ScreensTest extends AppTest {

    @Test
    public void splashOpensLoginThenUtamaOnceLoggedIn() {
        Awal awal = open(Awal.class);
        // At 1900 ms the splash delay has not run out, so no activity is started yet.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(awal).getNextStartedActivity());
        // The extra 100 ms reaches 2000 ms, when Awal starts Login and finishes itself.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(Login.class, classOf(shadowOf(awal).getNextStartedActivity()));
        assertTrue(awal.isFinishing());

        Mdl_Url.Masuk = "1";
        awal = open(Awal.class);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Utama.class, classOf(shadowOf(awal).getNextStartedActivity()));
    }

    @Test
    public void everyScreenOpens() {
        loggedIn("budi", "rahasia");
        Class<?>[] screens = {Awal.class, Login.class, Daftar.class, Lupa.class, Utama.class, ListOrder.class,
                Jumlah.class, OrderCariMitra.class, TampilMitra.class, Batal.class, Bintang.class, ListChat.class,
                ListHistory.class, ListMetode.class, Total.class, Profil.class, Saldo.class, MenuTransaksi.class,
                ClassNotif.class, Order1.class};
        for (Class<?> screen : screens) {
            Activity a = open(screen.asSubclass(Activity.class));
            // The screen's simple name is the failure message, so a failing screen is named.
            assertTrue(screen.getSimpleName(), a.getWindow().getDecorView().isAttachedToWindow());
        }
        MenuTransaksi transaksi = open(MenuTransaksi.class);
        // The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(transaksi, transaksi.findViewById(R.id.Profil)).getMenu();
        assertTrue(transaksi.onCreateOptionsMenu(menu));
        assertEquals("Pengaturan", menu.findItem(R.id.action_settings).getTitle());
    }
}
