/*
 * Pages through search results. onCreate reads the "query" extra and sets up a two-column grid
 * inside a NestedScrollView watched by InfiniteScrollListener. It then requests the first page as
 * service 1. Each later page comes from onLoadMore as service 2, after load_more has grown by 8.
 * onTaskCompleted appends rows to the one Recycler_List_Barang adapter, and an empty page tells
 * the listener to stop.
 */
package co.tormeren;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import co.tormeren.DATA_OBJEK.list_data_barang_utama;
import co.tormeren.RECYCLE_OLAH.Recycler_List_Barang;

/** The products whose names hold the query typed in Dashboard's search box, 8 more at the end. */
public class CariActivity extends AppCompatActivity implements AsyncTaskCompleteListener, InfiniteScrollListener.OnLoadMoreListener {

    private RecyclerView rv_cari;
    private ProgressBar progress_cari;
    private LinearLayout cari_nodata;
    private Recycler_List_Barang adapter;
    private InfiniteScrollListener infiniteScrollListener;
    private String query;
    /**
     * The offset sent to cari.php: 0 for the first page, then 8, 16 and so on, one step per
     * onLoadMore.
     */
    private int load_more = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari);
        query = getIntent().getStringExtra("query");
        getSupportActionBar().setTitle("Hasil pencarian \"" + query + "\"");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv_cari = findViewById(R.id.rv_cari);
        progress_cari = findViewById(R.id.progress_cari);
        cari_nodata = findViewById(R.id.cari_nodata);
        NestedScrollView nested_cari = findViewById(R.id.nested_cari);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv_cari.setLayoutManager(layoutManager);
        // Scrolling is handled by the NestedScrollView, whose scroll changes drive the load-more
        // listener.
        rv_cari.setNestedScrollingEnabled(false);
        adapter = new Recycler_List_Barang(this, new ArrayList<>(), rv_cari);
        rv_cari.setAdapter(adapter);
        infiniteScrollListener = new InfiniteScrollListener(layoutManager, this);
        nested_cari.setOnScrollChangeListener(infiniteScrollListener);
        getData(1);
    }

    private void getData(int service) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "cari.php");
        params.put("r", getString(R.string.width_sign_title));
        params.put("query", query);
        params.put("load_more", String.valueOf(load_more));
        new OkhttpRequester(this, params, service, this);
    }

    @Override
    public void onLoadMore() {
        // A null row stands for the loading indicator until the reply to service 2 removes it.
        adapter.addNullData();
        // After 500 ms the offset is raised and the page requested. For example, the third request
        // overall carries load_more 16.
        new Handler().postDelayed(() -> {
            load_more = load_more + 8;
            getData(2);
        }, 500);
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        progress_cari.setVisibility(View.GONE);
        // Only a load-more reply had a null row added before it, so only service 2 removes one.
        if (service == 2) {
            adapter.removeNull();
        }
        ArrayList<list_data_barang_utama> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject c = data.getJSONObject(i);
                if (!c.optString("status").equals("none")) {
                    list.add(new list_data_barang_utama(c.optString("id_barang"), c.optString("nama_barang"),
                            c.optString("harga_barang"), c.optString("kondisi_barang"), c.optString("url_gambar_barang"),
                            c.optString("harga_barang_asli"), c.optString("kota"), c.optString("harga_grosir"),
                            c.optString("delivery_setting")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty page stops further loading. The no-results view appears only when the very
        // first page is empty, so running out later keeps the rows already shown.
        if (list.isEmpty()) {
            infiniteScrollListener.addEndOfRequests();
            if (service == 1) {
                cari_nodata.setVisibility(View.VISIBLE);
            }
        } else {
            adapter.addData(list);
        }
        // Called in every case, so the listener can fire again unless addEndOfRequests has stopped
        // it.
        infiniteScrollListener.setLoaded();
    }

    @Override
    public void onTimeOut() {
        progress_cari.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
