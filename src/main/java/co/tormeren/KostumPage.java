/*
 * Shows a configurable page, either by loading a given URL straight into a WebView or by asking
 * akun/kostumpage.php for the page's definition. The intent's boolean "url" extra picks the path:
 * when true, "id_page" is itself the URL; otherwise it is sent as a parameter. In that case
 * onTaskCompleted acts on the page's "tipe": it renders HTML text, opens a URL, or hands off to
 * the category or product screen. URLs that point back into the shop's own site are mapped onto
 * native activities instead of being loaded. myWebClient shows the progress bar and dims the
 * WebView while a navigation runs, then restores both when it finishes.
 */
package co.tormeren;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import co.tormeren.AKUN.AlamatSaya;
import co.tormeren.AKUN.FavoriteActivity;
import co.tormeren.AKUN.InformasiUser;
import co.tormeren.AKUN.PromoActivity;
import co.tormeren.AKUN.TambahAlamat;
import co.tormeren.KONFIRMASI.KeranjangBelanja;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.html.HtmlEscape;

public class KostumPage extends AppCompatActivity implements AsyncTaskCompleteListener{
    private WebView webview;
	private String id_page;
	private String tipe_req;
	private WebSettings mWebSettings;
	private ProgressBar progressKostum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kostum_page);
		getSupportActionBar().setElevation(0);
		getSupportActionBar().setTitle("");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.webview = findViewById(R.id.page_webview);
		this.webview.setWebViewClient(new myWebClient());
		mWebSettings = this.webview.getSettings();
		mWebSettings.setBuiltInZoomControls(false);
		mWebSettings.setJavaScriptEnabled(true);
		id_page = getIntent().getStringExtra("id_page");
		Boolean isLoadUrl = getIntent().getBooleanExtra("url",false);
		if (isLoadUrl){
			// With the flag set, no server request is made, so onTaskCompleted does not run for
			// this page.
			webview.loadUrl(id_page);
		}else{
			tipe_req = getIntent().getStringExtra("tipe_req");
			HashMap<String, String> param = new HashMap<>();
			param.put("url",getString(R.string.helpclient) + "akun/kostumpage.php");
			param.put("r",getString(R.string.width_sign_title));
			param.put("id_page",id_page);
			new OkhttpRequester(KostumPage.this, param, 1, KostumPage.this);
		}
		progressKostum = findViewById(R.id.progressKostum);
    }

	@Override
	public void onTaskCompleted(String response, int request) {
		try {
			JSONObject jObject = new JSONObject(response);
			JSONArray jArray = jObject.getJSONArray("data");
			// Only the first element of "data" is read. An empty array throws JSONException, which
			// is only logged, so the page stays blank.
			JSONObject jObjectI = jArray.getJSONObject(0);
			if (!jObjectI.optString("status").equals("none")){
				switch(jObjectI.optString("tipe")) {
					case "text":
						// isi_page arrives HTML-escaped, so it is unescaped before being rendered
						// as text/html with a null base URL.
						webview.loadDataWithBaseURL(null, HtmlEscape.unescapeHtml(jObjectI.optString("isi_page")), "text/html", "UTF-8", null);
						break;
					case "url":
						String url = "";
						if (GueUtils.getWebsite(KostumPage.this) == 1) {
							url = "https://" + getPackageName() + ".bukaolshop.site/";
						}else{
							url = "https://" + getPackageName() + ".tokowebku.com/";
						}
						url = url.replace("com.","");
						String loadUrl = jObjectI.optString("isi_page");
						Uri uri = Uri.parse(loadUrl);
						if (loadUrl.equals(url + "kategori")){

						}else if (loadUrl.startsWith(url + "cari?kategori=")){
							String id_kategori = uri.getQueryParameter("kategori");
							// A category link opens KategoriActivity only when its kategori query
							// value is non-empty and all digits. For example, cari?kategori=12
							// opens category 12, while cari?kategori=abc is loaded in the WebView
							// instead.
							if (!TextUtils.isEmpty(id_kategori) && TextUtils.isDigitsOnly(id_kategori)) {
								Intent intent = new Intent(this, KategoriActivity.class);
								intent.putExtra("id_kategori", id_kategori);
								startActivity(intent);
							}else{
								webview.loadUrl(jObjectI.optString("isi_page"));
							}
						}else if (loadUrl.startsWith(url + "produk?")){
							// The product id is the text after the last hyphen, so
							// produk?sayur-bayam-37 yields 37. With no hyphen, lastIndexOf returns
							// -1 and the whole URL becomes the id.
							String id_barang = loadUrl.substring(loadUrl.lastIndexOf("-") + 1).trim();
							Intent i = new Intent(KostumPage.this, Detail_Barang.class);
							i.putExtra("id_barang", id_barang);
							startActivity(i);
						}else if (loadUrl.equals(url + "pages?peraturan")){
							startActivity(new Intent(KostumPage.this, PeraturanActivity.class));
						}else if (loadUrl.equals(url + "user?page=peraturan")){
							startActivity(new Intent(KostumPage.this, PeraturanActivity.class));
						}else if (loadUrl.equals(url + "pages?voucher")){
							startActivity(new Intent(KostumPage.this, PromoActivity.class));
						}else if (loadUrl.equals(url + "cart")){
							// Account screens (cart, favourites, profile, addresses) open only
							// when GueUtils.onStatusAkunCheck returns true; otherwise nothing is
							// launched.
							boolean status = GueUtils.onStatusAkunCheck(KostumPage.this);
							if (status){
								startActivity(new Intent(KostumPage.this, KeranjangBelanja.class));
							}
						}else if (loadUrl.equals(url + "user?page=favorit")){
							boolean status = GueUtils.onStatusAkunCheck(KostumPage.this);
							if (status) {
								startActivity(new Intent(KostumPage.this, FavoriteActivity.class));
							}
						}else if (loadUrl.equals(url + "user")){
							boolean status = GueUtils.onStatusAkunCheck(KostumPage.this);
							if (status){
								Intent i = new Intent(KostumPage.this, InformasiUser.class);
								startActivityForResult(i,889);
							}
						}else if (loadUrl.equals(url + "user?page=transaksi")){

						}else if (loadUrl.equals(url + "user?page=alamat")){
							boolean status = GueUtils.onStatusAkunCheck(KostumPage.this);
							if (status) {
								startActivity(new Intent(KostumPage.this, AlamatSaya.class));
							}
						}else if (loadUrl.equals(url + "user?page=alamat&add_alamat")){
							boolean status = GueUtils.onStatusAkunCheck(KostumPage.this);
							if (status) {
								Intent intent = new Intent(KostumPage.this, TambahAlamat.class);
								intent.putExtra("dari", "alamatsaya");
								startActivityForResult(intent, 401);
							}
						}else if (loadUrl.equals(url + "user?page=kontak") || loadUrl.equals(url + "pages?kontak")){
							startActivity(new Intent(KostumPage.this, KontakActivity.class));
						}else{
							// Any URL not matched above, including links to other sites, loads
							// inside the WebView itself.
							webview.loadUrl(jObjectI.optString("isi_page"));
						}
						break;
					case "kategori":
						Intent intent = new Intent(this, KategoriActivity.class);
						intent.putExtra("id_kategori", HtmlEscape.unescapeHtml(jObjectI.optString("isi_lainnya")));
						startActivity(intent);
						// The category and product types replace this screen. The new activity
						// starts and this one finishes, with the id taken from isi_lainnya after
						// HTML unescaping.
						finish();
						break;
					case "produk":
						Intent iKate = new Intent(this,Detail_Barang.class);
						iKate.putExtra("id_barang", HtmlEscape.unescapeHtml(jObjectI.optString("isi_lainnya")));
						startActivity(iKate);
						finish();
						break;
				}
				// The title is set from nama_page after every handled type, including the types
				// that have just called finish.
				getSupportActionBar().setTitle(jObjectI.optString("nama_page"));
			}else{
				// A status of "none" means the page is inactive or removed, so an error toast is
				// shown and the screen closes.
				Toasty.error(KostumPage.this, "Halaman ini tidak aktif atau telah dihapus", Toasty.LENGTH_LONG).show();
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTimeOut() {

	}

	private class myWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.startsWith("whatsapp://")||url.startsWith("tg:"))
			{
				view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			// Any other link loads in place. The bar is shown and the page dimmed to half opacity
			// until onPageFinished undoes both.
			progressKostum.setVisibility(View.VISIBLE);
			webview.setAlpha(0.5f);
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressKostum.setVisibility(View.GONE);
			webview.setAlpha(1);
			// The finished page's own title replaces the action-bar title, including a title set
			// earlier from nama_page.
			getSupportActionBar().setTitle(view.getTitle());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_web, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
		int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
			case R.id.buka_browser:
				try {
					// Opens the WebView's current URL in an outside app. Any failure, such as a
					// null URL or no app able to handle it, is swallowed.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webview.getUrl()));
					startActivity(intent);
				}catch (Exception e){

				}
        }
        return super.onOptionsItemSelected(item);
    }
}
