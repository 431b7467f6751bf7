/*
 * Covers what happens once a checkout choice is made: delivery located on a map, the order-created
 * screen, and confirming a transfer with a photo. order() places an order straight on the test
 * server with the form the single checkout sends, and stored() finds that order again by its
 * payment number. The tests read stored() to check what the screens changed on the server. The
 * delivery test switches the shop's delivery flag on, and the @After method switches it off again.
 */
package co.tormeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import co.tormeren.KONFIRMASI.KonfirmasiPembayaran;
import co.tormeren.KONFIRMASI.KonfirmasiTranskasiSingle;
import co.tormeren.KONFIRMASI.Transaksi_Dibuat;

/** Jobs after choosing: delivery by map, the order-created screen, confirming a transfer. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    @After
    public void shopBack() throws Exception {
        // Resets the delivery flag the map test sets, so later checkouts do not default to
        // delivery.
        Shop.server().shop.put("delivery", 0);
    }

    /** An order placed as the single checkout places it. */
    static String order(String user, String otomatis) {
        // Product 5, two pieces, 18000 for JNE REG and the BCA account. Per OrderJobsTest, this
        // comes to a Rp108.000 order. The otomatis argument goes in as the automatic-confirmation
        // field.
        Map<String, String> f = new HashMap<>();
        f.put("id_user", user);
        f.put("tx63kjq", user);
        f.put("id_barang", "5");
        f.put("jumlah_barang", "2");
        f.put("kiriman", "18000,jne REG");
        f.put("rekening", "BCA");
        f.put("konfirmasi_otomatis", otomatis);
        // The server's answer holds its order under index 1 of the "data" array, and the payment
        // number is read from there.
        return ((JSONObject) Shop.server().call("transaksi/simpan_ke_transaksi_single.php", f))
                .optJSONArray("data").optJSONObject(1).optString("nomor_pembayaran");
    }

    static JSONObject stored(String nomor) {
        // Returns the first stored order with that payment number. If there is none,
        // Optional.get() throws NoSuchElementException.
        return Shop.server().orders.stream().filter(o -> o.optString("nomor_pembayaran").equals(nomor)).findFirst().get();
    }

    @Test
    public void deliveryByMapGivesDistanceAndFeeAndNeedsAPhone() throws Exception {
        Shop.server().shop.put("delivery", 1);
        String user = Shop.login("antar@contoh.id", "rahasia1");
        Shop.address(user);
        Intent open = new Intent().putExtra("id_barang", "1").putExtra("jumlah_item", "1").putExtra("catatan_tambahan", "-");
        KonfirmasiTranskasiSingle single = Robolectric.buildActivity(KonfirmasiTranskasiSingle.class, open).setup().visible().get();
        RadioButton delivery = single.findViewById(R.id.radio_delivery);
        // With delivery switched on for the shop, the checkout chooses delivery by itself and
        // shows its group.
        Shop.until(() -> delivery.isChecked() && single.findViewById(R.id.grup_delivery).getVisibility() == View.VISIBLE);
        single.findViewById(R.id.button_pilih_delivery).performClick();
        // The map is started for a result. The intent carries the client's latitude, which the map
        // uses as the starting point.
        Intent pick = shadowOf(single).getNextStartedActivityForResult().intent;
        assertEquals(-6.1754, pick.getDoubleExtra("lat_client", 0), 1e-9);

        // The phone stands about 5.6 km south of the shop.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // Moving 0.05 degrees of latitude from -6.1754 gives the roughly 5.6 km the comment above
        // states.
        here.setLatitude(-6.2254);
        here.setLongitude(106.8272);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric only reports the simulated fix once the permission is granted and the GPS
        // provider is enabled.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        DeliveryMapActivity map = Robolectric.buildActivity(DeliveryMapActivity.class, pick).setup().visible().get();
        Shop.until(() -> true);
        map.findViewById(R.id.btn_pilih_lokasi).performClick();
        TextView fee = map.findViewById(R.id.total_ongkir_delivery);
        // The "set location" button appears only once a distance and a fee have been worked out.
        Shop.until(() -> map.findViewById(R.id.set_lokasi_btn).getVisibility() == View.VISIBLE);
        assertEquals("5.6 km", ((TextView) map.findViewById(R.id.total_jarak_member)).getText().toString());
        // 8000 for the first 3 km, then 2000 a km: 8000 + 2000 x 2.6.
        assertEquals("Rp13.200", fee.getText().toString());

        map.findViewById(R.id.set_lokasi_btn).performClick();
        // Setting the location with no phone number only puts an error on the phone field.
        assertEquals("Silahkan ini nomor telepon anda", ((TextView) map.findViewById(R.id.no_hp_delivery)).getError().toString());
        ((TextView) map.findViewById(R.id.no_hp_delivery)).setText("0812345");
        map.findViewById(R.id.set_lokasi_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

        // Hands the map's result back to the checkout by hand, because Robolectric does not pass
        // results between the two activities.
        shadowOf(single).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("Rp13.200", ((TextView) single.findViewById(R.id.total_ongkir)).getText().toString());
        ((RadioButton) single.findViewById(R.id.radio_transfer)).setChecked(true);
        single.findViewById(R.id.konfirmasi_belanja).performClick();
        Shop.until(() -> shadowOf(single).peekNextStartedActivity() != null);
        JSONObject placed = stored(shadowOf(single).getNextStartedActivity().getStringExtra("nomor_pembayaran"));
        // Product 1 at 25000 plus the 13200 delivery fee, with no courier cost added.
        assertEquals(25000 + 13200, placed.optInt("total"));
        assertTrue(placed.optString("delivery_data").contains("0812345"));
    }

    @Test
    public void orderCreatedShowsTheAccountChangesBankNotifiesAndConfirmsAutomatically() {
        String user = Shop.login("dibuat@contoh.id", "rahasia1");
        Shop.address(user);
        String nomor = order(user, "1");
        Intent open = new Intent().putExtra("nomor_pembayaran", nomor).putExtra("dari", "konfirmasi");
        Transaksi_Dibuat dibuat;
        // a tap on "change account" before the accounts have come does nothing
        synchronized (Shop.server()) {
            dibuat = Robolectric.buildActivity(Transaksi_Dibuat.class, open).setup().get();
            dibuat.findViewById(R.id.ganti_rek).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        TextView bank = dibuat.findViewById(R.id.nama_bank);
        // Once the lock is released the order's bank, account number and total arrive. The total
        // is 108000 for the order placed by order().
        Shop.until(() -> bank.getText().toString().equals("BCA"));
        assertEquals("1234 5678 90", ((TextView) dibuat.findViewById(R.id.nomor_rek)).getText().toString());
        assertEquals("Rp108.000", ((TextView) dibuat.findViewById(R.id.total_bayar)).getText().toString());
        NotificationManager notifications = (NotificationManager) dibuat.getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the screen posts an order-created notification, which is the first one recorded.
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Pesanan baru anda telah dibuat", shadowOf(posted).getContentTitle().toString());

        dibuat.findViewById(R.id.ganti_rek).performClick();
        Dialog banks = ShadowDialog.getLatestDialog();
        // The second entry of the bank list is BNI. Confirming it changes both the screen and the
        // stored order.
        shadowOf((ListView) banks.findViewById(R.id.list_rek)).performItemClick(1);
        banks.findViewById(R.id.rek_click).performClick();
        Shop.until(() -> bank.getText().toString().equals("BNI"));
        assertEquals("BNI", stored(nomor).optString("nama_bank"));

        TextView konfirmasi = dibuat.findViewById(R.id.konfirmasi);
        // An order made with otomatis "1" offers automatic confirmation, which sets the status to
        // "di konfirmasi" without a proof.
        assertEquals("Konfirmasi Otomatis", konfirmasi.getText().toString());
        konfirmasi.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.konfir_klik).performClick();
        Shop.until(() -> stored(nomor).optString("status_bayar").equals("di konfirmasi"));
    }

    @Test
    public void transferIsConfirmedWithAPhotoOfTheProof() {
        String user = Shop.login("bukti@contoh.id", "rahasia1");
        Shop.address(user);
        String nomor = order(user, "0");
        Transaksi_Dibuat dibuat = Robolectric.buildActivity(Transaksi_Dibuat.class, new Intent().putExtra("nomor_pembayaran", nomor)).setup().get();
        Shop.until(() -> ((TextView) dibuat.findViewById(R.id.nama_bank)).getText().toString().equals("BCA"));
        dibuat.findViewById(R.id.konfirmasi).performClick();
        // Without automatic confirmation, the same button opens the proof screen instead.
        Intent confirm = shadowOf(dibuat).getNextStartedActivity();
        assertEquals(KonfirmasiPembayaran.class.getName(), confirm.getComponent().getClassName());

        KonfirmasiPembayaran bayar = Robolectric.buildActivity(KonfirmasiPembayaran.class, confirm).setup().get();
        // Sending before a photo is attached leaves the stored status at "pending".
        bayar.findViewById(R.id.kirim_konfirmasi).performClick();
        assertEquals("pending", stored(nomor).optString("status_bayar"));
        bayar.findViewById(R.id.foto_bukti).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first choice in the photo dialog starts an activity for a result; the test answers
        // it with a 64 by 48 bitmap in the "data" extra.
        shadowOf(choose.getListView()).performItemClick(0);
        Intent camera = shadowOf(bayar).getNextStartedActivityForResult().intent;
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(bayar).receiveResult(camera, Activity.RESULT_OK, photo);
        bayar.findViewById(R.id.kirim_konfirmasi).performClick();
        Shop.until(() -> stored(nomor).optString("status_bayar").equals("di konfirmasi"));
        // After a successful send the proof screen closes itself.
        Shop.until(bayar::isFinishing);
    }
}
