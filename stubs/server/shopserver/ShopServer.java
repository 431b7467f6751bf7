/*
 * Replacement shop server (stand-in): the app's real shop server, and the maps-route,
 * parcel-tracking and client-info services it was pointed at, can't be had here. This answers
 * every endpoint that the app calls (shared/api.md) from its own state: seed data loaded at
 * start plus all that the app posts. Plain Java (com.sun.net.httpserver, org.json); it listens
 * on the port of R.string.helpclient. Not part of the app: a test source root.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Runs a localhost HTTP server that answers the app's form posts from in-memory JSON lists filled
 * by seed(). handle() serves a stored or generated picture first; other requests have their query,
 * urlencoded or multipart fields parsed into a Req and are dispatched by path through the routes
 * map that the constructor builds. Every route runs under the instance lock through call, as do
 * kirim, saldo, setSaldo, kirimNotif and balas, so state and the nextId counter change one step at
 * a time across the four pool threads. An unknown path gives 404, and a RuntimeException in a
 * route gives 500 with its text.
 */
public final class ShopServer {
    public static final int PORT = 18765;
    public static final String BASE = "http://localhost:" + PORT + "/";
    private static ShopServer instance;

    /** The shop's settings; tests may change them. The lists may be read while the server works. */
    public final JSONObject shop = new JSONObject();
    public final List<JSONObject> users = new CopyOnWriteArrayList<>(), products = new CopyOnWriteArrayList<>(), categories = new CopyOnWriteArrayList<>(),
            addresses = new CopyOnWriteArrayList<>(), favorites = new CopyOnWriteArrayList<>(), carts = new CopyOnWriteArrayList<>(), orders = new CopyOnWriteArrayList<>(),
            saldoHistory = new CopyOnWriteArrayList<>(), chats = new CopyOnWriteArrayList<>(), notifications = new CopyOnWriteArrayList<>(),
            vouchers = new CopyOnWriteArrayList<>(), pages = new CopyOnWriteArrayList<>(), banks = new CopyOnWriteArrayList<>(), popups = new CopyOnWriteArrayList<>(),
            contacts = new CopyOnWriteArrayList<>(), cities = new CopyOnWriteArrayList<>(), districts = new CopyOnWriteArrayList<>(), mails = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private int nextId = 100;
    /** When the last request came in (System.nanoTime). */
    public volatile long lastRequest = System.nanoTime();
    private HttpServer http;

    /** The one server of this JVM, started on first use. */
    public static synchronized ShopServer get() {
        if (instance == null) {
            instance = new ShopServer();
            try {
                instance.start();
            } catch (IOException e) {
                throw new IllegalStateException("port " + PORT + " is taken", e);
            }
        }
        return instance;
    }

    /** A request: the form fields (multipart or query) and the uploaded files. */
    public static final class Req {
        public final Map<String, String> f = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String path;

