/*
 * Supplies the hooks of ServerListActivity for promos: the title, the akun/promo.php endpoint, the
 * empty-list text, the mapping to list_promo and the Recycler_Promo adapter.
 */
package co.tormeren.AKUN;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;

import co.tormeren.DATA_OBJEK.list_promo;
import co.tormeren.RECYCLE_OLAH.Recycler_Promo;

/** The shop's vouchers with their terms; tapping one copies its code (Recycler_Promo). */
public class PromoActivity extends ServerListActivity<list_promo> {

    @Override
    String judul() {
        return "Promo";
    }

    @Override
    String path() {
        return "akun/promo.php";
    }

    @Override
    String kosong() {
        return "Belum ada promo";
    }

    @Override
    list_promo item(JSONObject o) {
        // Every field stays the string optString returns, with "" for a missing key. Amounts,
        // limits and dates are not parsed here.
        return new list_promo(o.optString("kode_voucher"), o.optString("tanggal_berakhir"), o.optString("jumlah_potongan"),
                o.optString("limit_voucher"), o.optString("tipe"), o.optString("minimal_belanja"));
    }

    @Override
    RecyclerView.Adapter<?> adapter(ArrayList<list_promo> list) {
        return new Recycler_Promo(this, list, this);
    }
}
