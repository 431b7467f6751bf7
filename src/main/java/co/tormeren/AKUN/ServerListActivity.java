/*
 * Shares one flow among list screens. onCreate calls judul() for the title and path() for the
 * endpoint, then sends one request with service 1. onTaskCompleted turns each "data" row whose
 * status is not "none" into a T through item() and hands the list to adapter(). Subclasses supply
 * only the five hooks, and the view fields connect the request and the reply.
 */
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
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

/** A screen that lists the "data" rows of one of the shop's endpoints in the adapter its subclass makes. */
abstract class ServerListActivity<T> extends AppCompatActivity implements AsyncTaskCompleteListener {

    private RecyclerView rv_list;
    private ProgressBar progress_list;
    private TextView list_nodata;

    abstract String judul();

    abstract String path();

    abstract String kosong();

    abstract T item(JSONObject row);

    abstract RecyclerView.Adapter<?> adapter(ArrayList<T> list);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setTitle(judul());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rv_list = findViewById(R.id.rv_list);
        progress_list = findViewById(R.id.progress_list);
        list_nodata = findViewById(R.id.list_nodata);

        HashMap<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + path());
        params.put("r", getString(R.string.width_sign_title));
        // The hooks run before this request, so they cannot depend on the reply. The service code
        // is not checked when the reply comes.
        new OkhttpRequester(this, params, 1, this);
    }

    @Override
    public void onTaskCompleted(String response, int service) {
        // The spinner is hidden first, so it goes away whatever the reply holds.
        progress_list.setVisibility(View.GONE);
        ArrayList<T> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject row = data.getJSONObject(i);
                // item() only ever sees rows not marked "none".
                if (!row.optString("status").equals("none")) {
                    list.add(item(row));
                }
            }
        } catch (JSONException e) {
            // After a parse error, the rows read so far are kept and still reach the empty check
            // and the adapter.
            e.printStackTrace();
        }
        // kosong() text appears both for an empty data array and for a reply that failed to parse
        // before its first row.
        if (list.isEmpty()) {
            list_nodata.setText(kosong());
            list_nodata.setVisibility(View.VISIBLE);
        }
        // The adapter is replaced on every reply, so it holds only that reply's rows.
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        rv_list.setAdapter(adapter(list));
    }

    @Override
    public void onTimeOut() {
        // After a timeout, neither the list nor the empty text is shown.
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
