/*
 * Loads the signed-in user's favorite items once, when the screen opens, and lists them with
 * Recycler_Favorit. onCreate posts the action "get" to akun/favorite.php with request code 1.
 * onTaskCompleted hides the progress bar and passes that reply to addData, which turns each row
 * into a list_favorite with its own colour and size lists. An empty result or a timeout shows the
 * no_fav layout instead.
 */
package co.tormeren.AKUN;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_favorite;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Favorit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    private RecyclerView rv_fav;
    private ProgressBar vafpg;
    private LinearLayout no_fav;
    private LinearLayoutManager layoutManager;
    /**
     * Reassigned for each row in addData; after a load they refer to the lists of the last row
     * parsed.
     */
    private List<String> chipWarna, chipUkuran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_fav = findViewById(R.id.rv_fav);
        vafpg = findViewById(R.id.vafpg);
        no_fav = findViewById(R.id.no_fav);

        HashMap<String, String> head = new HashMap<>();
        head.put("url", getString(R.string.helpclient)+"akun/favorite.php");
        head.put("r",getString(R.string.width_sign_title));
        head.put("id_user", GueUtils.id_user(FavoriteActivity.this));
        head.put("aksi", "get");
        // Request code 1 is the only code onTaskCompleted acts on, and no reload follows, so the
        // list reflects only this first load.
        new OkhttpRequester(this, head, 1, this);
    }

    @Override
    public void onTimeOut() {
        no_fav.setVisibility(View.VISIBLE);
        vafpg.setVisibility(View.GONE);
    }

    @Override
    public void onTaskCompleted(String datas, int code) {
        // Hidden for any reply code, before parsing.
        vafpg.setVisibility(View.GONE);
        if (code == 1){
            addData(datas);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rows whose status is "none" are skipped; every other row becomes one list_favorite.
     */
    private void addData(String data){
        ArrayList<list_favorite> fav = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(data);
            JSONArray objects = result.getJSONArray("data");
            for (int i = 0; i < objects.length(); i++) {
                // Fresh lists for each row, so each list_favorite keeps its own chips; reusing one
                // pair would make every item show the combined values.
                chipWarna = new ArrayList<>();
                chipUkuran = new ArrayList<>();
                JSONObject result_list = objects.getJSONObject(i);
                if (!result_list.optString("status").equals("none")){
                    // warna holds a JSON array encoded as a string and is parsed only when
                    // GueUtils.cekList accepts it. For example, ["Merah","Biru"] yields two chips,
                    // and a rejected value leaves the list empty. A value that passes the check
                    // but fails to parse throws and aborts the whole load.
                    if (GueUtils.cekList(result_list.optString("warna"))){
                        JSONArray warnas = new JSONArray(result_list.optString("warna"));
                        for (int j = 0; j < warnas.length(); j++) {
                            chipWarna.add(warnas.getString(j));
                        }
                    }

                    if (GueUtils.cekList(result_list.optString("ukuran"))){
                        JSONArray ukurans = new JSONArray(result_list.optString("ukuran"));
                        for (int j = 0; j < ukurans.length(); j++) {
                            chipUkuran.add(ukurans.getString(j));
                        }
                    }

                    fav.add(new list_favorite(result_list.optString("id_favorit"),
                            result_list.optString("id_barang"), result_list.optString("nama_barang"),
                            result_list.optString("harga_barang"), result_list.optString("kondisi_barang"),
                            result_list.optString("url_gambar_barang"), result_list.optString("berat"),
                            chipWarna, chipUkuran,result_list.optInt("stok_barang")));
                }
            }
            // Only a non-empty list gets an adapter; otherwise no_fav is shown and the
            // RecyclerView gets no adapter.
            if (!fav.isEmpty()) {
                Recycler_Favorit adapter = new Recycler_Favorit(this, fav);
                layoutManager = new LinearLayoutManager(this);
                rv_fav.setLayoutManager(layoutManager);
                rv_fav.setHasFixedSize(true);
                rv_fav.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
            else {
                no_fav.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
