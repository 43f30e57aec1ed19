/*
 * Stand-in for the print service's PHP server (Mdl_Url.Link_semua(), http://server.example/p19/app/),
 * which is not here. An HTTP server on a free port of 127.0.0.1 that keeps its data in memory for the
 * run and computes each answer from what it holds and what it is sent. Its starting data (partners,
 * payment methods, cancellation reasons, prices, app version, opening balance) is stubs/server.properties.
 * use() points the JVM's HTTP proxy at it, so the app's own URLs reach it unchanged.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrintServer {
    private final HttpServer http;
    private final Properties data = new Properties();
    private String version;
    private final List<Map<String, String>> accounts = new ArrayList<>();
    private final List<Map<String, String>> invoices = new ArrayList<>();
    private final List<Map<String, String>> orders = new ArrayList<>();
    private final List<Map<String, String>> chats = new ArrayList<>();
    private final List<Map<String, String>> ratings = new ArrayList<>();
    private int seq;

    private PrintServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        version = data.getProperty("version");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PrintServer start() throws IOException {
        return new PrintServer();
    }

    /** Sends the JVM's HTTP requests (Volley's and HttpURLConnection's) to this server. */
    public void use() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
    }

    public void stop() {
        http.stop(0);
    }

    /** The app version that login.php reports as current. */
    public void setVersion(String version) {
        this.version = version;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        Map<String, String> body = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, String> p = new HashMap<>(query);
        p.putAll(body);
        String path = ex.getRequestURI().getPath();
        String answer = answer(path.substring(path.lastIndexOf('/') + 1), query, body, p);
        byte[] out = (answer == null ? "tidak ada" : answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String endpoint, Map<String, String> query, Map<String, String> body, Map<String, String> p) {
        Map<String, String> user = find(accounts, "kd", p.get("kd"));
        switch (endpoint) {
            case "login.php": {
                Map<String, String> a = find(accounts, "Username", p.get("Username"));
                if (a == null || !a.get("Password").equals(p.get("Password"))) {
                    return "0#Username atau password salah#-#0#" + version;
                }
                return "1#Login berhasil#" + a.get("Nama") + "#" + a.get("kd") + "#" + version + "#" + a.get("Alamat")
                        + "#" + a.get("Telpon") + "#" + a.get("noref") + "#" + all(orders, "kd", a.get("kd")).size();
            }
            case "simpan_daftar.php": {
                if (find(accounts, "Username", p.get("Username")) != null) {
                    return "0#Username " + p.get("Username") + " sudah dipakai";
                }
                Map<String, String> a = row("Nama", "Alamat", "JK", "Telpon", "NoSeri", "Email", "Username", "Password", "REFF");
                a.replaceAll((k, v) -> p.getOrDefault(k, ""));
                a.put("kd", String.valueOf(accounts.size() + 1));
                a.put("noref", "REF" + (1000 + accounts.size() + 1));
                a.put("Saldo", data.getProperty("opening_balance"));
                accounts.add(a);
                return "1#Pendaftaran berhasil, kode referal anda " + a.get("noref");
            }
            case "lupa.php": {
                Map<String, String> a = find(accounts, "Email", p.get("Email"));
                return a == null ? "Email " + p.get("Email") + " tidak terdaftar"
                        : "Password sudah dikirim ke " + a.get("Email");
            }
            case "ubah_profil.php":
                if (user == null || !user.get("Password").equals(p.get("PasswordLama"))) {
                    return "Password lama salah, password tidak diubah";
                }
                user.put("Password", p.get("PasswordBaru"));
                return "Password berhasil diubah";
            case "user_saldo.php":
                return kirim(user == null ? List.of() : List.of(Map.of("Saldo", user.get("Saldo"))));
            case "faktur.php": {
                Map<String, String> f = current(p.get("kd"));
                if (f == null) {
                    f = new HashMap<>(Map.of("NoFaktur", "F" + (++seq + 1000), "kd", p.get("kd"), "Status", "buka",
                            "KodePetugas", "0", "Dilapor", "0", "pil", "0", "MetodeBayar", "-", "Tanggal", today()));
                    invoices.add(f);
                }
                return kirim(List.of(Map.of("NoFak", f.get("NoFaktur"))));
            }
            case "lokasi.php":
                if (user != null) {
                    user.put("lat", p.get("lat"));
                    user.put("lon", p.get("lon"));
                }
                return kirim(List.of());
            case "upload.php": {
                Map<String, String> f = find(invoices, "NoFaktur", p.get("NoFaktur"));
                if (f == null) {
                    return "0#Faktur " + p.get("NoFaktur") + " tidak ditemukan";
                }
                int pages;
                try (PDDocument pdf = Loader.loadPDF(Base64.getMimeDecoder().decode(p.get("Isi")))) {
                    pages = pdf.getNumberOfPages();
                } catch (IOException | IllegalArgumentException e) {
                    return "0#File " + p.get("Berkas") + " bukan PDF";
                }
                Map<String, String> o = new HashMap<>(Map.of("NoOrder", "O" + (++seq + 1000), "NoFaktur", f.get("NoFaktur"), "kd", f.get("kd"),
                        "KodeProduk", p.get("Kertas"), "Berkas", p.get("Berkas"), "Jumlah", String.valueOf(pages),
                        "StatusOrder", "Baru", "Tanggal", today()));
                colour(o, data.getProperty("price.1").split("\\|")[0]);
                orders.add(o);
                return "1#File " + p.get("Berkas") + " tersimpan, " + pages + " halaman";
            }
            case "list_order.php": {
                Map<String, String> f = find(invoices, "NoFaktur", p.get("kd"));
                List<Map<String, String>> rows = new ArrayList<>();
                if (f == null) {
                    return kirim(rows);
                }
                for (Map<String, String> o : all(orders, "NoFaktur", f.get("NoFaktur"))) {
                    rows.add(orderRow(o));
                }
                Map<String, String> t = listRow("total", "Total", String.valueOf(total(f)), f);
                t.put("MetodeBayar", f.get("MetodeBayar"));
                rows.add(t);
                if (!f.get("Status").equals("buka")) {
                    Map<String, String> mitra = partner(f.get("KodePetugas"));
                    Map<String, String> c = listRow("cari", mitra.get("Nama"), mitra.get("Lokasi"), f);
                    c.put("NamaPetugas", mitra.get("Nama"));
                    c.put("LokasiPetugas", mitra.get("Lokasi"));
                    rows.add(c);
                }
                return kirim(rows);
            }
            case "noPdf.php": {
                Map<String, String> o = find(orders, "NoOrder", query.get("kd"));
                if (o == null || price(body.get("Warna")) < 0) {
                    return "0#0";
                }
                colour(o, body.get("Warna"));
                return o.get("Jumlah") + "#" + o.get("Info");
            }
            case "hapus.php": {
                Map<String, String> o = find(orders, "NoOrder", p.get("kd"));
                return o != null && orders.remove(o) ? "Order " + o.get("Berkas") + " dihapus" : "Order tidak ditemukan";
            }
            case "potSaldo.php": {
                Map<String, String> f = find(invoices, "NoFaktur", p.get("kd"));
                if (f == null) {
                    return "0";
                }
                f.put("pil", p.get("pil"));
                return String.valueOf(total(f) - paidByBalance(f));
            }
            case "pesan.php": {
                Map<String, String> f = current(p.get("kd"));
                String msg = "Tidak ada order untuk dipesan";
                if (f != null && f.get("Status").equals("buka") && !all(orders, "NoFaktur", f.get("NoFaktur")).isEmpty()) {
                    int paid = paidByBalance(f);
                    user.put("Saldo", String.valueOf(Integer.parseInt(user.get("Saldo")) - paid));
                    f.put("Status", "pesan");
                    f.put("MetodeBayar", paid > 0 ? "Saldo" : "-");
                    msg = "Pesanan " + f.get("NoFaktur") + " dikirim, mencari mitra";
                }
                return kirim(List.of(Map.of("msg", msg)));
            }
            case "user_cari_petugas2.php": {
                Map<String, String> f = p.containsKey("NoFaktur") ? find(invoices, "NoFaktur", p.get("NoFaktur")) : current(p.get("kd"));
                if (f != null && f.get("Status").equals("pesan") && f.get("KodePetugas").equals("0")) {
                    for (int i = 1; data.containsKey("partner." + i); i++) {
                        String kode = data.getProperty("partner." + i).split("\\|")[0];
                        if (find(open(), "KodePetugas", kode) == null) {
                            f.put("KodePetugas", kode);
                            break;
                        }
                    }
                }
                Map<String, String> mitra = partner(f == null ? "0" : f.get("KodePetugas"));
                String notif = "0";
                if (f != null && !f.get("KodePetugas").equals("0") && f.get("Dilapor").equals("0")) {
                    f.put("Dilapor", "1");
                    notif = "1";
                }
                return kirim(List.of(Map.of("Notif", notif, "LokasiPetugas", mitra.get("Lokasi"), "Nama", mitra.get("Nama"),
                        "KodePetugas", mitra.get("KodePetugas"), "Telpon", mitra.get("Telpon"))));
            }
            case "list_chat.php": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> c : all(chats, "No", p.get("kd"))) {
                    if (c.get("KodePetugas").equals(p.get("kdpetugas"))) {
                        rows.add(c);
                    }
                }
                return kirim(rows);
            }
            case "simpan_chat.php": {
                chats.add(new LinkedHashMap<>(Map.of("NoChat", String.valueOf(++seq), "Tanggal", today(), "KodePetugas", p.get("KodePetugas"),
                        "No", p.get("No"), "Isi", p.get("Isi"), "Sebagai", "user")));
                return "Pesan terkirim";
            }
            case "list_batal.php":
                return kirim(table("reason", "No", "Isi", "Nilai"));
            case "simpan_bintang.php": {
                Map<String, String> f = find(invoices, "NoFaktur", p.get("NoFaktur"));
                if (f == null) {
                    return "Faktur " + p.get("NoFaktur") + " tidak ditemukan";
                }
                ratings.add(new HashMap<>(p));
                f.put("Status", "selesai");
                return "Terima kasih, " + p.get("Bintang") + " bintang untuk mitra " + partner(p.get("KodePetugas")).get("Nama");
            }
            case "list_metode.php":
                return kirim(table("method", "KodeMetode", "Keterangan", "Deskripsi"));
            case "list_order2.php": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> o : all(orders, "kd", p.get("kd"))) {
                    rows.add(orderRow(o));
                }
                return kirim(rows);
            }
            default:
                return null;
        }
    }

    /** The user's invoice that is not finished yet. */
    private Map<String, String> current(String kd) {
        for (Map<String, String> f : open()) {
            if (f.get("kd").equals(kd)) {
                return f;
            }
        }
        return null;
    }

    private List<Map<String, String>> open() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> f : invoices) {
            if (!f.get("Status").equals("selesai")) {
                rows.add(f);
            }
        }
        return rows;
    }

    private int total(Map<String, String> f) {
        int total = 0;
        for (Map<String, String> o : all(orders, "NoFaktur", f.get("NoFaktur"))) {
            total += Integer.parseInt(o.get("Info"));
        }
        return total;
    }

    private int paidByBalance(Map<String, String> f) {
        int saldo = Integer.parseInt(find(accounts, "kd", f.get("kd")).get("Saldo"));
        return f.get("pil").equals("1") ? Math.min(saldo, total(f)) : 0;
    }

    private int price(String colour) {
        for (int i = 1; data.containsKey("price." + i); i++) {
            String[] c = data.getProperty("price." + i).split("\\|");
            if (c[0].equals(colour)) {
                return Integer.parseInt(c[1]);
            }
        }
        return -1;
    }

    private void colour(Map<String, String> o, String colour) {
        o.put("Warna", colour);
        o.put("NamaProduk", "Cetak " + o.get("KodeProduk") + " " + colour);
        o.put("Info", String.valueOf(Integer.parseInt(o.get("Jumlah")) * price(colour)));
    }

    /** An order as list_order.php and list_order2.php give it, with its invoice's partner and total. */
    private Map<String, String> orderRow(Map<String, String> o) {
        Map<String, String> r = row("NoOrder", "NoFaktur", "KodeProduk", "Jumlah", "StatusOrder", "Tanggal", "Berkas", "NamaProduk", "Info");
        r.replaceAll((k, v) -> o.get(k));
        Map<String, String> f = find(invoices, "NoFaktur", o.get("NoFaktur"));
        r.put("KodePetugas", f.get("KodePetugas"));
        r.put("TotalSeluruh", String.valueOf(total(f)));
        return r;
    }

    /** A row of list_order.php that is not an order: the total, or the partner search. */
    private Map<String, String> listRow(String noOrder, String nama, String jumlah, Map<String, String> f) {
        Map<String, String> r = row("KodeProduk", "StatusOrder", "Berkas", "Info");
        r.replaceAll((k, v) -> "-");
        r.putAll(Map.of("NoOrder", noOrder, "NamaProduk", nama, "Jumlah", jumlah, "Tanggal", f.get("Tanggal"),
                "KodePetugas", f.get("KodePetugas"), "TotalSeluruh", String.valueOf(total(f))));
        return r;
    }

    private Map<String, String> partner(String kode) {
        for (int i = 1; data.containsKey("partner." + i); i++) {
            String[] m = data.getProperty("partner." + i).split("\\|");
            if (m[0].equals(kode)) {
                return Map.of("KodePetugas", m[0], "Nama", m[1], "Lokasi", m[2], "Telpon", m[3]);
            }
        }
        return Map.of("KodePetugas", "0", "Nama", "Belum ada mitra", "Lokasi", "-", "Telpon", "-");
    }

    private List<Map<String, String>> table(String prefix, String... keys) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 1; data.containsKey(prefix + "." + i); i++) {
            String[] v = data.getProperty(prefix + "." + i).split("\\|");
            Map<String, String> r = new LinkedHashMap<>();
            for (int k = 0; k < keys.length; k++) {
                r.put(keys[k], v[k]);
            }
            rows.add(r);
        }
        return rows;
    }

    private static Map<String, String> row(String... keys) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String k : keys) {
            r.put(k, "");
        }
        return r;
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> found = all(rows, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<Map<String, String>> all(List<Map<String, String>> rows, String key, String value) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : rows) {
            if (r.get(key).equals(value)) {
                found.add(r);
            }
        }
        return found;
    }

    private static String kirim(List<? extends Map<String, String>> rows) {
        JSONArray a = new JSONArray();
        for (Map<String, String> r : rows) {
            a.put(new JSONObject(r));
        }
        return "{\"kirim\":" + a + "}";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                m.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
