/*
 * Fetches a contact list from the server's kontak.php and shows it in a RecyclerView through
 * Recycler_Kontak. onCreate fires the request with this activity as listener. The response arrives
 * in onTaskCompleted, which hands the raw text to addData to parse into list_kontak rows.
 * linier_kontak is the fallback panel: it becomes visible on timeout, when any row has status
 * "none", or when no row is kept.
 */
package co.tormeren;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.tormeren.RECYCLE_OLAH.Recycler_Kontak;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KontakActivity extends AppCompatActivity implements AsyncTaskCompleteListener{
    private RecyclerView rvView;
    private LinearLayoutManager layoutManager;
    private LinearLayout linier_kontak;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontak);
		getSupportActionBar().setElevation(0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.rvView = findViewById(R.id.rv_kontak);
		linier_kontak = findViewById(R.id.linier_kontak);
		HashMap<String, String> param = new HashMap<>();
		param.put("url",getString(R.string.helpclient) + "kontak.php");
		param.put("r",getString(R.string.width_sign_title));
		// The requester is not stored. This activity is passed as the listener, so replies come
		// back through onTaskCompleted and onTimeOut with 1 as the request tag.
		new OkhttpRequester(KontakActivity.this, param, 1, KontakActivity.this);
    }

	@Override
	public void onTimeOut() {
		linier_kontak.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onTaskCompleted(String response, int request) {
		addData(response);
	}
	private void addData(String result)
	{
		ArrayList<list_kontak> list = new ArrayList<list_kontak> ();

		try {
			JSONObject jObject = new JSONObject(result);
			// The response must hold a "data" array. A missing key or malformed text throws
			// JSONException, and the fallback panel is shown.
			JSONArray jArray = jObject.getJSONArray("data");
			for(int i=0; i < jArray.length(); i++){
				JSONObject jObjectI = jArray.getJSONObject(i);
				// A row whose status is "none" adds nothing but reveals the fallback panel. Other
				// rows are still added, so the list and the panel can show together.
				if (!jObjectI.optString("status").equals("none")) {
					list.add(new list_kontak(
						jObjectI.optString("caption"),
						jObjectI.optString("tujuan"),
						jObjectI.optString("sosial_media")
					));
				}else{
					linier_kontak.setVisibility(View.VISIBLE);
				}
			}
			// The adapter and layout manager are attached once, after the loop, and only when at
			// least one row was kept.
			if (!list.isEmpty()){
				Recycler_Kontak rcAdapter = new Recycler_Kontak(KontakActivity.this, list);
				layoutManager = new LinearLayoutManager(KontakActivity.this);
				rvView.setLayoutManager(layoutManager);
				rvView.setAdapter(rcAdapter);
			}else{
				linier_kontak.setVisibility(View.VISIBLE);
			}
		}catch (JSONException e) {
			linier_kontak.setVisibility(View.VISIBLE);
			e.printStackTrace();

		}
	}
	/**
	 * Holds one contact row: caption, tujuan and sosial_media. Each is read with optString, so a
	 * missing key becomes an empty string rather than an error.
	 */
	public class list_kontak{
        private String caption;
        private String tujuan;
        private String sosial_media;
        list_kontak(String caption, String tujuan, String sosial_media) {
            this.caption = caption;
            this.tujuan = tujuan;
            this.sosial_media = sosial_media;
        }
        public String getCaption() {
            return caption;
        }
        public void setCaption(String caption) {
            this.caption = caption;
        }
        public String getTujuan() {
            return tujuan;
        }
        public void setTujuan(String tujuan) {
            this.tujuan = tujuan;
        }
        public String getSosial_media() {
            return sosial_media;
        }
        public void setSosial_media(String sosial_media) {
            this.sosial_media = sosial_media;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
