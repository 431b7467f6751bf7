/*
 * Shows the signed-in user's orders in a three-tab pager: unpaid bills, orders in progress, and
 * finished orders. onCreateView builds the pager with TagihanFragment, ProsesFragment and
 * RiwayatFragment at indices 0, 1 and 2. It then runs an AsyncTask with an empty background step,
 * so the user check waits for the main-thread post-execute callback. With a user id, getData posts
 * a request whose reply reaches onTaskCompleted, which sorts the records into three lists and
 * gives each page either a Recycler_ListTransaksi or an empty-state message. Without a user id,
 * every page gets a sign-in prompt instead.
 */
package co.tormeren.FRAGMENT_UTAMA;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.tormeren.AsyncTaskCompleteListener;
import co.tormeren.DATA_OBJEK.list_tagihan;
import co.tormeren.Dashboard;
import co.tormeren.GueUtils;
import co.tormeren.OkhttpRequester;
import co.tormeren.R;
import co.tormeren.RIWAYAT_TRANSAKSI.DetailPesanan;
import co.tormeren.RIWAYAT_TRANSAKSI.ProsesFragment;
import co.tormeren.RIWAYAT_TRANSAKSI.RiwayatFragment;
import co.tormeren.RIWAYAT_TRANSAKSI.TagihanFragment;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransaksiFragment extends Fragment implements AsyncTaskCompleteListener {
    /**
     * These hold the sorted records from onTaskCompleted: pending payments go here, in-progress
     * orders go in list_proses, and the rest go in list_riwayat.
     */
    private ArrayList<list_tagihan> list_tagihan = new ArrayList<>();
    private ArrayList<list_tagihan> list_proses = new ArrayList<>();
    private ArrayList<list_tagihan> list_riwayat = new ArrayList<>();
    /**
     * Built in setupViewPager; onTaskCompleted and setAdapterTask read its page list to reach the
     * child fragments.
     */
    private Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi, container, false);
        final ViewPager viewPager = view.findViewById(R.id.viewpager);

        // The adapter must exist before setAdapterTask runs, because its post-execute step casts
        // the adapter's pages.
        setupViewPager(viewPager);
        TabLayout tabs = view.findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Opens on index 1, the Proses tab, rather than the first tab.
        viewPager.setCurrentItem(1);
        // The background step does nothing, so execute only moves the user check and loading into
        // a later main-thread callback, after this view has been returned.
        new setAdapterTask().execute();
        return view;
    }

    /**
     * Registers the three pages in a fixed order: index 0 must stay TagihanFragment, 1
     * ProsesFragment and 2 RiwayatFragment, because callers cast pages by position. Each new
     * instance is passed through GueUtils.restoredPage with the child manager, the pager and its
     * index before it is added.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(GueUtils.restoredPage(getChildFragmentManager(), viewPager, 0, new TagihanFragment()), "Tagihan");
        adapter.addFragment(GueUtils.restoredPage(getChildFragmentManager(), viewPager, 1, new ProsesFragment()), "Proses");
        adapter.addFragment(GueUtils.restoredPage(getChildFragmentManager(), viewPager, 2, new RiwayatFragment()), "Riwayat");
        // With three pages, a limit of three keeps every page alive, so the pages not on screen
        // still exist when the lists are pushed into them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }


    /**
     * Sends the list request to the helpclient string resource with the path appended; request
     * code 1 and this fragment as listener route the reply to onTaskCompleted.
     */
    private void getData() {
        HashMap<String, String> data_params = new HashMap<>();
        data_params.put("url", getString(R.string.helpclient).concat("riwayat_transaksi/list_transaksi.php"));
        data_params.put("r", getString(R.string.width_sign_title));
        new OkhttpRequester(getActivity(), data_params, 1, this);
    }

    /**
     * Expects a JSON object with a data array. Reading element 0 throws JSONException on an empty
     * array; that is caught and only logged, so no page is updated at all.
     */
    @Override
    public void onTaskCompleted(String response, int requestCode) {
        try {
            JSONArray array;
            JSONObject object = new JSONObject(response);
            array = object.getJSONArray("data");
            JSONObject hasil = array.getJSONObject(0);
            for (int t = 0; t < array.length(); t++) {
                JSONObject json_obj = array.getJSONObject(t);
                // This tests the first record, not the current one, so the result is the same on
                // every pass; status none on it means nothing is added and every page shows its
                // empty message.
                if (!hasil.optString("status").equals("none")) {
                    // Routing uses case-sensitive comparisons: status_bayar pending goes to
                    // Tagihan. Otherwise a status_pengiriman other than lunas or selesai goes to
                    // Proses, so a paid order with dikirim lands there, while a paid order with
                    // selesai lands in Riwayat.
                    if (json_obj.optString("status_bayar").equals("pending")) {
                        list_tagihan.add(new list_tagihan(
                                json_obj.optString("nama_barang"),
                                json_obj.optString("nomor_pembayaran"),
                                json_obj.optString("total"),
                                json_obj.optString("url_gambar_barang"),
                                json_obj.optString("status_bayar"),
                                json_obj.optString("status_pengiriman")
                        ));

                    } else if (!json_obj.optString("status_bayar").equals("pending")
                            && !json_obj.optString("status_pengiriman").equals("lunas")
                            && !json_obj.optString("status_pengiriman").equals("selesai")) {
                        list_proses.add(new list_tagihan(
                                json_obj.optString("nama_barang"),
                                json_obj.optString("nomor_pembayaran"),
                                json_obj.optString("total"),
                                json_obj.optString("url_gambar_barang"),
                                json_obj.optString("status_bayar"),
                                json_obj.optString("status_pengiriman")
                        ));

                    } else {
                        list_riwayat.add(new list_tagihan(
                                json_obj.optString("nama_barang"),
                                json_obj.optString("nomor_pembayaran"),
                                json_obj.optString("total"),
                                json_obj.optString("url_gambar_barang"),
                                json_obj.optString("status_bayar"),
                                json_obj.optString("status_pengiriman")
                        ));
                    }
                }
            }
            // These casts depend on the order set in setupViewPager; reordering the pages there
            // makes them throw ClassCastException.
            TagihanFragment tagihanFragment = (TagihanFragment) adapter.mFragments.get(0);
            ProsesFragment prosesFragment = (ProsesFragment) adapter.mFragments.get(1);
            RiwayatFragment riwayatFragment = (RiwayatFragment) adapter.mFragments.get(2);
            // Each page hides its content first, then receives either a list or a message below.
            tagihanFragment.hideTagihan();
            prosesFragment.hideProses();
            riwayatFragment.hideRiwayat();

            // A non-empty list gets its own row adapter and an empty one gets a message instead,
            // which is why each page has two setters.
            if (list_proses.size() > 0) {
                Recycler_ListTransaksi recycler_list = new Recycler_ListTransaksi(getActivity(), list_proses);
                prosesFragment.setProsesTransaski(recycler_list);
            } else {
                String feed = "Belum ada pesanan yang diproses, ayo mulai belanja!";
                prosesFragment.noDataProses(feed);
            }
            if (list_riwayat.size() > 0) {
                Recycler_ListTransaksi recycler_list = new Recycler_ListTransaksi(getActivity(), list_riwayat);
                riwayatFragment.setRiwayatFragment(recycler_list);
            } else {
                String feed = "Belum ada riwayat pesanan, ayo mulai berbelanja!";
                riwayatFragment.noDataRiwayat(feed);
            }

            if (list_tagihan.size() > 0) {
                Recycler_ListTransaksi recycler_list = new Recycler_ListTransaksi(getActivity(), list_tagihan);
                tagihanFragment.setTagihanFragment(recycler_list);
            } else {
                String feed = "Belum ada tagihan, ayo mulai berbelanja!";
                tagihanFragment.noDataTagihan(feed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut() {

    }

    /**
     * Row adapter shared by all three tabs: it renders list_tagihan items as cards and opens
     * DetailPesanan for the tapped order. As an inner class, each instance keeps a reference to
     * the enclosing fragment.
     */
    public class Recycler_ListTransaksi extends RecyclerView.Adapter<Recycler_ListTransaksi.ViewHolder> implements AsyncTaskCompleteListener {
        Dialog settingsDialog;
        private ArrayList<list_tagihan> rvData;
        private Activity activity;


        Recycler_ListTransaksi(Activity activity, ArrayList<list_tagihan> rvData) {
            this.rvData = rvData;
            this.activity = activity;
        }

        /**
         * Handles a confirmation reply. On status ok it dismisses settingsDialog, shows a success
         * toast, and starts Dashboard as the only task (NEW_TASK with CLEAR_TASK) before finishing
         * the host activity. Any other status does nothing, and malformed JSON or an empty data
         * array shows an error toast.
         */
        @Override
        public void onTaskCompleted(String response, int requestCode) {
            try {
                JSONArray array;
                JSONObject object = new JSONObject(response);
                array = object.getJSONArray("data");
                JSONObject hasil = array.getJSONObject(0);
                if (hasil.optString("status").equals("ok")) {
                    String feedback = "Konfirmasi Anda kami terima. Terimakasih telah berbelanja di " + activity.getString(R.string.app_name);
                    settingsDialog.dismiss();
                    Toasty.success(activity, feedback, Toast.LENGTH_LONG, true).show();
                    Intent i = new Intent(activity, Dashboard.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(i);
                    activity.finish();
                }

            } catch (JSONException e) {
                Toasty.error(activity, "Terjadi kesalahan saat menyimpan data", Toast.LENGTH_LONG, true).show();
                e.printStackTrace();
            }
        }

        @Override
        public void onTimeOut() {

        }

        @NonNull
        @Override
        public TransaksiFragment.Recycler_ListTransaksi.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_transaksi, viewGroup, false);
            ViewHolder vHolder;
            vHolder = new DataViewHolder(layoutView);
            return vHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int postition) {
            String status_pengiriman = rvData.get(postition).getStatus_pengiriman();
            status_pengiriman = status_pengiriman.toUpperCase();
            String status_bayar = rvData.get(postition).getStatus_bayar().toUpperCase();
            // total holds the item count as an integer string, and non-numeric text makes parseInt
            // throw. Example: total 3 gives nilai 2 and the title "Name + (2) item lainnya"; total
            // 1 gives just the name.
            int nilai = Integer.parseInt(rvData.get(postition).getTotal()) - 1;
            if (nilai == 0) {
                holder.p_judul.setText(rvData.get(postition).getNama_barang());
            } else {
                holder.p_judul.setText(rvData.get(postition).getNama_barang()
                        + " + (" + nilai + ") item lainnya");
            }
            holder.status_bayar.setText(status_bayar);

            // Statuses were upper-cased above, so the server's casing does not matter here; a
            // status that matches none of these keeps the background the layout gives it.
            if (status_pengiriman.equals("DIPROSES"))
                holder.status_pengiriman.setBackgroundResource(R.drawable.proses_text_background);
            else if (status_pengiriman.equals("DIKIRIM"))
                holder.status_pengiriman.setBackgroundResource(R.drawable.dikirim_text_background);
            if (status_pengiriman.equals("DITERIMA"))
                holder.status_pengiriman.setBackgroundResource(R.drawable.diterima_text_background);
            else if (status_pengiriman.equals("SELESAI"))
                holder.status_pengiriman.setBackgroundResource(R.drawable.selesai_text_background);

            // Only these two payment states get a coloured background; any other value is shown as
            // upper-cased text only.
            if (status_bayar.equals("DI KONFIRMASI"))
                holder.status_bayar.setBackgroundResource(R.drawable.proses_text_background);
            else if (status_bayar.equals("LUNAS"))
                holder.status_bayar.setBackgroundResource(R.drawable.diterima_text_background);

            holder.status_pengiriman.setText(status_pengiriman);
            holder.p_nomor_pembayaran.setText("#" + rvData.get(postition).getNomor_pembayaran());
            // Picasso runs only for a non-empty URL, so a row without one keeps the image view's
            // layout content; loaded images are centre-cropped to 150 by 150.
            if (!rvData.get(postition).getUrl_gambar_barang().equals("")) {

                Picasso.with(activity)
                        .load(rvData.get(postition).getUrl_gambar_barang())
                        .centerCrop()
                        .resize(150, 150)
                        .into(holder.p_gambar);
            }

            // postition is final so this listener can capture it; a tap passes that order's
            // nomor_pembayaran as an extra to DetailPesanan.
            holder.cardview_transaksi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, DetailPesanan.class);
                    intent.putExtra("nomor_pembayaran", rvData.get(postition).getNomor_pembayaran());
                    activity.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rvData.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }

        /**
         * Returning the position makes each row its own view type, so RecyclerView reuses a holder
         * only for the same position, and backgrounds or images left from one row do not show up
         * on another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        /**
         * Adds nothing to ViewHolder; onCreateViewHolder creates this subtype.
         */
        class DataViewHolder extends Recycler_ListTransaksi.ViewHolder {
            DataViewHolder(View itemView) {
                super(itemView);

            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardview_transaksi;
            TextView p_nomor_pembayaran;
            TextView status_pengiriman;
            TextView status_bayar;
            TextView p_judul;
            ImageView p_gambar;


            /**
             * Looks up the card's views once per holder, so binding does no view searches.
             */
            ViewHolder(View itemView) {
                super(itemView);
                p_judul = itemView.findViewById(R.id.r_judul);
                p_nomor_pembayaran = itemView.findViewById(R.id.nomor_pembayaran);
                cardview_transaksi = itemView.findViewById(R.id.cardview_transaksi);
                status_pengiriman = itemView.findViewById(R.id.status_pengiriman);
                status_bayar = itemView.findViewById(R.id.status_bayar);
                p_gambar = itemView.findViewById(R.id.gambar_brg);
            }
        }
    }

    /**
     * Pager adapter over fragments built ahead of time. addFragment keeps mFragments and
     * mFragmentTitles the same length, so index i is both a page and its tab title, and getItem
     * returns the stored instances instead of creating new ones.
     */
    static class Adapter extends FragmentPagerAdapter {
        /**
         * The outer class reads this list directly to cast pages back to their types.
         */
        private final List<Fragment> mFragments = new ArrayList();
        private final List<String> mFragmentTitles = new ArrayList();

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

    // Loads the transactions once the pager is set up, or shows a login prompt when no user is signed in
    private class setAdapterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Nothing runs off the main thread; the task only serves to delay onPostExecute.
         */
        protected Void doInBackground(Void... inputs) {
            return null;
        }

        protected void onPostExecute(Void res) {
            // The text none from GueUtils.id_user is the signed-out marker checked here; in that
            // case no request is sent.
            if (!GueUtils.id_user(getActivity()).equals("none")) {
                getData();
            } else {
                TagihanFragment tagihanFragment = (TagihanFragment) adapter.mFragments.get(0);
                ProsesFragment prosesFragment = (ProsesFragment) adapter.mFragments.get(1);
                RiwayatFragment riwayatFragment = (RiwayatFragment) adapter.mFragments.get(2);
                tagihanFragment.hideTagihan();
                prosesFragment.hideProses();
                riwayatFragment.hideRiwayat();
                // All three pages get the same prompt text, built from the toko_name string
                // resource.
                String feed = "Login atau Daftar di " + getActivity().getString(R.string.toko_name);
                prosesFragment.noDataProses(feed);
                riwayatFragment.noDataRiwayat(feed);
                tagihanFragment.noDataTagihan(feed);

            }
        }
    }
}
