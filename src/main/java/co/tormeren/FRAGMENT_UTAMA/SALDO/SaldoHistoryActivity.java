/*
 * Shows the user's balance history in two tabs, top-ups and withdrawals. onCreate builds a
 * ViewPager with a TabTopup page and a TabWithdraw page, then posts one request with code 1.
 * onTaskCompleted parses the saldo array, splits the entries into two lists by tipe_saldo, and
 * gives each tab either a Recycler_Saldo adapter or its empty-state view, reaching the tabs
 * through the fragments the pager adapter stores. It then checks for a rooted device and, if one
 * is found, reports it, logs out and closes. Recycler_Saldo binds each entry to a card whose tap
 * opens the attached photo.
 */
package co.tormeren.FRAGMENT_UTAMA.SALDO;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.tormeren.AKUN.CHAT.ImageViewerActivity;
import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;

import com.google.android.material.tabs.TabLayout;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaldoHistoryActivity extends AppCompatActivity implements AsyncTaskCompleteListener {
    /**
     * Rebuilt on each response: topup entries go to the first list, and every other entry whose
     * status is not none goes to the second.
     */
    private ArrayList<SaldoHistoryActivity.list_data_saldo> list_data_topup, list_data_cair;
    /**
     * Kept as a field so onTaskCompleted can reach the tab fragments it holds.
     */
    private SaldoHistoryActivity.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saldo_history);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = findViewById(R.id.saldo_viewpager);
        // The pager and tabs are set up before the request is sent, so the adapter already holds
        // both fragments when the response is handled.
        setupViewPager(viewPager);

        TabLayout tabLayout = findViewById(R.id.saldo_tabs);
        tabLayout.setupWithViewPager(viewPager);

        getData();
    }

    private void getData() {
        HashMap<String, String> postData = new HashMap<>();
        postData.put("url", getString(R.string.helpclient) + "akun/getsaldo.php");
        postData.put("r", getString(R.string.width_sign_title));
        new OkhttpRequester(this, postData, 1, this);
    }

    private void setupViewPager(ViewPager viewPager) {

        // Each call creates a fresh adapter and replaces the field onTaskCompleted reads from.
        adapter = new Adapter(getSupportFragmentManager());

        // Order matters: onTaskCompleted casts index 0 to TabTopup and index 1 to TabWithdraw.
        // restoredPage receives the manager, the pager, the page index and a fresh fragment, and
        // its result is what the adapter stores.
        adapter.addFragment(GueUtils.restoredPage(getSupportFragmentManager(), viewPager, 0, new TabTopup()), "TopUp "+ GueUtils.getNamaSaldo(this));
        adapter.addFragment(GueUtils.restoredPage(getSupportFragmentManager(), viewPager, 1, new TabWithdraw()), "Penarikan "+ GueUtils.getNamaSaldo(this));
        // With only two pages, a limit of 2 keeps both pages' fragments alive while either tab is
        // shown.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTaskCompleted(String response, int request_code) {
        // Only request code 1 is handled. The code 8 report sent below has no case, so its
        // response does nothing here.
        switch (request_code) {
            case 1:
                String r, filter;
                try {
                    list_data_topup = new ArrayList<>();
                    list_data_cair = new ArrayList<>();
                    // A response that is not an object with a saldo array throws JSONException and
                    // jumps to the catch before either tab is touched.
                    JSONObject jsonobject = new JSONObject(response);
                    JSONArray cast = jsonobject.getJSONArray("saldo");
                    for (int a = 0; a < cast.length(); a++) {
                        JSONObject data = cast.getJSONObject(a);
                        // Entries with status none are skipped. optString returns an empty string
                        // for a missing key, so entries without a status are kept.
                        if (!data.optString("status").equals("none")) {
                            // Anything whose tipe_saldo is not exactly topup, including an empty
                            // value, counts as a withdrawal. Both branches read the same
                            // topup-named keys and differ only in the target list.
                            if (data.optString("tipe_saldo").equals("topup")) {
                                list_data_topup.add(new SaldoHistoryActivity.list_data_saldo(data.optString("tanggal_topup"), data.optString("jumlah_topup"), data.optString("status"), data.optString("tipe_saldo"), data.optString("foto_topup")));

                            } else {
                                list_data_cair.add(new SaldoHistoryActivity.list_data_saldo(data.optString("tanggal_topup"), data.optString("jumlah_topup"), data.optString("status"), data.optString("tipe_saldo"), data.optString("foto_topup")));

                            }
                        }
                    }
                    // This cast relies on the page order in setupViewPager. The tab's progress
                    // view, empty-state view and setters are used directly as its members.
                    TabTopup tabTopup = (TabTopup) adapter.mFragments.get(0);
                    tabTopup.progress_topup.setVisibility(View.GONE);
                    // A non-empty list gets its own Recycler_Saldo; an empty one shows the no-data
                    // view and calls initializebtn instead.
                    if (!list_data_topup.isEmpty()) {
                        tabTopup.setSaldoTopUp(new Recycler_Saldo(this, list_data_topup));
                    } else {
                        tabTopup.topup_belum_nodata.setVisibility(View.VISIBLE);
                        tabTopup.initializebtn();
                    }
                    TabWithdraw tabWithdraw = (TabWithdraw) adapter.mFragments.get(1);
                    tabWithdraw.progress_topup.setVisibility(View.GONE);
                    if (!list_data_cair.isEmpty()) {
                        tabWithdraw.setSaldoDraw(new Recycler_Saldo(this, list_data_cair));
                    } else {
                        tabWithdraw.topup_belum_nodata.setVisibility(View.VISIBLE);
                        tabWithdraw.initializebtn();
                    }
                    // Runs after both tabs are filled. On a rooted device it sends the user id
                    // with request code 8, logs out, shows an error and finishes, so the history
                    // is visible only briefly.
                    if (GueUtils.isRootedDevice()) {

                        r = getString(R.string.helpclient) + "rooted.php";
                        filter = GueUtils.id_user(this);
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("url", r);
                        postData.put("id_user", filter);
                        new OkhttpRequester(this, postData, 8, this);

                        GueUtils.logout(this);
                        Toasty.error(this, "Aplikasi tidak bisa berjalan pada Android root", Toasty.LENGTH_LONG).show();
                        finish();
                    }

                } catch (JSONException e) {

                    // Malformed JSON only prints the trace. The progress views stay visible,
                    // because hiding them happens after parsing.
                    e.printStackTrace();
                }
                break;


        }

    }

    @Override
    public void onTimeOut() {

    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. setupViewPager
     * adds every page before handing this adapter to the pager, and getItem returns the stored
     * instance rather than creating a new one.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        Adapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {

            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    /**
     * One history entry as the strings optString produced. The amount is formatted only when
     * bound, and foto may be empty or the text null.
     */
    class list_data_saldo {
        private String tanggal_topup;
        private String jumlah_topup;
        public String getTipe_saldo() {
            return tipe_saldo;
        }

        private String status;
        private String tipe_saldo;
        private String foto;

        list_data_saldo(String tanggal_topup, String jumlah_topup, String status, String tipe_saldo, String foto) {
            this.tanggal_topup = tanggal_topup;
            this.jumlah_topup = jumlah_topup;
            this.status = status;
            this.tipe_saldo = tipe_saldo;
            this.foto = foto;

        }

        String getFoto() {
            return foto;
        }
        String getTanggal_topup() {
            return tanggal_topup;
        }

        String getJumlah_topup() {
            return jumlah_topup;
        }

        String getStatus() {
            return status;
        }
    }

    /**
     * Binds list_data_saldo entries to cardview_saldo cards, using the activity to start the image
     * viewer and to show toasts.
     */
    public class Recycler_Saldo extends RecyclerView.Adapter<Recycler_Saldo.ViewHolder> {
        private ArrayList<list_data_saldo> rvData;
        private Activity activity;

        Recycler_Saldo(Activity context, ArrayList<list_data_saldo> listData) {
            this.rvData = listData;
            this.activity = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_saldo, parent, false);
            return new DataViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // Status and date are shown as received; the amount passes through
            // GueUtils.getAngkaHarga for formatting.
            holder.status_topup.setText(rvData.get(position).getStatus());
            holder.tanggal_topup.setText(rvData.get(position).getTanggal_topup());
            holder.jumlah_topup.setText(GueUtils.getAngkaHarga(rvData.get(position).getJumlah_topup()));
            holder.card_saldo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // optString turns a JSON null into the text null, so both that text and an
                    // empty string mean no photo. Otherwise the value is passed to
                    // ImageViewerActivity as the url extra.
                    if (!rvData.get(position).getFoto().equals("null") && !rvData.get(position).getFoto().equals("")) {

                        Intent intent = new Intent(activity, ImageViewerActivity.class);
                        intent.putExtra("url", rvData.get(position).getFoto());
                        activity.startActivity(intent);
                    } else
                        Toasty.info(activity, "Tidak ada gambar yang diupload", Toasty.LENGTH_LONG).show();

                }
            });

        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position is its own view type, as well as its own item id, so RecyclerView reuses a
         * holder only for the same position and never moves one row's views into another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }

        /**
         * Adds nothing to ViewHolder; it is the concrete type onCreateViewHolder returns.
         */
        class DataViewHolder extends SaldoHistoryActivity.Recycler_Saldo.ViewHolder {

            DataViewHolder(View child) {
                super(child);
            }

        }

        /**
         * Looks up the three text views and the card once per holder, so binding only sets text
         * and the click listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tanggal_topup, jumlah_topup, status_topup;
            CardView card_saldo;

            ViewHolder(View cardView) {
                super(cardView);

                tanggal_topup = cardView.findViewById(R.id.tanggal_topup);
                jumlah_topup = cardView.findViewById(R.id.jumlah_topup);
                status_topup = cardView.findViewById(R.id.status_topup);
                card_saldo = cardView.findViewById(R.id.cardview_saldo);
            }

        }
    }

}
