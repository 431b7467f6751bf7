package co.tormeren.AKUN;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_halaman;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RECYCLE_OLAH.Recycler_Halaman;

/** The shop's pages; each row routes as Recycler_Halaman says. */
public class ListHalamanActivity extends AppCompatActivity implements AsyncTaskCompleteListener {

    private RecyclerView rv_list;
    private ProgressBar progress_list;
    private TextView list_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setTitle("Halaman");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv_list = findViewById(R.id.rv_list);
        progress_list = findViewById(R.id.progress_list);
        list_nodata = findViewById(R.id.list_nodata);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "akun/kostumpage.php");
        params.put("r", getString(R.string.width_sign_title));
        new OkhttpRequester(this, params, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        progress_list.setVisibility(View.GONE);
        ArrayList<list_halaman> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                if (!o.optString("status").equals("none")) {
                    list.add(new list_halaman(o.optString("id_page"), o.optString("nama_page"), o.optString("icon_page"),
                            o.optString("isi_page"), o.optString("isi_lainnya"), o.optString("status"), o.optString("tipe"),
                            o.optString("posisi")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list.isEmpty()) {
            list_nodata.setText("Belum ada halaman");
            list_nodata.setVisibility(View.VISIBLE);
        }
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(new Recycler_Halaman(this, list, this));
    }

    @Override
    public void onTimeOut() {
        progress_list.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
