/*
 * Holds one cart entry: cart, user and product ids, name, price, quantity, date, image address,
 * note, stock count, the color and size choices, and a wholesale price. Every field has a getter
 * and setter. Quantity and prices are strings while stock is an int, so comparing quantity with
 * stock means parsing jumlah_barang first.
 */
package co.tormeren.DATA_OBJEK;

import java.util.List;

public class list_keranjang {
    private String id_cart,id_user, id_barang,
            nama_barang,harga_barang,jumlah_barang,tanggal,url_gambar_barang,catatan;
    private int stok_barang;
    /**
     * The color and size lists are stored as the references passed in, so changes the caller makes
     * to those lists show up here, and the reverse.
     */
    private List<String> chipWarna;
    private List<String> chipUkuran;
    /**
     * Wholesale price is a single string, and any structure inside it is left for callers to
     * parse.
     */
    private String hargaGrosir;

    public String getHargaGrosir() {
        return hargaGrosir;
    }

    public void setHargaGrosir(String hargaGrosir) {
        this.hargaGrosir = hargaGrosir;
    }

    public List<String> getChipWarna() {
        return chipWarna;
    }

    public void setChipWarna(List<String> chipWarna) {
        this.chipWarna = chipWarna;
    }

    public List<String> getChipUkuran() {
        return chipUkuran;
    }

    public void setChipUkuran(List<String> chipUkuran) {
        this.chipUkuran = chipUkuran;
    }

    public int getStok_barang() {
        return stok_barang;
    }

    public void setStok_barang(int stok_barang) {
        this.stok_barang = stok_barang;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    /**
     * Parameter order differs from the field order: jumlah_barang and tanggal come before
     * nama_barang, and stok_barang sits between the name and the price. With so many adjacent
     * strings, a misordered call still compiles, so callers must follow this signature exactly.
     */
    public list_keranjang(String id_cart, String id_user, String id_barang, String jumlah_barang, String tanggal,
                          String nama_barang, int stok_barang, String harga_barang, String url_gambar_barang
                          , String catatan, List<String> chipWarna,List<String> chipUkuran,String hargaGrosir){
        this.id_cart = id_cart;
        this.id_user = id_user;
        this.id_barang = id_barang;
        this.nama_barang = nama_barang;
        this.harga_barang = harga_barang;
        this.jumlah_barang = jumlah_barang;
        this.tanggal = tanggal;
        this.url_gambar_barang = url_gambar_barang;
        this.catatan = catatan;
        this.stok_barang = stok_barang;
        // Null lists are stored as given, so getChipWarna and getChipUkuran can return null.
        this.chipWarna = chipWarna;
        this.chipUkuran = chipUkuran;
        this.hargaGrosir = hargaGrosir;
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

    public String getId_cart() {
        return id_cart;
    }

    public void setId_cart(String id_cart) {
        this.id_cart = id_cart;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_barang() {
        return id_barang;
    }

    public void setId_barang(String id_barang) {
        this.id_barang = id_barang;
    }

    public String getJumlah_barang() {
        return jumlah_barang;
    }

    public void setJumlah_barang(String jumlah_barang) {
        this.jumlah_barang = jumlah_barang;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getUrl_gambar_barang() {
        return url_gambar_barang;
    }

    public void setUrl_gambar_barang(String url_gambar_barang) {
        this.url_gambar_barang = url_gambar_barang;
    }
}
