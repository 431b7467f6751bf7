/*
 * Carries one cart row for checkout: ids, quantity, date, name, price, picture, origin, weight,
 * note and wholesale price as strings, plus a Boolean digital flag. Only digital can change after
 * construction, through setDigital.
 */
package co.tormeren.DATA_OBJEK;

/** One cart row on the whole-cart checkout. */
public class list_transkasi {
    private String id_cart, id_user, id_barang, jumlah_barang, tanggal, nama_barang, harga_barang,
            url_gambar_barang, id_origin, berat, catatan, harga_grosir;
    /**
     * A boxed Boolean, so it holds null if null is passed in. Unboxing that value from getDigital
     * then throws a NullPointerException.
     */
    private Boolean digital;

    public list_transkasi(String id_cart, String id_user, String id_barang, String jumlah_barang, String tanggal,
                          String nama_barang, String harga_barang, String url_gambar_barang, String id_origin,
                          String berat, String catatan, Boolean digital, String harga_grosir) {
        this.id_cart = id_cart;
        this.id_user = id_user;
        this.id_barang = id_barang;
        this.jumlah_barang = jumlah_barang;
        this.tanggal = tanggal;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.url_gambar_barang = url_gambar_barang;
        this.id_origin = id_origin;
        this.berat = berat;
        this.catatan = catatan;
        this.digital = digital;
        this.harga_grosir = harga_grosir;
    }

    public String getId_cart() {
        return id_cart;
    }

    public String getId_barang() {
        return id_barang;
    }

    public String getJumlah_barang() {
        return jumlah_barang;
    }

    public String getNama_barang() {
        return nama_barang;
    }

    public String getHarga_barang() {
        return harga_barang;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public String getId_origin() {
        return id_origin;
    }

    public String getBerat() {
        return berat;
    }

    public String getCatatan() {
        return catatan;
    }

    public Boolean getDigital() {
        return digital;
    }

    /**
     * The only setter, so a caller can change the digital flag after the row is built.
     */
    public void setDigital(Boolean digital) {
        this.digital = digital;
    }

    /**
     * Returns harga_grosir, which is the last constructor argument, not the one after
     * harga_barang.
     */
    public String getHargaGrosir() {
        return harga_grosir;
    }
}
