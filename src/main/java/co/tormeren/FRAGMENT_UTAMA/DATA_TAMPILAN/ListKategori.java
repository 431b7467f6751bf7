/*
 * Holds one category entry as strings: id, name and image reference, plus a parent id and a
 * Boolean read through getLokasi. The constructor takes only the three core strings, so id_parent
 * stays null until setId_parent is called.
 */
package co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN;

public class ListKategori {
    private String id_parent;
    private String id_kategori;
    private String nama_kategori;
    private String gambar_kategori;
    Boolean Lokasi;

    public String getId_parent() {
        return id_parent;
    }

    public void setId_parent(String id_parent) {
        this.id_parent = id_parent;
    }
    public Boolean getLokasi() {
        return Lokasi;
    }

    public String getId_kategori() {
        return id_kategori;
    }

    public String getNama_kategori() {
        return nama_kategori;
    }

    public String getGambar_kategori() {
        return gambar_kategori;
    }

    public ListKategori(String id_kategori, String nama_kategori, String gambar_kategori) {
        this.id_kategori = id_kategori;
        this.nama_kategori = nama_kategori;
        this.gambar_kategori = gambar_kategori;
        this.Lokasi = Lokasi;
    }
}
