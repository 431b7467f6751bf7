/*
 * Supplies the hooks of ServerListActivity for the shop's pages: the title, the
 * akun/kostumpage.php endpoint (the same one InformasiUser reads), the empty-list text, the row
 * mapping and the Recycler_Halaman adapter.
 */
package co.tormeren.AKUN;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;

import co.tormeren.DATA_OBJEK.list_halaman;
import co.tormeren.RECYCLE_OLAH.Recycler_Halaman;

/** The shop's pages; each row routes as Recycler_Halaman says. */
public class ListHalamanActivity extends ServerListActivity<list_halaman> {

    @Override
    String judul() {
        return "Halaman";
    }

    @Override
    String path() {
        return "akun/kostumpage.php";
    }

    @Override
    String kosong() {
        return "Belum ada halaman";
    }

    @Override
    list_halaman item(JSONObject o) {
        // optString turns a missing key into "" rather than an error. Status is stored even though
        // rows marked "none" never reach this method.
        return new list_halaman(o.optString("id_page"), o.optString("nama_page"), o.optString("icon_page"),
                o.optString("isi_page"), o.optString("isi_lainnya"), o.optString("status"), o.optString("tipe"),
                o.optString("posisi"));
    }

    @Override
    RecyclerView.Adapter<?> adapter(ArrayList<list_halaman> list) {
        return new Recycler_Halaman(this, list, this);
    }
}
