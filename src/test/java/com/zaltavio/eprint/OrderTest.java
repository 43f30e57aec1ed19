/*
 * Runs the order flows against PrintServer. A 3-page A4 black-and-white order is priced at 1500,
 * and a 60-page one at 30000. Other tests cover refusing a file that is not a PDF, changing the
 * colour and deleting an order in Jumlah, paying with the 20000 balance, searching for a partner,
 * and the order history. Each test builds on AppTest.loggedIn and AppTest.ordered.
 */
package com.zaltavio.eprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class OrderTest extends AppTest {

    /** The row views of ListOrder's list: the orders, then the total, then the partner search. */
    static View row(ListOrder list, int rows, int i) {
        // The row count is ListOrder's current count: 2 before the order is placed and 3 after.
        return awaitRows(list, rows).getChildAt(i);
    }

    @Test
    public void newOrderIsListedWithItsTotal() throws Exception {
        Utama utama = loggedIn("ani99", "rahasia");
        // Utama's Jumlah button opens Order1, and Profil22 opens ListOrder.
        utama.findViewById(R.id.Jumlah).performClick();
        assertEquals(Order1.class, next(utama));
        utama.findViewById(R.id.Profil22).performClick();
        assertEquals(ListOrder.class, next(utama));
        ListOrder list = ordered(3);
        View order = row(list, 2, 0);
        // Exact match, including the trailing space after "Halaman".
        assertEquals("3 Halaman ", rowText(order, R.id.Jumlah));
        assertTrue(rowText(order, R.id.KodeProduk).startsWith("Produk : Cetak A4 Hitam Putih / File :berkas"));
        // 3 pages at 1500 works out to 500 a page.
        assertEquals("1500", rowText(order, R.id.textView1));
        // The total row's text ends with two spaces.
        assertEquals("1500  ", rowText(row(list, 2, 1), R.id.Jumlah));
        awaitText(list, R.id.textView2, "1500");
        assertEquals(Mdl_Url.sNofaktur, text(list, R.id.textView7));
    }

    @Test
    public void aFileThatIsNotAPdfIsRefused() throws Exception {
        loggedIn("ani99", "rahasia");
        Order1 order = open(Order1.class);
        order.findViewById(R.id.uploadButton).performClick();
        Intent pick = shadowOf(order).getNextStartedActivity();
        File txt = File.createTempFile("catatan", ".txt");
        // Has a ".txt" name and plain-text content. Order1 still uploads it, and the server's
        // "bukan PDF" reply is shown.
        Files.writeString(txt.toPath(), "bukan pdf");
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(txt)));
        awaitText(order, R.id.messageText, "bukan PDF");
    }

    @Test
    public void orderDetailPricesTheColourAndDeletes() throws Exception {
        loggedIn("ani99", "rahasia");
        ListOrder list = ordered(3);
        row(list, 2, 0).performClick();
        assertEquals(Jumlah.class, next(list));
        Jumlah jumlah = open(Jumlah.class);
        // Lets Jumlah's 2 s polling run once before the price is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        awaitText(jumlah, R.id.textView22, "1500");
        assertEquals("3", text(jumlah, R.id.Profil));
        ((Spinner) jumlah.findViewById(R.id.spinner1)).setSelection(1);
        // Jumlah asks again every 2 s; an answer for the first colour may still be on its way.
        await("4500 in Jumlah", () -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return text(jumlah, R.id.textView22).equals("4500");
        });

        // With partner code "11", deleting is refused with a toast. With "0", deleting succeeds.
        Mdl_Url.kdPetugas = "11";
        jumlah.findViewById(R.id.imageView2).performClick();
        awaitToast("batalin dulu");
        Mdl_Url.kdPetugas = "0";
        jumlah.findViewById(R.id.imageView2).performClick();
        awaitToast("Data berhasil dihapus");
        assertEquals(ListOrder.class, next(jumlah));
        ListOrder after = open(ListOrder.class);
        // Only one row is left and the total reads 0, so the single row is the total row.
        assertEquals(1, awaitRows(after, 1).getAdapter().getCount());
        assertEquals("0", text(after, R.id.textView2));
    }

    @Test
    public void theBalancePaysWhenChosenAndPlacingTheOrderSpendsIt() throws Exception {
        Utama utama = loggedIn("ani99", "rahasia");
        ListOrder list = ordered(60);
        ListView rows = awaitRows(list, 2);
        // 60 pages at 500 each gives 30000.
        awaitText(list, R.id.textView1, "30000");
        list.findViewById(R.id.checkBox1).performClick();
        // Paying with the 20000 balance leaves 30000 − 20000 = 10000 to pay, while the row keeps
        // its full price of 30000.
        awaitText(list, R.id.textView1, "10000");
        assertEquals("30000", rowText(rows.getChildAt(0), R.id.textView1));
        list.findViewById(R.id.btnButton).performClick();
        await("the order placed", list::isFinishing);
        // Placing the order spends the whole balance, so Utama shows 0.
        awaitText(open(Utama.class), R.id.textView1, "0");
    }

    @Test
    public void partnerSearchFindsAPartnerForThePlacedOrder() throws Exception {
        loggedIn("ani99", "rahasia");
        ListOrder list = ordered(3);
        list.findViewById(R.id.imageView2).performClick();
        // Before the order is placed, imageView2 finds no partner.
        awaitToast("Data Petugas Tidak Ada");
        list.findViewById(R.id.btnButton).performClick();
        await("the order placed", list::isFinishing);

        list = open(ListOrder.class);
        View cari = row(list, 3, 2);
        // The row shows the current partner code: 0 before the search and 11 after it.
        assertEquals("Cari Mitra 0", rowText(cari, R.id.textView3));
        cari.findViewById(R.id.textView3).performClick();
        assertEquals(OrderCariMitra.class, next(list));
        OrderCariMitra search = open(OrderCariMitra.class);
        assertEquals(ListOrder.class, next(search));
        assertEquals("Budi Santoso", Mdl_Url.NamaPetugas);

        list = open(ListOrder.class);
        cari = row(list, 3, 2);
        assertEquals("Lihat Mitra 11", rowText(cari, R.id.textView3));
        cari.findViewById(R.id.textView2).performClick();
        assertEquals(TampilMitra.class, next(list));
        // Once there is a partner, imageView2 opens TampilMitra as well.
        list.findViewById(R.id.imageView2).performClick();
        assertEquals(TampilMitra.class, next(list));
    }

    @Test
    public void historyListsEveryOrderWithItsInvoice() throws Exception {
        Utama utama = loggedIn("ani99", "rahasia");
        ordered(3);
        // Utama's textView22 opens the history, and clicking a history row opens TampilMitra.
        utama.findViewById(R.id.textView22).performClick();
        assertEquals(ListHistory.class, next(utama));
        ListHistory history = open(ListHistory.class);
        View row = awaitRows(history, 1).getChildAt(0);
        assertEquals(Mdl_Url.sNofaktur, rowText(row, R.id.NoFaktur));
        assertEquals("3 Halaman ", rowText(row, R.id.Jumlah));
        row.performClick();
        assertEquals(TampilMitra.class, next(history));
    }
}
