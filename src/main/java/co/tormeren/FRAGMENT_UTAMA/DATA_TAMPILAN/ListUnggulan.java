/*
 * Holds one featured product for display: id, name, price, condition, image URL, original price,
 * province, grosir and delivery text, all kept as strings exactly as given. The constructor sets
 * all nine. Id, name, price and image URL can be replaced later through setters, while the other
 * five are read-only after creation.
 */
package co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN;

public class ListUnggulan {
    private String id_barang;
    private String nama_barang;
    /**
     * Prices are plain strings; nothing here parses or formats them, so any arithmetic or
     * formatting happens in callers.
     */
    private String harga_barang;
    private String kondisi_barang;
    private String url_gambar_barang;
    /**
     * These four have getters only; once set by the constructor they cannot be changed through
     * this class.
     */
    private String harga_asli, provinsi, grosir, delivery_txt;

    public ListUnggulan(String id_barang, String nama_barang, String harga_barang, String kondisi_barang, String url_gambar_barang, String harga_asli, String provinsi, String grosir, String delivery_txt) {
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.kondisi_barang = kondisi_barang;
        this.url_gambar_barang = url_gambar_barang;
        this.harga_asli = harga_asli;
        this.provinsi = provinsi;
        this.grosir = grosir;
        this.delivery_txt = delivery_txt;
    }

    public String getId_barang() {
        return id_barang;
    }

    public void setId_barang(String id_barang) {
        this.id_barang = id_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public void setNama_barang(String nama_barang) {
        this.nama_barang = nama_barang;
    }

    public String getHarga_barang() {
        return harga_barang;
    }

    public void setHarga_barang(String harga_barang) {
        this.harga_barang = harga_barang;
    }

    public String getKondisi_barang() {
        return kondisi_barang;
    }

    public String getGrosir() {
        return grosir;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public void setUrl_gambar_barang(String url_gambar_barang) {
        this.url_gambar_barang = url_gambar_barang;
    }

    public String getHarga_asli() {
        return harga_asli;
    }

    public String getDelivery_txt() {
        return delivery_txt;
    }

    public String getProvinsi() {
        return provinsi;
    }

}