        String s(String k) { return f.getOrDefault(k, ""); }
        /**
         * Missing or non-numeric fields read as 0.
         */
        int i(String k) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; } }
        /**
         * A tx63kjq field, when sent at all, wins over id_user even if it is empty.
         */
        String user() { return f.containsKey("tx63kjq") ? s("tx63kjq") : s("id_user"); }
    }

    ShopServer() {
        seed();
        routes();
    }

    void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 50);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Answers a request without HTTP: the path and its fields (for the server's own tests). */
    public synchronized Object call(String path, Map<String, String> fields) {
        Req r = new Req();
        r.path = path;
        r.f.putAll(fields);
        return call(r);
    }

    private synchronized Object call(Req r) {
        Function<Req, Object> route = routes.get(r.path);
        return route == null ? null : route.apply(r);
    }

    private void handle(HttpExchange ex) throws IOException {
        lastRequest = System.nanoTime();
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] file = files.get(path);
            // An img/ path with no stored file gets a solid PNG coloured from the path's hashCode,
            // so every picture URL made by img() loads.
            if (file == null && path.startsWith("img/")) file = png(path.hashCode());
            if (file != null) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                return;
            }
            Req r = new Req();
            r.path = path;
            query(ex.getRequestURI().getRawQuery(), r.f);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), r);
            else if (body.length > 0) query(new String(body, StandardCharsets.UTF_8), r.f);
            Object answer = call(r);
            if (answer == null) send(ex, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void query(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            // Pairs without = are dropped; a key seen twice keeps its last value, so a body field
            // overrides the same query field.
            into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        // ISO-8859-1 maps each byte to one char and back, so uploaded bytes survive the split
        // unchanged; text fields are re-read as UTF-8.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            // Drops the CRLF before the next boundary; Math.max keeps the end from falling before
            // the start.
            String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] raw = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) r.files.put(name.group(1), raw);
            else r.f.put(name.group(1), new String(raw, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONArray a(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) a.put(item);
        return a;
    }

    static JSONArray list(List<JSONObject> items) {
        // An empty list answers with one {status: none} row instead of an empty array.
        return items.isEmpty() ? a(o("status", "none")) : new JSONArray(items);
    }

    static JSONObject data(List<JSONObject> items) { return o("data", list(items)); }
    static JSONObject ok() { return o("data", a(o("status", "ok"))); }
    static JSONObject status(String s) { return o("data", a(o("status", s))); }

    static String str(JSONObject o, String k) { return o.optString(k); }
    String id() { return String.valueOf(nextId++); }
    static String today() { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()); }
    /** Date and time now, as a tracking step carries them: {"yyyy-MM-dd", "HH:mm"}. */
    static JSONArray now() { return a((Object[]) new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()).split(" ")); }

    static JSONObject find(List<JSONObject> in, String key, String value) {
        for (JSONObject o : in) if (str(o, key).equals(value)) return o;
        return null;
    }

    static List<JSONObject> all(List<JSONObject> in, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : in) if (str(o, key).equals(value)) out.add(o);
        return out;
    }

    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject out = new JSONObject();
        for (String k : keys) try { out.put(k, from.opt(k) == null ? "" : from.opt(k)); } catch (JSONException ignored) { }
        return out;
    }

    static List<JSONObject> page(List<JSONObject> in, int offset) {
        // Pages hold 8: with 18 items, offset 8 gives items 9 to 16 and offset 20 gives none.
        return new ArrayList<>(in.subList(Math.min(offset, in.size()), Math.min(offset + 8, in.size())));
    }

    static void put(JSONObject o, String k, Object v) {
        try { o.put(k, v); } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    JSONObject user(Req r) { return find(users, "id_user", r.user()); }
    String img(String name) { return BASE + "img/" + name + ".png"; }
    JSONObject product(String id) { return find(products, "id_barang", id); }

    static final String[] PRODUCT_KEYS = {"id_barang", "nama_barang", "harga_barang", "kondisi_barang", "url_gambar_barang",
            "harga_barang_asli", "kota", "harga_grosir", "delivery_setting"};

    List<JSONObject> tiles(List<JSONObject> in) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : in) out.add(pick(p, PRODUCT_KEYS));
        return out;
    }

    /** The unit price for a count: the last wholesale tier whose count is reached, else the price. */
    static int unitPrice(JSONObject p, int count) {
        int price = p.optInt("harga_barang");
        try {
            JSONArray tiers = new JSONArray(p.optString("harga_grosir", "[]"));
            for (int i = 0; i < tiers.length(); i++) {
                // Later reached tiers win: product 1 (25000, with tiers of 5 at 20000 and 10 at
                // 17000) costs 20000 each for 7 and 17000 each for 12; an empty or unparsable tier
                // string keeps the base price.
                if (count >= tiers.getJSONObject(i).optInt("jumlah")) price = tiers.getJSONObject(i).optInt("harga");
            }
        } catch (JSONException ignored) {
        }
        return price;
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        put(shop, "status_akun", "aktif");
        for (String k : new String[]{"moderasi", "verif_email", "wajib_login", "moderasi_lihat", "libur", "saldo_unik"}) put(shop, k, 0);
        put(shop, "show_produk", 1); put(shop, "website", 1); put(shop, "show_lokasi", 1); put(shop, "dropship", 1);
        put(shop, "saldo", 1); put(shop, "nama_saldo", "Saldo"); put(shop, "jumlah_saldo", "10000");
        put(shop, "r", "tormeren01"); // the shop's key, as the app sends it in `r`
        put(shop, "versi_tampilan", "1"); put(shop, "versi_popup", "1"); put(shop, "info_client", "none");
        put(shop, "peraturan", "<h3>Peraturan Toko</h3><p>Pembayaran dilakukan paling lambat 1x24 jam.</p>");

        String[][] cityRows = {{"6", "151", "Jakarta Barat"}, {"6", "152", "Jakarta Pusat"}, {"9", "22", "Bandung"}, {"9", "23", "Bekasi"},
                {"10", "398", "Semarang"}, {"10", "399", "Solo"}, {"11", "444", "Surabaya"}, {"11", "255", "Malang"}};
        for (String[] c : cityRows) {
            cities.add(o("province_id", c[0], "city_id", c[1], "city_name", c[2]));
            for (int d = 1; d <= 2; d++) districts.add(o("city_id", c[1], "subdistrict_id", c[1] + "0" + d, "subdistrict_name", c[2] + " Kecamatan " + d));
        }

        categories.add(o("id_kategori", "1", "nama_kategori", "Pakaian", "gambar_kategori", img("kategori1"), "id_parent", "0"));
        categories.add(o("id_kategori", "2", "nama_kategori", "Kaos", "gambar_kategori", img("kategori2"), "id_parent", "1"));
        categories.add(o("id_kategori", "3", "nama_kategori", "Elektronik", "gambar_kategori", img("kategori3"), "id_parent", "0"));
        String[] names = {"Kaos Polos", "Kemeja Batik", "Celana Jeans", "Jaket Hoodie", "Topi Rajut", "Kaos Anak", "Sarung Tenun",
                "Rok Plisket", "Kemeja Flanel", "Celana Chino", "Syal Rajut", "Kaus Kaki", "Headset Bluetooth", "Kabel Data", "Powerbank",
                "Lampu Meja", "Kipas Mini", "Mouse Wireless"};
        for (int i = 0; i < names.length; i++) {
            boolean cloth = i < 12;
            int price = 25000 + i * 5000;
            products.add(o("id_barang", String.valueOf(i + 1), "nama_barang", names[i], "harga_barang", String.valueOf(price),
                    "harga_barang_asli", String.valueOf(i % 3 == 0 ? price + 10000 : 0), "kondisi_barang", i % 4 == 3 ? "Bekas" : "Baru",
                    "url_gambar_barang", img("produk" + (i + 1)), "kota", i % 2 == 0 ? "Jakarta Pusat" : "Bandung",
                    "id_origin", i % 2 == 0 ? "1" : "2", "id_kategori", cloth ? (i % 2 == 0 ? "2" : "1") : "3",
                    "stok_barang", 20 - i, "berat", 200 + i * 100, "deskripsi_singkat", names[i] + " berkualitas",
                    "deskripsi_panjang", "<p>" + names[i] + " pilihan dengan harga terjangkau.</p>", "sku", "SKU-" + (i + 1),
                    "merek", "Tormeren", "warna", cloth ? a("Merah", "Hitam").toString() : "[]", "ukuran", cloth ? a("M", "L", "XL").toString() : "[]",
                    "dalam_kotak", "1 " + names[i], "garansi", cloth ? "Tidak ada" : "1 bulan", "tanggal", String.format(Locale.US, "2026-11-%02d", 1 + i),
                    "harga_grosir", i == 0 ? a(o("jumlah", 5, "harga", price - 5000), o("jumlah", 10, "harga", price - 8000)).toString() : "",
                    "delivery_setting", "", "dihapus", 0, "status", "ok"));
        }
        vouchers.add(o("kode_voucher", "HEMAT10", "tanggal_berakhir", "2027-12-31", "jumlah_potongan", "10", "limit_voucher", "100", "tipe", "diskon", "minimal_belanja", "50000"));
        vouchers.add(o("kode_voucher", "POTONG5", "tanggal_berakhir", "2027-12-31", "jumlah_potongan", "5000", "limit_voucher", "100", "tipe", "potongan", "minimal_belanja", "20000"));
        vouchers.add(o("kode_voucher", "ONGKIR", "tanggal_berakhir", "2027-12-31", "jumlah_potongan", "0", "limit_voucher", "100", "tipe", "gratis_ongkir", "minimal_belanja", "0"));
        pages.add(o("id_page", "1", "nama_page", "Tentang Kami", "icon_page", img("page1"), "isi_page", "Toko online Tormeren menjual pakaian dan elektronik.", "isi_lainnya", "", "status", "ok", "tipe", "text", "posisi", "1"));
        pages.add(o("id_page", "2", "nama_page", "Blog", "icon_page", img("page2"), "isi_page", BASE + "blog.html", "isi_lainnya", "", "status", "ok", "tipe", "url", "posisi", "2"));
        pages.add(o("id_page", "3", "nama_page", "Kategori Pakaian", "icon_page", img("page3"), "isi_page", "", "isi_lainnya", "1", "status", "ok", "tipe", "kategori", "posisi", "3"));
        pages.add(o("id_page", "4", "nama_page", "Produk Unggulan", "icon_page", img("page4"), "isi_page", "", "isi_lainnya", "1", "status", "ok", "tipe", "produk", "posisi", "4"));
        files.put("blog.html", "<html><body><h1>Blog Tormeren</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        banks.add(o("id_rekening", "1", "nama_bank", "BCA", "atas_nama", "Tormeren", "nomor_rekening", "1234567890", "logo", img("bca")));
        banks.add(o("id_rekening", "2", "nama_bank", "BNI", "atas_nama", "Tormeren", "nomor_rekening", "9876543210", "logo", img("bni")));
        contacts.add(o("caption", "Email", "tujuan", "halo@tormeren.test", "sosial_media", "Email"));
        contacts.add(o("caption", "Telepon", "tujuan", "0215550123", "sosial_media", "Nomor Telepon"));
        contacts.add(o("caption", "WhatsApp", "tujuan", "wa.me/628123456789", "sosial_media", "Whatsapp"));
        popups.add(o("id_popup", "1", "url_gambar", img("popup1"), "home", 1, "jelajah", 0, "close", 1, "tipe_tampil", "sekali",
                "data", "[]", "jumlah_tampil_sehari", 1, "aksi_kiri", 4, "kiri", "", "text_kiri", "Lihat Promo",
                "aksi_kanan", 0, "kanan", "", "text_kanan", "", "aksi_gambar", 1, "gambar", "1"));
    }

    // ---------------------------------------------------------------- shipping

    static final String[][] COURIERS = {{"jne", "REG", "9000", "2-3"}, {"jne", "YES", "18000", "1"}, {"tiki", "REG", "8000", "3"},
            {"pos", "Kilat", "7000", "4"}, {"jnt", "EZ", "8500", "2-3"}};

    /** The province of a city or district id. */
    String province(String place) {
        // District ids are the city id plus 0 and a digit, so district 15101 matches city 151 and
        // gives province 6; the first prefix match wins.
        for (JSONObject c : cities) if (place.startsWith(str(c, "city_id"))) return str(c, "province_id");
        return "";
    }

    /** Costs per service: rate per started kg, doubled to another province. */
    JSONObject costs(String courier, String origin, String destination, int grams) {
        JSONArray costs = new JSONArray();
        // Grams round up to whole kg with at least 1: 0 or 1000 g is 1 kg, 1001 g is 2. Example:
        // jne REG, 1500 g from 152 (province 6) to 2201 (province 9) costs 9000 × 2 × 2 = 36000.
        int kg = Math.max(1, (grams + 999) / 1000);
        int factor = province(origin).equals(province(destination)) ? 1 : 2;
        for (String[] c : COURIERS) {
            if (c[0].equals(courier)) costs.put(o("service", c[1], "cost", a(o("value", Integer.parseInt(c[2]) * kg * factor, "etd", c[3]))));
        }
        return o("rajaongkir", o("results", a(o("code", courier, "costs", costs))));
    }

    /** The shop's couriers as the product page and checkout name them. */
    static JSONArray couriers(String nomorOrigin) {
        JSONArray out = new JSONArray();
        for (String c : new String[]{"JNE", "TIKI", "POS", "JNT"}) out.put(o("nama_ekspedisi", c, "delivery_setting", "", "nomor_origin", nomorOrigin));
        return out;
    }

    /**
     * Origin 2 ships from city 22, any other origin from city 152.
     */
    static String originCity(String idOrigin) { return idOrigin.equals("2") ? "22" : "152"; }

    JSONObject mainAddress(String user) {
        for (JSONObject ad : all(addresses, "id_user", user)) if (ad.optInt("default_ekspedisi") == 1) return ad;
        List<JSONObject> own = all(addresses, "id_user", user);
        return own.isEmpty() ? null : own.get(0);
    }

    // ---------------------------------------------------------------- orders

    JSONObject placeOrder(Req r, List<JSONObject> items, Map<String, String> kirimanByOrigin) {
        JSONObject u = user(r);
        String nomor = "INV" + id();
        int total = 0, ongkir = 0;
        JSONArray rows = new JSONArray();
        for (JSONObject item : items) {
            JSONObject p = product(str(item, "id_barang"));
            int count = item.optInt("jumlah_barang");
            // All items are checked before any stock changes, so a shortage leaves every stock as
            // it was.
            if (p == null || p.optInt("stok_barang") < count) return status("stok");
            total += unitPrice(p, count) * count;
        }
        List<String> paidOrigins = new ArrayList<>();
        for (JSONObject item : items) {
            JSONObject p = product(str(item, "id_barang"));
            int count = item.optInt("jumlah_barang");
            put(p, "stok_barang", p.optInt("stok_barang") - count);
            String origin = str(p, "id_origin");
            // kiriman is "cost,courier"; the item's origin is looked up first, then the "" key of
            // the single-item route, else "0,".
            String kiriman = kirimanByOrigin.getOrDefault(origin, kirimanByOrigin.getOrDefault("", "0,"));
            int cost = 0;
            try { cost = Integer.parseInt(kiriman.split(",")[0].trim()); } catch (NumberFormatException ignored) { }
            // Shipping is charged once per origin: a second item from the same origin records 0.
            if (paidOrigins.contains(origin)) cost = 0;
            else { paidOrigins.add(origin); ongkir += cost; }
            rows.put(o("id_barang", str(p, "id_barang"), "nama_barang", str(p, "nama_barang"), "jumlah_barang", count,
                    "harga_barang", unitPrice(p, count) * count, "id_origin", origin, "url_gambar_barang", str(p, "url_gambar_barang"),
                    "catatan", str(item, "catatan"), "ekspedisi", kiriman.contains(",") ? kiriman.substring(kiriman.indexOf(',') + 1) : "",
                    "ongkos_kirim", cost));
        }
        int potongan = Math.min(r.i("jumlah_potongan"), total + ongkir);
        int bayar = total + ongkir - potongan;
        boolean saldo = r.s("gunakan_saldo").equals("true");
        String status_bayar = "pending";
        // Saldo pays the whole amount or the order is refused with status saldo; otherwise a bank
        // name containing COD marks the order cod.
        if (saldo) {
            int punya = u.optInt("saldo");
            if (punya < bayar) return status("saldo");
            put(u, "saldo", punya - bayar);
            status_bayar = "lunas";
        } else if (r.s("rekening").contains("COD")) {
            status_bayar = "cod";
        }
        JSONObject order = o("nomor_pembayaran", nomor, "id_user", r.user(), "items", rows, "total", bayar, "ongkos_kirim", ongkir,
                "potongan", potongan, "kode_voucher", r.s("kode_voucher"), "nama_bank", r.s("rekening"), "otomatis", r.s("konfirmasi_otomatis"),
                "status_bayar", status_bayar, "status_pengiriman", "belum diproses", "nomor_resi", "", "dihapus", 0,
                "delivery_data", r.s("delivery_data"), "data_dropship", r.s("data_dropship"), "tanggal", today());
        JSONObject ad = mainAddress(r.user());
        put(order, "alamat", ad == null ? o("status", "none") : ad);
        orders.add(order);
        notifications.add(o("id_notifikasi", id(), "id_user", r.user(), "judul_notif", "Pesanan " + nomor + " dibuat",
                "isi_notif", "Pesanan anda menunggu pembayaran", "tipe_tujuan", "transaksi", "tujuan", nomor, "tanggal", today(), "dibaca", 0));
        return o("data", a(o("status", "ok"), o("nomor_pembayaran", nomor)));
    }

    /** The shop ships an order: it gets a resi and its status moves on. */
    public synchronized void kirim(String nomor_pembayaran, String resi) {
        JSONObject order = find(orders, "nomor_pembayaran", nomor_pembayaran);
        put(order, "nomor_resi", resi);
        put(order, "status_pengiriman", "dikirim");
        put(order, "dikirim_pada", now());
    }

    /** Shown in the app: the user's saldo. */
    public synchronized int saldo(String email) { return find(users, "email", email).optInt("saldo"); }

    /** An admin gives a user saldo (a top-up confirmed). */
    public synchronized void setSaldo(String email, int saldo) { put(find(users, "email", email), "saldo", saldo); }

    // ---------------------------------------------------------------- routes

    private void routes() {
        routes.put("setting.php", r -> {
            JSONObject d = pick(shop, "moderasi", "verif_email", "wajib_login", "moderasi_lihat", "show_produk", "website",
                    "show_lokasi", "dropship", "libur", "saldo", "jumlah_saldo", "nama_saldo", "saldo_unik", "versi_tampilan", "versi_popup");
            JSONObject u = user(r);
            put(d, "status_akun", u == null ? str(shop, "status_akun") : str(u, "status_akun"));
            put(d, "status_email", u == null ? "1" : str(u, "status_email"));
            put(d, "total_saldo", u == null ? "0" : String.valueOf(u.optInt("saldo")));
            put(d, "nama", u == null ? "" : str(u, "nama"));
            put(d, "foto", u == null ? "" : img("user" + str(u, "id_user")));
            return o("data", a(d), "popup", new JSONArray(popups));
        });
        routes.put("tampilan.php", r -> {
            List<JSONObject> visible = new ArrayList<>();
            for (JSONObject p : products) if (p.optInt("dihapus") == 0) visible.add(p);
            // A positive sort is a load-more offset and returns just the next page of tiles.
            if (r.i("sort") > 0) return a(o("data", list(tiles(page(visible, r.i("sort"))))));
            String setting = o("jarak_atas", 4, "jarak_bawah", 4, "warna_background", "#FFFFFF", "warna_judul", "#000000", "hide_judul", 0).toString();
            JSONArray slides = new JSONArray();
            for (int i = 1; i <= 2; i++) slides.put(o("id_slide", String.valueOf(i), "url_gambar_slide", img("slide" + i), "tujuan", String.valueOf(i), "tipe", "barang"));
            JSONArray menu = new JSONArray();
            for (JSONObject pg : pages) menu.put(pick(pg, "icon_page", "nama_page", "id_page"));
            return a(o("tipe", "slide", "nama_tampilan", "Promo", "orientasi", 1, "data_setting", setting, "data", slides),
                    o("tipe", "kategori", "nama_tampilan", "Kategori", "orientasi", 2, "data_setting", setting, "data", new JSONArray(categories)),
                    o("tipe", "unggulan", "nama_tampilan", "Produk Unggulan", "orientasi", 2, "data_setting", setting, "data", new JSONArray(tiles(visible.subList(0, 4)))),
                    o("tipe", "kostum_menu", "nama_tampilan", "Menu", "orientasi", 1, "data_setting", setting, "data", menu),
                    o("tipe", "html", "nama_tampilan", "Info", "orientasi", 1, "data_setting", setting, "data", "<p>Gratis ongkir untuk belanja di atas Rp100.000</p>"),
                    o("tipe", "list_barang", "nama_tampilan", "Semua Produk", "orientasi", 1, "data_setting", setting, "data", new JSONArray(tiles(page(visible, 0)))));
        });
        routes.put("tampilan_jelajah.php", r -> {
            String setting = o("jarak_atas", 4, "jarak_bawah", 4, "warna_background", "#FFFFFF", "warna_judul", "#000000", "hide_judul", 0).toString();
            JSONArray rows = new JSONArray();
            for (JSONObject c : categories) {
                List<JSONObject> in = all(products, "id_kategori", str(c, "id_kategori"));
                if (!in.isEmpty()) rows.put(o("id_kategori", str(c, "id_kategori"), "nama_kategori", str(c, "nama_kategori"), "data_produk", new JSONArray(tiles(page(in, 0)))));
            }
            return a(o("tipe", "kategori", "nama_tampilan", "Kategori", "orientasi", 2, "data_setting", setting, "data", new JSONArray(categories)),
                    o("tipe", "kategori_produk", "nama_tampilan", "Produk per kategori", "orientasi", 2, "data_setting", setting, "data", rows));
        });
        routes.put("jelajah/detail_kategori.php", r -> {
            String id = r.s("id_kategori");
            List<JSONObject> in = new ArrayList<>();
            for (JSONObject p : products) {
                JSONObject c = find(categories, "id_kategori", str(p, "id_kategori"));
                // Takes the category's own products and those of its direct children, one level
                // deep.
                if (str(p, "id_kategori").equals(id) || (c != null && str(c, "id_parent").equals(id))) in.add(p);
            }
            int sort = r.i("sort");
            // Sort 1 is newest by tanggal, 2 oldest, 3 dearest, 4 cheapest; other values keep list
            // order.
            if (sort == 1) in.sort((x, y) -> str(y, "tanggal").compareTo(str(x, "tanggal")));
            if (sort == 2) in.sort((x, y) -> str(x, "tanggal").compareTo(str(y, "tanggal")));
            if (sort == 3) in.sort((x, y) -> y.optInt("harga_barang") - x.optInt("harga_barang"));
            if (sort == 4) in.sort((x, y) -> x.optInt("harga_barang") - y.optInt("harga_barang"));
            List<JSONObject> subs = new ArrayList<>();
            for (JSONObject c : categories) if (str(c, "id_parent").equals(id) || str(c, "id_kategori").equals(id)) subs.add(c);
            return o("data", list(tiles(page(in, r.i("load_more")))), "sub_kategori", list(subs));
        });
        routes.put("cari.php", r -> {
            // Sending auto_query switches to name suggestions; an empty query matches every
            // product.
            String q = (r.f.containsKey("auto_query") ? r.s("auto_query") : r.s("query")).toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject p : products) if (str(p, "nama_barang").toLowerCase(Locale.ROOT).contains(q)) found.add(p);
            if (r.f.containsKey("auto_query")) {
                List<JSONObject> names = new ArrayList<>();
                for (JSONObject p : found) names.add(pick(p, "nama_barang"));
                return data(names);
            }
            return data(tiles(page(found, r.i("load_more"))));
        });
        routes.put("detail_barang.php", r -> {
            JSONObject p = product(r.s("id_barang"));
            if (p == null) return status("none");
            JSONObject d = pick(p, "status", "dihapus", "nama_barang", "harga_barang", "kondisi_barang", "deskripsi_singkat", "stok_barang",
                    "deskripsi_panjang", "sku", "merek", "warna", "ukuran", "berat", "dalam_kotak", "garansi", "harga_barang_asli",
                    "tanggal", "harga_grosir", "id_origin");
            return o("data", a(d), "gambar", a(o("url_gambar_barang", str(p, "url_gambar_barang")), o("url_gambar_barang", img("detail" + str(p, "id_barang")))),
                    "ekspedisi", couriers(originCity(str(p, "id_origin"))));
        });
        routes.put("akun/kostumpage.php", r -> {
            if (!r.f.containsKey("id_page")) return data(pages);
            JSONObject pg = find(pages, "id_page", r.s("id_page"));
            return pg == null ? status("none") : o("data", a(pick(pg, "status", "tipe", "isi_page", "isi_lainnya", "nama_page")));
        });
        routes.put("akun/promo.php", r -> data(vouchers));
        routes.put("peraturan.php", r -> o("data", a(o("peraturan", str(shop, "peraturan")))));
        routes.put("kontak.php", r -> data(contacts));
        routes.put("rooted.php", r -> ok());
        routes.put("info_client.php", r -> o("data", str(shop, "info_client")));

        routes.put("doreg.php", r -> {
            if (r.s("email").isEmpty() || r.s("password").isEmpty()) return status("failed");
            if (find(users, "email", r.s("email")) != null) return status("duplikat");
            JSONObject u = o("id_user", id(), "email", r.s("email"), "password", r.s("password"), "nama", r.s("nama"), "hp", r.s("hp"),
                    "token", "t" + nextId * 7919, "status_akun", r.s("status_akun").isEmpty() ? "aktif" : r.s("status_akun"),
                    "status_email", r.s("status_email").isEmpty() ? "1" : r.s("status_email"), "saldo", 0);
            users.add(u);
            return o("data", a(o("status", "ok", "id_user", str(u, "id_user"), "token", str(u, "token"), "email", str(u, "email"))));
        });
        routes.put("dologin.php", r -> {
            JSONObject u = find(users, "email", r.s("email"));
            if (u == null) return status("gagal");
            if (!str(u, "password").equals(r.s("password"))) return status("password");
            return o("data", a(o("status", "ok", "id_user", str(u, "id_user"), "token", str(u, "token"), "email", str(u, "email"))));
        });
        routes.put("send_verifikasi.php", r -> {
            if (find(users, "email", r.s("email")) == null) return status("gagal");
            mails.add(o("email", r.s("email"), "jenis", r.s("reset").equals("reset") ? "reset" : "verifikasi"));
            return ok();
        });
        routes.put("akun/set.php", r -> {
            JSONObject u = find(users, "id_user", r.s("id_user"));
            if (u == null || !str(u, "password").equals(r.s("j37pl9jt16zvcet59na"))) return status("password_salah");
            put(u, "password", r.s("q0s9dala8fohmjnznxx"));
            return ok();
        });
        routes.put("akun/logout.php", r -> find(users, "id_user", r.s("id_user")) == null ? status("failed") : ok());
        routes.put("akun/get_notif.php", r -> {
            if (r.f.containsKey("id_notifikasi")) {
                JSONObject n = find(notifications, "id_notifikasi", r.s("id_notifikasi"));
                if (n != null) put(n, "dibaca", 1);
                return ok();
            }
            List<JSONObject> in = new ArrayList<>();
            boolean read = r.s("status").equals("sudah_dibaca");
            for (JSONObject n : all(notifications, "id_user", r.user())) if ((n.optInt("dibaca") == 1) == read) in.add(n);
            return data(page(in, r.i("sort")));
        });

        routes.put("akun/get_alamat.php", r -> {
            String aksi = r.s("simpan_alamat");
            if (aksi.equals("tambah")) {
                JSONObject ad = pick(new JSONObject(r.f), "nama_penerima", "nomor_telepon", "provinsi", "kota", "kecamatan", "nomor_destinasi", "kode_pos", "alamat_lengkap");
                put(ad, "id_alamat", id()); put(ad, "id_user", r.user());
                // A user's first address becomes the main one.
                put(ad, "default_ekspedisi", all(addresses, "id_user", r.user()).isEmpty() ? 1 : 0);
                addresses.add(ad);
                return ok();
            }
            if (aksi.equals("simpan")) {
                for (JSONObject ad : all(addresses, "id_user", r.user())) put(ad, "default_ekspedisi", str(ad, "id_alamat").equals(r.s("id_alamat")) ? 1 : 0);
                return ok();
            }
            if (aksi.equals("hapus")) {
                JSONObject ad = find(addresses, "id_alamat", r.s("id_alamat"));
                if (ad == null) return status("failed");
                for (JSONObject order : orders) {
                    JSONObject used = order.optJSONObject("alamat");
                    // An address still on an order that is not selesai cannot be deleted and
                    // answers duplikat.
                    if (str(used, "id_alamat").equals(str(ad, "id_alamat")) && !str(order, "status_pengiriman").equals("selesai")) return status("duplikat");
                }
                addresses.remove(ad);
                return ok();
            }
            List<JSONObject> own = new ArrayList<>();
            JSONObject main = mainAddress(r.user());
            if (main != null) own.add(main);
            for (JSONObject ad : all(addresses, "id_user", r.user())) if (ad != main) own.add(ad);
            return data(own);
        });
        routes.put("ongkir/get_alamat_utama.php", r -> {
            JSONObject ad = mainAddress(r.user());
            return o("alamat_user", a(ad == null ? o("status", "none") : o("status", "ok", "provinsi", str(ad, "provinsi"), "kota", str(ad, "kota"),
                    "kecamatan", str(ad, "kecamatan"), "nomor_destinasi", str(ad, "nomor_destinasi"))));
        });
        routes.put("ongkir/get_kota.php", r -> o("rajaongkir", o("results", new JSONArray(all(cities, "province_id", r.s("id_provinsi"))))));
        routes.put("ongkir/get_kecamatan.php", r -> o("rajaongkir", o("results", new JSONArray(all(districts, "city_id", r.s("city_id"))))));
        routes.put("ongkir/cek_ongkir.php", r -> {
            if (r.s("nomor_destinasi").isEmpty() || r.s("nomor_destinasi").equals("null")) return o("status", "gagal");
            JSONArray results = new JSONArray();
            for (String c : new String[]{"jne", "tiki", "pos", "jnt"})
                results.put(costs(c, r.s("nomor_origin"), r.s("nomor_destinasi"), r.i("berat")).optJSONObject("rajaongkir").optJSONArray("results").opt(0));
            return o("rajaongkir", o("results", results));
        });
        routes.put("ongkir/ekspedisi.php", r -> {
            List<JSONObject> list = new ArrayList<>();
            JSONArray couriers = couriers("");
            for (int i = 0; i < couriers.length(); i++) list.add(pick(couriers.optJSONObject(i), "nama_ekspedisi", "delivery_setting"));
            // cod and delivery are absent from the seed, so these rows appear only once a test
            // sets them to 1 in shop.
            if (shop.optInt("cod") == 1) list.add(o("nama_ekspedisi", "COD MANUAL", "delivery_setting", ""));
            if (shop.optInt("delivery") == 1) list.add(o("nama_ekspedisi", "DELIVERY", "delivery_setting",
                    o("max_km", 20, "harga_km", 2000, "lat", -6.1754, "lng", 106.8272, "min_km", 3, "harga_minimal_km", 8000).toString()));
            return data(list);
        });
        routes.put("ongkir/hitung_ongkir_single.php", r -> {
            JSONObject p = product(r.s("id_barang"));
            JSONObject ad = mainAddress(r.s("id"));
            if (p == null || ad == null) return o("rajaongkir", o("results", a(o("code", r.s("nama_kurir"), "costs", new JSONArray()))));
            return costs(r.s("nama_kurir"), originCity(str(p, "id_origin")), str(ad, "nomor_destinasi"), p.optInt("berat") * Math.max(1, r.i("jumlah")));
        });
        routes.put("ongkir/hitung_ongkir.php", r -> {
            JSONObject ad = mainAddress(r.s("id_user"));
            int grams = 0;
            String origin = r.s("id_origin");
            for (JSONObject c : all(carts, "id_user", r.s("id_user"))) {
                JSONObject p = product(str(c, "id_barang"));
                // With no id_origin the first cart item's origin is used, and only items from that
                // origin are weighed.
                if (origin.isEmpty()) origin = str(p, "id_origin");
                if (str(p, "id_origin").equals(origin)) grams += p.optInt("berat") * c.optInt("jumlah_barang");
            }
            if (ad == null) return o("rajaongkir", o("results", a(o("code", r.s("nama_kurir"), "costs", new JSONArray()))));
            return costs(r.s("nama_kurir"), originCity(origin), str(ad, "nomor_destinasi"), grams);
        });
        routes.put("akun/getmaps.php", r -> {
            // Computes a great-circle (haversine, radius 6371 km) distance between the points,
            // unlike the road route of a directions service whose answer shape this imitates;
            // points 0.01° of latitude apart give 1112 m, shown as 1.1 km.
            double lat1 = Math.toRadians(Double.parseDouble(r.s("lat_member"))), lat2 = Math.toRadians(Double.parseDouble(r.s("lat_client")));
            double dLat = lat2 - lat1, dLng = Math.toRadians(Double.parseDouble(r.s("lng_client")) - Double.parseDouble(r.s("lng_member")));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            int metres = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
            return o("routes", a(o("legs", a(o("distance", o("text", String.format(Locale.US, "%.1f km", metres / 1000.0), "value", metres),
                    "end_address", String.format(Locale.US, "Titik %.4f, %.4f", Double.parseDouble(r.s("lat_member")), Double.parseDouble(r.s("lng_member"))))))));
        });
        routes.put("akun/favorite.php", r -> {
            if (r.s("aksi").equals("hapus")) {
                JSONObject fav = find(favorites, "id_favorit", r.s("id_favorit"));
                if (fav == null) return status("failed");
                favorites.remove(fav);
                return ok();
            }
            if (r.s("aksi").equals("get")) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject fav : all(favorites, "id_user", r.s("id_user"))) {
                    JSONObject row = pick(product(str(fav, "id_barang")), "id_barang", "nama_barang", "harga_barang", "kondisi_barang", "url_gambar_barang", "berat", "warna", "ukuran", "stok_barang");
                    put(row, "id_favorit", str(fav, "id_favorit"));
                    out.add(row);
                }
                return data(out);
            }
            for (JSONObject fav : all(favorites, "id_user", r.s("id_user"))) if (str(fav, "id_barang").equals(r.s("id_barang"))) return status("duplikat");
            favorites.add(o("id_favorit", id(), "id_user", r.s("id_user"), "id_barang", r.s("id_barang")));
            return ok();
        });

        routes.put("transaksi/cart.php", r -> {
            String u = r.s("id_user");
            if (r.s("aksi").equals("get")) {
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject c : all(carts, "id_user", u)) {
                    JSONObject row = pick(product(str(c, "id_barang")), "nama_barang", "stok_barang", "harga_barang", "url_gambar_barang", "warna", "ukuran", "harga_grosir");
                    for (String k : new String[]{"id_cart", "id_user", "id_barang", "jumlah_barang", "tanggal", "catatan"}) put(row, k, c.opt(k));
                    out.add(row);
                }
                return data(out);
            }
            if (r.s("aksi").equals("update")) {
                try {
                    JSONObject counts = new JSONObject(r.s("jumlah").isEmpty() ? "{}" : r.s("jumlah"));
                    JSONObject notes = new JSONObject(r.s("catatan").isEmpty() ? "{}" : r.s("catatan"));
                    for (JSONObject c : all(carts, "id_user", u)) {
                        // jumlah and catatan are JSON objects keyed by id_cart; carts not named
                        // stay as they are.
                        if (counts.has(str(c, "id_cart"))) put(c, "jumlah_barang", counts.optString(str(c, "id_cart")));
                        if (notes.has(str(c, "id_cart"))) put(c, "catatan", notes.optString(str(c, "id_cart")));
                    }
                } catch (JSONException e) {
                    return o("cart", a(o("status", "failed")));
                }
                return o("cart", a(o("status", "ok")));
            }
            JSONObject p = product(r.s("id_barang"));
            if (p == null || p.optInt("stok_barang") <= 0) return o("cart", a(o("status", "stok")));
            for (JSONObject c : all(carts, "id_user", u)) {
                if (str(c, "id_barang").equals(r.s("id_barang"))) {
                    // Adding a product already in the cart raises its count by one, capped at
                    // stock.
                    put(c, "jumlah_barang", String.valueOf(Math.min(p.optInt("stok_barang"), c.optInt("jumlah_barang") + 1)));
                    return o("cart", a(o("status", "ok")));
                }
            }
            carts.add(o("id_cart", id(), "id_user", u, "id_barang", r.s("id_barang"), "jumlah_barang", "1", "tanggal", today(), "catatan", ""));
            return o("cart", a(o("status", "ok")));
        });
        routes.put("transaksi/delete_cart.php", r -> {
            JSONObject c = find(carts, "id_cart", r.s("id_cart"));
            if (c == null || !str(c, "id_user").equals(r.s("id_user"))) return status("failed");
            carts.remove(c);
            return ok();
        });
        Function<Req, JSONObject> konfirmasiCommon = r -> {
            JSONObject u = user(r);
            JSONObject ad = mainAddress(r.user());
            JSONObject alamat = ad == null ? o("status", "none") : pick(ad, "alamat_lengkap", "kecamatan", "kota", "provinsi", "kode_pos", "nama_penerima", "nomor_telepon");
            if (ad != null) put(alamat, "status", "ok");
            List<JSONObject> rek = new ArrayList<>();
            for (JSONObject b : banks) rek.add(o("status", "ok", "nama_bank", str(b, "nama_bank"), "id_rekening", str(b, "id_rekening")));
            // tidak_aktif when the shop has saldo off, belum when the user has none, else aktif.
            String saldo = shop.optInt("saldo") != 1 ? "tidak_aktif" : (u == null || u.optInt("saldo") <= 0 ? "belum" : "aktif");
            return o("rekening", list(rek), "alamat_user", a(alamat), "saldo", a(o("status", saldo, "jumlah_saldo", u == null ? "0" : String.valueOf(u.optInt("saldo")))));
        };
        routes.put("transaksi/detail_konfirmasi_single.php", r -> {
            JSONObject out = konfirmasiCommon.apply(r);
            JSONObject p = product(r.s("id_barang"));
            put(out, "data", a(pick(p, "nama_barang", "stok_barang", "berat", "harga_grosir", "harga_barang", "url_gambar_barang", "id_origin")));
            return out;
        });
        routes.put("transaksi/detail_konfirmasi.php", r -> {
            JSONObject out = konfirmasiCommon.apply(r);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : all(carts, "id_user", r.s("id_user"))) {
                JSONObject row = pick(product(str(c, "id_barang")), "nama_barang", "harga_barang", "url_gambar_barang", "id_origin", "berat", "harga_grosir");
                for (String k : new String[]{"id_cart", "id_user", "id_barang", "jumlah_barang", "tanggal"}) put(row, k, c.opt(k));
                put(row, "catatan_cart", str(c, "catatan"));
                rows.add(row);
            }
            put(out, "data", list(rows));
            return out;
        });
        routes.put("transaksi/set_voucher.php", r -> {
            // Codes are trimmed and upper-cased; an unknown code answers an empty voucher with
            // zero discount.
            JSONObject v = find(vouchers, "kode_voucher", r.s("isi_voucher").trim().toUpperCase(Locale.ROOT));
            return o("voucher", a(v == null ? o("kode_voucher", "", "minimal_belanja", "0", "tipe", "", "jumlah_potongan", "0")
                    : pick(v, "kode_voucher", "minimal_belanja", "tipe", "jumlah_potongan")));
        });
        routes.put("transaksi/simpan_ke_transaksi_single.php", r -> {
            JSONObject item = o("id_barang", r.s("id_barang"), "jumlah_barang", r.i("jumlah_barang"), "catatan", r.s("catatan"));
            Map<String, String> kiriman = new HashMap<>();
            kiriman.put("", r.s("kiriman"));
            return placeOrder(r, List.of(item), kiriman);
        });
        routes.put("transaksi/simpan_ke_transaksi.php", r -> {
            List<JSONObject> cart = all(carts, "id_user", r.s("id_user"));
            if (cart.isEmpty()) return status("kosong");
            List<JSONObject> items = new ArrayList<>();
            Map<String, String> kiriman = new HashMap<>();
            for (JSONObject c : cart) {
                items.add(o("id_barang", str(c, "id_barang"), "jumlah_barang", c.optInt("jumlah_barang"), "catatan", str(c, "catatan")));
                String origin = str(product(str(c, "id_barang")), "id_origin");
                // Shipping for each origin comes in a field named by that origin id, such as field
                // 1 holding 9000,JNE REG.
                if (r.f.containsKey(origin)) kiriman.put(origin, r.s(origin));
            }
            JSONObject answer = placeOrder(r, items, kiriman);
            // The cart is emptied only when the order went through.
            if (str(answer.optJSONArray("data").optJSONObject(0), "status").equals("ok")) carts.removeAll(cart);
            return answer;
        });
        routes.put("transaksi/get_transaksi.php", r -> {
            JSONObject order = find(orders, "nomor_pembayaran", r.s("nomor_pembayaran"));
            if (order == null) return status("none");
            if (!r.s("ganti_rek").isEmpty()) put(order, "nama_bank", r.s("ganti_rek"));
            if (!r.s("otomatis").isEmpty()) {
                put(order, "otomatis", "1");
                put(order, "status_bayar", "di konfirmasi");
            }
            JSONObject bank = find(banks, "nama_bank", str(order, "nama_bank"));
            JSONObject d = bank == null ? o("nama_bank", str(order, "nama_bank"), "nomor_rekening", "", "logo", "", "atas_nama", "")
                    : pick(bank, "nomor_rekening", "logo", "nama_bank", "atas_nama");
            put(d, "otomatis", str(order, "otomatis"));
            List<JSONObject> rek = new ArrayList<>();
            for (JSONObject b : banks) rek.add(pick(b, "nama_bank"));
            return o("data", a(d), "bayar", a(o("total_bayar", String.valueOf(order.optInt("total")))), "rekening", list(rek));
        });
        routes.put("transaksi/konfirmasi_pembayaran.php", r -> {
            JSONObject order = find(orders, "nomor_pembayaran", r.s("nomor_pembayaran"));
            if (order == null || !r.files.containsKey("filename")) return status("failed");
            files.put("bukti/" + r.s("nomor_pembayaran") + ".jpg", r.files.get("filename"));
            put(order, "status_bayar", "di konfirmasi");
            return ok();
        });
        routes.put("riwayat_transaksi/list_transaksi.php", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject order : all(orders, "id_user", r.user())) {
                if (order.optInt("dihapus") == 1) continue;
                JSONObject first = order.optJSONArray("items").optJSONObject(0);
                out.add(o("status_bayar", str(order, "status_bayar"), "status_pengiriman", str(order, "status_pengiriman"),
                        "nama_barang", str(first, "nama_barang"), "nomor_pembayaran", str(order, "nomor_pembayaran"),
                        "total", String.valueOf(order.optJSONArray("items").length()), "url_gambar_barang", str(first, "url_gambar_barang")));
            }
            return data(out);
        });
        routes.put("riwayat_transaksi/get_detail.php", r -> {
            JSONObject order = find(orders, "nomor_pembayaran", r.s("nomor_pembayaran"));
            if (order == null) return o("transaksi", a(o("status", "none")), "alamat", a(o("status", "none")));
            JSONArray rows = new JSONArray();
            JSONObject ad = order.optJSONObject("alamat");
            JSONArray items = order.optJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject row = pick(items.optJSONObject(i), "nama_barang", "jumlah_barang", "harga_barang", "url_gambar_barang", "id_barang", "catatan", "ekspedisi", "ongkos_kirim");
                for (String k : new String[]{"nomor_pembayaran", "nomor_resi", "status_pengiriman", "status_bayar", "dihapus", "delivery_data", "data_dropship", "nama_bank", "otomatis", "potongan"}) put(row, k, order.opt(k));
                // Example: order INV101 with an item from origin 1 gives INV101-1.
                put(row, "nomor_keranjang", str(order, "nomor_pembayaran") + "-" + str(items.optJSONObject(i), "id_origin"));
                put(row, "nama_pengirim", str(ad, "nama_penerima")); put(row, "provinsi", str(ad, "provinsi"));
                put(row, "kota", str(ad, "kota")); put(row, "kode_pos", str(ad, "kode_pos")); put(row, "no_hp", str(ad, "nomor_telepon"));
                rows.put(row);
            }
            JSONObject alamat = pick(ad, "status", "kecamatan", "kota", "provinsi", "kode_pos", "alamat_lengkap", "nama_penerima", "nomor_telepon");
            if (!str(ad, "status").equals("none")) put(alamat, "status", "ok");
            return o("transaksi", rows, "alamat", a(alamat));
        });
        routes.put("riwayat_transaksi/konfirmasi_terima.php", r -> {
            JSONObject order = find(orders, "nomor_pembayaran", r.s("nomor_pembayaran"));
            if (order == null || !str(order, "id_user").equals(r.s("id_user"))) return status("failed");
            put(order, "status_pengiriman", r.s("metode").equals("selesai") ? "selesai" : "diterima");
            // The first receipt time is kept; it later becomes the delivered step of get_resi.
            if (!order.has("diterima_pada")) put(order, "diterima_pada", now());
            return ok();
        });
        routes.put("riwayat_transaksi/hapus_transaksi.php", r -> {
            JSONObject order = find(orders, "nomor_pembayaran", r.s("nomor_pembayaran"));
            if (order == null) return status("failed");
            put(order, "dihapus", 1);
            return ok();
        });
        routes.put("transaksi/get_resi.php", r -> {
            // Tracking steps are built from the stored ship and receipt times; an unknown resi
            // gives an empty manifest.
            JSONObject order = find(orders, "nomor_resi", r.s("resi"));
            JSONArray manifest = new JSONArray();
            if (order != null) {
                JSONObject ad = order.optJSONObject("alamat");
                JSONArray sent = order.optJSONArray("dikirim_pada"), got = order.optJSONArray("diterima_pada");
                manifest.put(o("manifest_description", "Manifested", "city_name", "Jakarta Pusat", "manifest_date", sent.optString(0), "manifest_time", sent.optString(1)));
                manifest.put(o("manifest_description", "On Transit", "city_name", "Hub " + str(ad, "provinsi"), "manifest_date", sent.optString(0), "manifest_time", sent.optString(1)));
                if (got != null)
                    manifest.put(o("manifest_description", "Delivered to " + str(ad, "nama_penerima"), "city_name", str(ad, "kota"), "manifest_date", got.optString(0), "manifest_time", got.optString(1)));
            }
            return o("rajaongkir", o("result", o("manifest", manifest)));
        });

        routes.put("akun/get_rekening.php", r -> o("rekening", list(banks)));
        routes.put("akun/simpan_topup.php", r -> {
            JSONObject u = find(users, "id_user", r.s("id_user"));
            if (u == null || r.i("jumlah") <= 0) return status("failed");
            boolean withdraw = r.s("withdraw").equals("withdraw");
            // Neither top-ups nor withdrawals change saldo here; they add a pending history row,
            // and setSaldo changes the amount directly.
            if (withdraw && r.i("jumlah") > u.optInt("saldo")) return status("saldo");
            String foto = "";
            if (r.files.containsKey("filename")) {
                foto = "topup/" + id() + ".jpg";
                files.put(foto, r.files.get("filename"));
                foto = BASE + foto;
            }
            saldoHistory.add(o("id_user", str(u, "id_user"), "tipe_saldo", withdraw ? "withdraw" : "topup", "tanggal_topup", today(),
                    "jumlah_topup", r.s("jumlah"), "foto_topup", foto, "status", "pending"));
            return ok();
        });
        routes.put("akun/getsaldo.php", r -> {
            List<JSONObject> own = new ArrayList<>();
            for (JSONObject s : all(saldoHistory, "id_user", r.user())) own.add(pick(s, "tipe_saldo", "tanggal_topup", "jumlah_topup", "foto_topup", "status"));
            return o("saldo", list(own));
        });
        routes.put("akun/chat.php", r -> {
            String u = r.s("id_user"), barang = r.s("id_barang");
            List<JSONObject> conv = new ArrayList<>();
            for (JSONObject c : all(chats, "id_user", u)) if (str(c, "id_barang").equals(barang)) conv.add(c);
            if (r.s("update").equals("update")) {
                return conv.isEmpty() ? o("pesan_teks", "", "total_pesan", 0) : pick(conv.get(conv.size() - 1), "pesan_teks", "total_pesan");
            }
            if (r.f.containsKey("pesan_teks") || r.files.containsKey("filename")) {
                String text = r.s("pesan_teks");
                if (r.files.containsKey("filename")) {
                    String path = "chats/" + u + "/chat/" + id() + ".jpg";
                    files.put(path, r.files.get("filename"));
                    text = BASE + path;
                }
                if (text.trim().isEmpty()) return o("chat", a(o("status", "failed")));
                // total_pesan numbers messages within one user and product; the user's own
                // messages are stored read, while balas adds unread ones that a list fetch marks
                // read.
                chats.add(o("id_user", u, "id_barang", barang, "no_identifikasi_pesan", id(), "pesan_teks", text, "dari", "u" + u, "total_pesan", conv.size() + 1, "dibaca", 1));
                return o("chat", a(o("status", "ok")));
            }
            for (JSONObject c : conv) put(c, "dibaca", 1);
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : conv) out.add(pick(c, "no_identifikasi_pesan", "pesan_teks", "dari", "total_pesan"));
            return data(out);
        });
        routes.put("akun/get_chat_barang.php", r -> {
            String nomor = r.s("nomor_identifikasi");
            // The user id is the text after the first colon, or the whole string when there is
            // none.
            String u = nomor.substring(nomor.indexOf(':') + 1);
            if (r.s("aksi").equals("hapus")) {
                chats.removeIf(c -> str(c, "id_user").equals(u) && str(c, "id_barang").equals(r.s("id_barang")));
                return o("chat", a(o("status", "ok")));
            }
            Map<String, Integer> unread = new LinkedHashMap<>();
            // Counts unread messages per product in first-seen order; a product id that matches no
            // product is listed as Admin.
            for (JSONObject c : all(chats, "id_user", u)) unread.merge(str(c, "id_barang"), c.optInt("dibaca") == 1 ? 0 : 1, Integer::sum);
            List<JSONObject> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : unread.entrySet()) {
                JSONObject p = product(e.getKey());
                out.add(p == null ? o("nama_barang", "Admin", "id_barang", e.getKey(), "url_gambar_barang", "", "cek_notif", e.getValue(), "stok_barang", 0)
                        : o("nama_barang", str(p, "nama_barang"), "id_barang", e.getKey(), "url_gambar_barang", str(p, "url_gambar_barang"), "cek_notif", e.getValue(), "stok_barang", p.optInt("stok_barang")));
            }
            return data(out);
        });
    }

    /** The shop sends a user a notification. */
    public synchronized void kirimNotif(String id_user, String judul, String isi, String tipe_tujuan, String tujuan) {
        notifications.add(o("id_notifikasi", id(), "id_user", id_user, "judul_notif", judul, "isi_notif", isi,
                "tipe_tujuan", tipe_tujuan, "tujuan", tujuan, "tanggal", today(), "dibaca", 0));
    }

    /** The admin answers a conversation (as the shop's chat would). */
    public synchronized void balas(String id_user, String id_barang, String text) {
        int total = 0;
        for (JSONObject c : all(chats, "id_user", id_user)) if (str(c, "id_barang").equals(id_barang)) total++;
        chats.add(o("id_user", id_user, "id_barang", id_barang, "no_identifikasi_pesan", id(), "pesan_teks", text, "dari", "c" + str(shop, "r"), "total_pesan", total + 1, "dibaca", 0));
    }

    // ---------------------------------------------------------------- placeholder pictures

    /** A 64x64 PNG of one solid colour chosen from the name. */
    static byte[] png(int seed) {
        // Setting bit 6 and clearing bit 7 of each channel keeps every channel between 64 and 127.
        int rgb = 0x404040 | (seed & 0x7F7F7F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) {
            raw.write(0);
            for (int x = 0; x < 64; x++) { raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[65536];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        // A chunk is its data length, type, data and a CRC32 over type and data.
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
