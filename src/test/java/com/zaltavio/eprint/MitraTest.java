/*
 * Runs the partner flows against PrintServer. These cover placing an order, getting a partner
 * through OrderCariMitra and showing them in TampilMitra, chatting, cancelling with a reason and
 * rating the partner, the payment method on Total, and the JavaScript bridges of Utama, ListOrder
 * and ClassNotif. The shared Mdl_Url statics are checked after each step, because the screens
 * exchange state through them. LastUrl is a shadow used by one test to see a URL loaded by a
 * WebView the app keeps no reference to.
 */
package com.zaltavio.eprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RatingBar;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MitraTest extends AppTest {

    /** Remembers the last URL that any WebView loaded, for WebViews that the app does not keep. */
    @Implements(WebView.class)
    public static class LastUrl extends ShadowWebView {
        /**
         * Static and shared by every shadowed WebView; the last load overwrites it.
         */
        static String url;

        @Implementation
        @Override
        protected void loadUrl(String u) {
            // Keeps ShadowWebView's own record of the load as well.
            super.loadUrl(u);
            url = u;
        }
    }

    /** Logs in, orders and places the order with ListOrder's button. */
    void placed() throws Exception {
        loggedIn("ani99", "rahasia");
        // Orders a 3-page PDF. The click on btnButton then places the order, and ListOrder
        // finishes.
        ListOrder list = ordered(3);
        list.findViewById(R.id.btnButton).performClick();
        await("the order placed", list::isFinishing);
    }

    /** ... and gets a partner through OrderCariMitra; returns the TampilMitra that shows them. */
    TampilMitra withPartner() throws Exception {
        placed();
        // OrderCariMitra goes back to ListOrder once the server has given a partner.
        assertEquals(ListOrder.class, next(open(OrderCariMitra.class)));
        return open(TampilMitra.class);
    }

    @Test
    public void utamaOpensThePartnerOnceTheServerGivesOne() throws Exception {
        placed();
        Utama utama = open(Utama.class);
        // Once the order is placed, the server's partner makes Utama jump to TampilMitra, with
        // partner code "11".
        assertEquals(TampilMitra.class, next(utama));
        assertEquals("11", Mdl_Url.kdPetugas);
        TampilMitra mitra = open(TampilMitra.class);
        assertEquals("Budi Santoso", text(mitra, R.id.textView1));
        assertEquals("Jl. Sudirman 12, Palembang", text(mitra, R.id.textView2));
        assertEquals("081234560011", text(mitra, R.id.textView3));
        // While an order is running, the order button only shows a toast.
        utama.findViewById(R.id.Jumlah).performClick();
        awaitToast("Orderan anda sedang berjalan");
    }

    @Test
    public void partnerLookupWithTheServerDownSaysSoAndCloses() throws Exception {
        placed();
        // The order is placed, but OrderCariMitra then finds no server, so it warns and finishes.
        server.stop();
        OrderCariMitra cari = open(OrderCariMitra.class);
        awaitToast("System Gangguan dari pusat");
        assertTrue(cari.isFinishing());
    }

    @Test
    public void chatWithThePartner() throws Exception {
        TampilMitra mitra = withPartner();
        mitra.findViewById(R.id.button1).performClick();
        assertEquals(ListChat.class, next(mitra));
        ListChat chat = open(ListChat.class);
        type(chat, R.id.editText1, "Tolong dijilid");
        chat.findViewById(R.id.imageView2).performClick();
        // The message box empties once the message is sent. Then 3 s of main-looper time let the
        // delayed work posted by ListChat run before its rows are read.
        await("the message sent", () -> text(chat, R.id.editText1).isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View row = awaitRows(chat, 1).getChildAt(0);
        assertEquals("Tolong dijilid", rowText(row, R.id.textView1));
        // The user's own message is shown in textView1, and textView2 is hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textView2).getVisibility());
    }

    @Test
    @Config(shadows = LastUrl.class)
    public void cancelWithAReasonThenRateThePartner() throws Exception {
        TampilMitra mitra = withPartner();
        mitra.findViewById(R.id.button2).performClick();
        assertEquals(Batal.class, next(mitra));
        Batal batal = open(Batal.class);
        // Picks the first of the three cancel reasons. The expected URL shows that the partner
        // code and the invoice are sent to tolak.php.
        awaitRows(batal, 3).getChildAt(0).performClick();
        assertEquals("Mitra terlalu jauh", Mdl_Url.ketBatal);
        assertEquals(new Mdl_Url().Link_semua() + "tolak.php?KodePetugas=11&NoFaktur=" + Mdl_Url.sNofaktur, LastUrl.url);
        assertEquals(Utama.class, next(batal));

        ListOrder list = open(ListOrder.class);
        ((ListOrder.WebViewJavaScriptInterface) shadowOf(list.webView).getJavascriptInterface("app")).jikaSelesai("1");
        // The third row is the partner search. Once the order is finished, its search label is
        // hidden and txtSelesai leads to the rating.
        View cari = awaitRows(list, 3).getChildAt(2);
        assertEquals(View.GONE, cari.findViewById(R.id.textView3).getVisibility());
        cari.findViewById(R.id.txtSelesai).performClick();
        assertEquals(Bintang.class, next(list));
        Bintang bintang = open(Bintang.class);
        assertEquals("Mitra terlalu jauh", text(bintang, R.id.textView4));
        RatingBar bar = bintang.findViewById(R.id.ratingBar1);
        bar.setRating(4);
        // Sends a touch-down at (1, 1) after the rating has been set to 4, as a user's touch
        // would.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bintang.findViewById(R.id.button1).performClick();
        // The toast combines the rating, "4.0", with the partner's name.
        awaitToast("4.0 bintang untuk mitra Budi Santoso");
        assertEquals(Utama.class, next(bintang));
    }

    @Test
    public void paymentMethodIsShownWithTheTotal() {
        loggedIn("ani99", "rahasia");
        // The total is set directly, so that Total can be checked without placing an order.
        Mdl_Url.tot_sel = "4500";
        ListMetode metode = open(ListMetode.class);
        // The third payment method is expected to be "Transfer Bank".
        awaitRows(metode, 3).getChildAt(2).performClick();
        assertEquals(Total.class, next(metode));
        Total total = open(Total.class);
        assertEquals("4500", text(total, R.id.textView1));
        assertEquals("Transfer Bank", text(total, R.id.textView2));
    }

    @Test
    public void notificationBridges() throws Exception {
        Utama utama = loggedIn("ani99", "rahasia");
        ((Utama.WebViewJavaScriptInterface) shadowOf(utama.mainWebView).getJavascriptInterface("app")).notif("12", "-");
        assertEquals("12", Mdl_Url.kdPetugas);
        ((Utama.TotalJavaScriptInterface) shadowOf(utama.wtot).getJavascriptInterface("app")).total("4500");
        assertEquals("4500", Mdl_Url.tot_sel);
        Utama.NotifJavaScriptInterface notif = (Utama.NotifJavaScriptInterface) shadowOf(utama.wnotif).getJavascriptInterface("app");
        notif.tampil("0");
        assertEquals("Test0", ShadowToast.getTextOfLatestToast());
        // tampil("2") opens TampilMitra. join() makes the start happen before next() looks for it.
        Thread javaBridge = new Thread(() -> notif.tampil("2"));  // the page's script runs on a thread of its own
        javaBridge.start();
        javaBridge.join();
        assertEquals(TampilMitra.class, next(utama));

        ListOrder list = open(ListOrder.class);
        ((ListOrder.WebViewJavaScriptInterface) shadowOf(list.webView).getJavascriptInterface("app")).notif("1", "0812");
        assertEquals("0812", Mdl_Url.telpPetugas);

        ClassNotif classNotif = open(ClassNotif.class);
        // buka loads the notification page for number 7, and that page's bridge shows "Test" plus
        // its argument.
        classNotif.buka("7", classNotif);
        assertTrue(shadowOf(classNotif.webView).getLastLoadedUrl().endsWith("app_class_notif.php?no=7"));
        ((ClassNotif.JavascriptBridge) shadowOf(classNotif.webView).getJavascriptInterface("app")).tampil("3");
        assertEquals("Test3", ShadowToast.getTextOfLatestToast());
    }
}
