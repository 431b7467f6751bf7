/*
 * Holds one slide as four strings (id, image URL, tujuan and tipe); the constructor sets them once
 * and there are no setters, only getters.
 */
package co.tormeren.FRAGMENT_UTAMA.DATA_TAMPILAN;

public class ListSlide {
    String id_slide;
    String url_gambar;
    String tujuan;
    String tipe;

    public String getId_slide() {
        return id_slide;
    }

    public String getUrl_gambar() {
        return url_gambar;
    }


    public String getTujuan() {
        return tujuan;
    }

    public String getTipe() {
        return tipe;
    }

    public ListSlide(String id_slide, String url_gambar, String tujuan, String tipe) {
        this.id_slide = id_slide;
        this.url_gambar = url_gambar;

        this.tujuan = tujuan;
        this.tipe = tipe;
    }
}
