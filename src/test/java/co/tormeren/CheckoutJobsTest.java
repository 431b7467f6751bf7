/*
 * Drives the single-product checkout screen through its payment paths against the test server that
 * Shop.server() returns: bank transfer with a voucher, vouchers that are refused, paying from
 * saldo, and COD with dropship. Each test logs in, sets an address, opens the checkout through
 * checkout() and waits in waitCosts() until the courier costs and the total are filled in. Each
 * test then changes choices on the screen and reads the resulting order back from the server's
 * order list with lastOrder(). Tests that switch on the shop's COD flag rely on the @After method
 * to switch it off again.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import co.tormeren.KONFIRMASI.CashOnDelivery;
import co.tormeren.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.tormeren.KONFIRMASI.Transaksi_Dibuat;

/** Jobs of buying one product: shipping, transfer, voucher, saldo, COD, dropship. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest {

    @After
    public void shopBack() throws Exception {
        // Turns COD off again after every test, because codOrderAndDropshipNeedingNameAndPhone
        // sets this flag on the shop object and any later checkout would otherwise offer COD.
        Shop.server().shop.put("cod", 0);
    }

    /** Opens the single checkout as the buy dialog does and waits for the couriers' costs. */
    static KonfirmasiTranskasiSingle checkout(String id_barang, String jumlah) {
        // The checkout reads these three extras. Both the id and the quantity go in as strings, so
        // "1" and "2" mean product 1 and two pieces.
        Intent open = new Intent().putExtra("id_barang", id_barang).putExtra("jumlah_item", jumlah).putExtra("catatan_tambahan", "-");
        KonfirmasiTranskasiSingle single = Robolectric.buildActivity(KonfirmasiTranskasiSingle.class, open).setup().visible().get();
        waitCosts(single);
        return single;
    }

    static void waitCosts(KonfirmasiTranskasiSingle single) {
        // The screen counts as ready only when the courier spinner has at least one entry and the
        // total ends in ",-", which is how the formatted rupiah total reads once the costs are in.
        Spinner costs = single.findViewById(R.id.harga_ongkir_single);
        Shop.until(() -> costs.getAdapter() != null && costs.getAdapter().getCount() > 0
                && ((TextView) single.findViewById(R.id.total_transaksi)).getText().toString().endsWith(",-"));
        Shop.settle();
    }

    static JSONObject lastOrder() {
        // Takes the newest order in the server's list. A caller must place an order first, or
        // get() is asked for index -1 and throws.
        return Shop.server().orders.get(Shop.server().orders.size() - 1);
    }

    @Test
    public void transferOrderWithAVoucherOpensThePaymentScreen() throws Exception {
        String user = Shop.login("beli@contoh.id", "rahasia1");
        Shop.address(user);
        // Keeps the starting stock so it can be restored after the sold-out step and compared with
        // the stock after the two-piece order.
        int stock = Shop.server().products.get(0).optInt("stok_barang");
        KonfirmasiTranskasiSingle single = checkout("1", "2");
        ((RadioButton) single.findViewById(R.id.radio_transfer)).setChecked(true);
        // Picking transfer makes the screen load its costs again, so the test waits a second time
        // before reading the total.
        waitCosts(single);
        // Kaos Polos from Jakarta to Bandung (another province), 400 g: JNE REG 9000 doubled.
        assertEquals("Rp68.000,-", ((TextView) single.findViewById(R.id.total_transaksi)).getText().toString());

        ((Switch) single.findViewById(R.id.switch_konfirmasi)).setChecked(true);
        ((Switch) single.findViewById(R.id.switch_promo)).setChecked(true);
        // Turning the promo switch on opens the voucher dialog, which is the newest dialog at this
        // point.
        Dialog voucher = ShadowDialog.getLatestDialog();
        ((TextView) voucher.findViewById(R.id.isi_voucher)).setText("POTONG5");
        voucher.findViewById(R.id.cek_voucher).performClick();
        TextView applied = single.findViewById(R.id.txt_voucher);
        // The voucher shows as applied only after the server answers, so the test polls until the
        // text ends in its Rp5.000 value.
        Shop.until(() -> applied.getVisibility() == View.VISIBLE && applied.getText().toString().endsWith("Rp5.000"));
        waitCosts(single);
        // Traced: two pieces at 25000 give 50000, plus 18000 shipping makes 68000, and the
        // voucher's 5000 off leaves 63000.
        Shop.until(() -> ((TextView) single.findViewById(R.id.total_transaksi)).getText().toString().equals("Rp63.000,-"));

        // sold out meanwhile: the order is refused and the user told so
        Shop.server().products.get(0).put("stok_barang", 1);
        // With one piece in stock and two ordered, the server refuses the order and the screen
        // shows the failure toast instead of moving on.
        single.findViewById(R.id.konfirmasi_belanja).performClick();
        Shop.until(() -> "Pesanan gagal dibuat, silahkan coba kembali".equals(ShadowToast.getTextOfLatestToast()));
        Shop.server().products.get(0).put("stok_barang", stock);

        // The stock is back, so the same click now places the order and starts the payment screen
        // with the new order's payment number.
        single.findViewById(R.id.konfirmasi_belanja).performClick();
        Shop.until(() -> shadowOf(single).peekNextStartedActivity() != null);
        Intent next = shadowOf(single).getNextStartedActivity();
        assertEquals(Transaksi_Dibuat.class.getName(), next.getComponent().getClassName());
        assertEquals(lastOrder().optString("nomor_pembayaran"), next.getStringExtra("nomor_pembayaran"));
        // The stored total equals the discounted figure on the screen, 68000 - 5000.
        assertEquals(63000, lastOrder().optInt("total"));
        assertEquals("BCA", lastOrder().optString("nama_bank"));
        // The automatic confirmation chosen before the voucher's reload still holds.
        assertEquals("1", lastOrder().optString("otomatis"));
        // A successful order takes its quantity of 2 off the product's stock.
        assertEquals(stock - 2, Shop.server().products.get(0).optInt("stok_barang"));
    }

    @Test
    public void voucherBelowItsMinimumOrUnknownIsRefused() {
        String user = Shop.login("voucher@contoh.id", "rahasia1");
        Shop.address(user);
        // One piece keeps the order under the Rp50.000 minimum that HEMAT10 asks for.
        KonfirmasiTranskasiSingle single = checkout("1", "1");
        ((Switch) single.findViewById(R.id.switch_promo)).setChecked(true);
        Dialog voucher = ShadowDialog.getLatestDialog();
        ((TextView) voucher.findViewById(R.id.isi_voucher)).setText("SALAH");
        voucher.findViewById(R.id.cek_voucher).performClick();
        // An unknown code keeps the dialog open and shows its "no voucher" view.
        Shop.until(() -> voucher.findViewById(R.id.no_voucher).getVisibility() == View.VISIBLE);

        ((TextView) voucher.findViewById(R.id.isi_voucher)).setText("HEMAT10");
        voucher.findViewById(R.id.cek_voucher).performClick();
        Shop.until(() -> "Minimal belanja harus senilai Rp50.000 untuk menggunakan voucher ini".equals(ShadowToast.getTextOfLatestToast()));
        // A refused voucher also turns the promo switch off, so turning it on again opens a fresh
        // dialog.
        assertTrue(!((Switch) single.findViewById(R.id.switch_promo)).isChecked());

        // free shipping takes off the chosen courier's cost (Jakarta to Bandung: 18000)
        ((Switch) single.findViewById(R.id.switch_promo)).setChecked(true);
        Dialog ongkir = ShadowDialog.getLatestDialog();
        ((TextView) ongkir.findViewById(R.id.isi_voucher)).setText("ONGKIR");
        ongkir.findViewById(R.id.cek_voucher).performClick();
        TextView applied = single.findViewById(R.id.txt_voucher);
        Shop.until(() -> applied.getText().toString().endsWith("Rp18.000"));
        // ONGKIR is accepted: the dialog that was used closes and no other dialog has opened after
        // it.
        assertTrue(ShadowDialog.getLatestDialog() == ongkir && !ongkir.isShowing());
    }

    @Test
    public void saldoTooLittleIsRefusedAndEnoughSaldoPays() {
        String user = Shop.login("saldo@contoh.id", "rahasia1");
        Shop.address(user);
        // This user's saldo is not raised here, and the saldo payment option is the one already
        // chosen.
        KonfirmasiTranskasiSingle poor = checkout("1", "1");
        assertTrue(((RadioButton) poor.findViewById(R.id.radio_saldo)).isChecked());
        poor.findViewById(R.id.konfirmasi_belanja).performClick();
        // The refusal toast is read right after the click without waiting, so the screen decides
        // it before any server call is answered.
        assertEquals("Saldo anda tidak cukup", ShadowToast.getTextOfLatestToast());

        // 43000 is exactly one piece at 25000 plus 18000 shipping, so the saldo covers the order
        // and leaves nothing.
        Shop.server().setSaldo("saldo@contoh.id", 43000);
        KonfirmasiTranskasiSingle rich = checkout("1", "1");
        TextView shown = rich.findViewById(R.id.jumlah_saldo);
        assertTrue(shown.getText().toString(), shown.getText().toString().endsWith("Rp43.000"));
        assertTrue(rich.findViewById(R.id.konfirmasi_belanja).isShown());
        rich.findViewById(R.id.konfirmasi_belanja).performClick();
        Shop.until(() -> shadowOf(rich).peekNextStartedActivity() != null);
        Intent next = shadowOf(rich).getNextStartedActivity();
        // Paying from saldo leads to the CashOnDelivery screen, as the assertion checks.
        assertEquals(CashOnDelivery.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Shop.server().saldo("saldo@contoh.id"));
    }

    @Test
    public void codOrderAndDropshipNeedingNameAndPhone() throws Exception {
        Shop.server().shop.put("cod", 1);
        String user = Shop.login("cod@contoh.id", "rahasia1");
        Shop.address(user);
        KonfirmasiTranskasiSingle single = checkout("3", "1");
        RadioButton cod = single.findViewById(R.id.radio_cod);
        // The COD option only appears once the shop's COD flag of 1 has been read from the server.
        Shop.until(() -> cod.getVisibility() == View.VISIBLE);
        cod.setChecked(true);
        Shop.settle();
        // With COD chosen, the confirm button reads "PESAN".
        assertEquals("PESAN", ((TextView) single.findViewById(R.id.konfirmasi_belanja)).getText().toString());

        ((Switch) single.findViewById(R.id.switch_dropship)).setChecked(true);
        // With dropship on and the sender name empty, the click only sets an error on the name
        // field and places no order.
        single.findViewById(R.id.konfirmasi_belanja).performClick();
        TextView sender = single.findViewById(R.id.nama_pengirim);
        assertEquals("Masukkan nama pengirim", sender.getError().toString());
        sender.setText("Toko Sebelah");
        ((TextView) single.findViewById(R.id.no_hp_dropship)).setText("0899");
        single.findViewById(R.id.konfirmasi_belanja).performClick();
        Shop.until(() -> shadowOf(single).peekNextStartedActivity() != null);
        Intent next = shadowOf(single).getNextStartedActivity();
        assertEquals(CashOnDelivery.class.getName(), next.getComponent().getClassName());
        // Both the extra and the stored bank name mark this as a COD order; the dropship data
        // holds the sender name entered above.
        assertEquals("manual", next.getStringExtra("tipe_cod"));
        assertEquals("COD", lastOrder().optString("nama_bank"));
        assertTrue(lastOrder().optString("data_dropship").contains("Toko Sebelah"));

        // Opens the COD screen with the same intent the checkout started, to check the total it
        // shows for product 3.
        CashOnDelivery placed = Robolectric.buildActivity(CashOnDelivery.class, next).setup().get();
        Shop.until(() -> ((TextView) placed.findViewById(R.id.total_cod)).getText().toString().equals("Total: Rp35.000,-"));
    }
}
