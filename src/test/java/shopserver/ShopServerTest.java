/*
 * Checks the replacement server's own rules directly, with plain JUnit and no Android runtime.
 * Each request goes through call with a map of form fields, and the answer is read as a JSON
 * object. The tests cover accounts, vouchers, shipping cost and an order's stock and total.
 */
package shopserver;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The rules of the replacement server that the jobs rest on. */
public class ShopServerTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own server, not the
     * shared one from ShopServer.get().
     */
    private final ShopServer server = new ShopServer();

    /**
     * Takes alternating keys and values; an odd count throws at kv[i + 1]. The answer is cast to
     * JSONObject, so a path that answers with anything else fails here.
     */
    private JSONObject ask(String path, String... kv) {
        Map<String, String> fields = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) fields.put(kv[i], kv[i + 1]);
        return (JSONObject) server.call(path, fields);
    }

    /**
     * Reads the status of the first object in the answer's "data" array.
     */
    private static String status(JSONObject answer) {
        return answer.optJSONArray("data").optJSONObject(0).optString("status");
    }

    @Test
    public void accountsCheckPasswordsAndRefuseTakenEmails() {
        // "ok" is returned for a new email, "duplikat" for a taken one, "password" for a wrong
        // password, and "gagal" for an unknown email.
        assertEquals("ok", status(ask("doreg.php", "email", "a@b.id", "password", "rahasia1", "nama", "A")));
        assertEquals("duplikat", status(ask("doreg.php", "email", "a@b.id", "password", "lain", "nama", "B")));
        assertEquals("password", status(ask("dologin.php", "email", "a@b.id", "password", "salah")));
        assertEquals("gagal", status(ask("dologin.php", "email", "x@b.id", "password", "rahasia1")));
        assertEquals("ok", status(ask("dologin.php", "email", "a@b.id", "password", "rahasia1")));
    }

    @Test
    public void vouchersAreKnownCodesOnlyWithTheirMinimum() {
        // The lowercase input "hemat10" finds the code HEMAT10, so the lookup ignores case.
        JSONObject known = ask("transaksi/set_voucher.php", "isi_voucher", "hemat10").optJSONArray("voucher").optJSONObject(0);
        assertEquals("HEMAT10", known.optString("kode_voucher"));
        assertEquals("50000", known.optString("minimal_belanja"));
        // An unknown code still returns one voucher entry, but with an empty kode_voucher instead
        // of an empty array.
        assertEquals("", ask("transaksi/set_voucher.php", "isi_voucher", "NGAWUR").optJSONArray("voucher").optJSONObject(0).optString("kode_voucher"));
    }

    @Test
    public void anOrderTakesStockAndShippingFollowsWeightAndDestination() {
        String user = ask("doreg.php", "email", "c@b.id", "password", "rahasia1", "nama", "C")
                .optJSONArray("data").optJSONObject(0).optString("id_user");
        ask("akun/get_alamat.php", "id_user", user, "simpan_alamat", "tambah", "nama_penerima", "C", "nomor_telepon", "08",
                "provinsi", "Jawa Barat", "kota", "Bandung", "kecamatan", "Bandung Kecamatan 1", "nomor_destinasi", "2201",
                "kode_pos", "40111", "alamat_lengkap", "Jl. Merdeka 1");
        // Product 1 (200 g) ships from Jakarta: 1 kg to another province costs double the rate.
        int one = ask("ongkir/hitung_ongkir_single.php", "id_barang", "1", "jumlah", "1", "nama_kurir", "jne", "id", user)
                .optJSONObject("rajaongkir").optJSONArray("results").optJSONObject(0).optJSONArray("costs").optJSONObject(0)
                .optJSONArray("cost").optJSONObject(0).optInt("value");
        // Six items of 200 g weigh 1200 g and cost exactly twice one item, 36000 against 18000.
        int six = ask("ongkir/hitung_ongkir_single.php", "id_barang", "1", "jumlah", "6", "nama_kurir", "jne", "id", user)
                .optJSONObject("rajaongkir").optJSONArray("results").optJSONObject(0).optJSONArray("costs").optJSONObject(0)
                .optJSONArray("cost").optJSONObject(0).optInt("value");
        assertEquals(18000, one);
        assertEquals(36000, six);

        // Stock is read before the order, so the drop can be measured.
        int stock = server.products.get(0).optInt("stok_barang");
        // The kiriman field carries the shipping cost, a comma, and the courier service; the
        // tx63kjq field also carries the user id.
        JSONObject order = ask("transaksi/simpan_ke_transaksi_single.php", "id_user", user, "tx63kjq", user, "id_barang", "1",
                "jumlah_barang", "6", "kiriman", "36000,jne REG", "rekening", "BCA");
        assertEquals("ok", status(order));
        assertEquals(stock - 6, server.products.get(0).optInt("stok_barang"));
        // Six reach the first wholesale tier (20000 each) and the shipping is added.
        String nomor = order.optJSONArray("data").optJSONObject(1).optString("nomor_pembayaran");
        // The order number comes from the second "data" entry. Six at 20000 each is 120000, plus
        // 36000 shipping, which gives 156000.
        assertEquals("156000", ask("transaksi/get_transaksi.php", "nomor_pembayaran", nomor)
                .optJSONArray("bayar").optJSONObject(0).optString("total_bayar"));
    }
}
