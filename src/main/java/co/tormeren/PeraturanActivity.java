/*
 * Shows the app's rules text in a WebView. onCreate requests it from the server through
 * OkhttpRequester, and onTaskCompleted loads the "peraturan" HTML of the first "data" entry. No
 * progress dialog is shown while the request runs.
 */
package co.tormeren;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeraturanActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peraturan);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webview = findViewById(R.id.webview_peraturan);
        // Script execution is turned off, so the server HTML renders as static markup only.
        webview.getSettings().setJavaScriptEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("url", getString(R.string.helpclient) + "peraturan.php");
        params.put("r", getString(R.string.width_sign_title));

        // Service code 1 is passed, but onTaskCompleted ignores the code because this screen makes
        // a single request.
        new OkhttpRequester(PeraturanActivity.this, params, 1, this);
    }

    @Override
    public void onTimeOut() {

    }

    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        try {
            JSONObject obj = new JSONObject(response);


            // A response without a "data" array, or with an empty one, throws JSONException here;
            // it is only printed and the WebView stays blank.
            JSONArray jsonArray = obj.getJSONArray("data");
            JSONObject o = jsonArray.getJSONObject(0);

            // A null base URL loads the HTML with no origin for relative links. optString returns
            // "" when "peraturan" is absent, which renders an empty page.
            webview.loadDataWithBaseURL(null, o.optString("peraturan"), "text/html", "UTF-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow enabled in onCreate closes this screen instead of navigating to
        // a parent.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
