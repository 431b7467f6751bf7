/*
 * Describes one display section: a type code, the items to show, an orientation, a title with
 * background and title colours plus a flag to hide it, and two int values atas and bawah. The
 * constructor fills those fields. The category id, the two Integer category values and the html
 * text can only be set through setters afterwards, so they stay null until a caller assigns them.
 */
package co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN;

import java.util.ArrayList;

public class ListTampilan {
    String nama_tampilan;
    Integer bawah_kategori;

    public String getId_kategori() {
        return id_kategori;
    }

    public void setId_kategori(String id_kategori) {
        this.id_kategori = id_kategori;
    }

    String id_kategori;
    Integer atas_kategori;
    Integer tipe_tampilan;
    /**
     * Wildcard element type: the list can carry items of any class, so readers cast the elements
     * themselves.
     */
    ArrayList<?> data_array;
    Integer orientasi;
    String html;
    /**
     * Primitive ints default to 0, unlike the Integer fields above, which default to null.
     */
    int atas, bawah;
    String warna_background, warna_judul;

    /**
     * The only constructor always overwrites this false default with its argument, which may
     * itself be null.
     */
    Boolean hide_judul = false;

    public Integer getAtas_kategori() {
        return atas_kategori;
    }

    public void setAtas_kategori(Integer atas_kategori) {
        this.atas_kategori = atas_kategori;
    }

    public Integer getBawah_kategori() {
        return bawah_kategori;
    }

    public void setBawah_kategori(Integer bawah_kategori) {
        this.bawah_kategori = bawah_kategori;
    }

    public Boolean getHide_judul() {
        return hide_judul;
    }

    /**
     * Leaves id_kategori, atas_kategori, bawah_kategori and html unset; they are filled through
     * their setters.
     */
    public ListTampilan(Integer tipe_tampilan, ArrayList<?> data_array, Integer orientasi, String nama_tampilan, int atas, int bawah, String warna_background, String warna_judul, Boolean hide_judul) {
        this.tipe_tampilan = tipe_tampilan;
        this.data_array = data_array;
        this.orientasi = orientasi;
        this.nama_tampilan = nama_tampilan;
        this.atas = atas;
        this.bawah = bawah;
        this.warna_background = warna_background;
        this.warna_judul = warna_judul;
        this.hide_judul = hide_judul;
    }

    public String getWarna_background() {
        return warna_background;
    }

    public String getWarna_judul() {
        return warna_judul;
    }

    public int getAtas() {
        return atas;
    }

    public int getBawah() {
        return bawah;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getNama_tampilan() {
        return nama_tampilan;
    }

    public Integer getOrientasi() {
        return orientasi;
    }

    public Integer getTipe_tampilan() {
        return tipe_tampilan;
    }

    public ArrayList<?> getData_array() {
        return data_array;
    }
}
