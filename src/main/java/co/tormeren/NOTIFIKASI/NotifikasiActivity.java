/*
 * Hosts two tabs in a ViewPager, unread notifications (BelumDibaca) and read ones (SudahDibaca),
 * with titles shown by the TabLayout. When started with a "judul" extra, it also opens a dialog
 * showing that title, the "isi" body and the "tujuan" text rendered as HTML. The Up button
 * finishes the activity.
 */
package co.tormeren.NOTIFIKASI;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.tormeren.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NotifikasiActivity extends AppCompatActivity {
    private Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifikasi);
        // Zero elevation removes the action bar's shadow above the tabs.
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = findViewById(R.id.notif_viewpager);
        setupViewPager(viewPager);
        TabLayout tabLayout =  findViewById(R.id.notif_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The dialog appears only when a "judul" extra is present; any exception while building it
        // is caught and ignored, so the tabs still open without it.
        if (getIntent().getStringExtra("judul")!=null){
            try {
                final Dialog settingsDialog = new Dialog(NotifikasiActivity.this);
                settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                View view = getLayoutInflater().inflate(R.layout.dialog_notif_text, null);
                settingsDialog.setContentView(view);
                settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView judul_notif = view.findViewById(R.id.text_judul);
                TextView isi_notif = view.findViewById(R.id.text_isi);
                TextView tujuan_notif = view.findViewById(R.id.tujuan);
                Button tutup = view.findViewById(R.id.text_tutup_notif);
                judul_notif.setText(getIntent().getStringExtra("judul"));
                isi_notif.setText(getIntent().getStringExtra("isi"));
                // FROM_HTML_MODE_COMPACT is only available from API 24, so older devices use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tujuan_notif.setText(Html.fromHtml(getIntent().getStringExtra("tujuan"), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tujuan_notif.setText(Html.fromHtml(getIntent().getStringExtra("tujuan")));
                }

                tutup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                     settingsDialog.dismiss();
                    }
                });
                settingsDialog.show();
            }catch (Exception s){

            }
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new Adapter(getSupportFragmentManager());
        adapter.addFragment(new BelumDibaca(), "Belum dibuka");
        adapter.addFragment(new SudahDibaca(), "Telah dibuka");
        // A limit of 2 keeps both tab fragments alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }
    /**
     * Keeps fragments and titles in two parallel lists that share the same index; addFragment must
     * be called before the adapter is set on the pager.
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
            // TabLayout.setupWithViewPager uses these titles as the tab labels.
            return mFragmentTitles.get(position);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
