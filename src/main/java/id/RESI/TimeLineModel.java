package id.RESI;

/** One step of a parcel's tracking: what happened, where, when, its kind and the date it is grouped under. */
public class TimeLineModel {
    private final String title, message, date, header;
    private final OrderStatus status;

    public TimeLineModel(String title, String message, String date, OrderStatus status, String header) {
        this.title = title;
        this.message = message;
        this.date = date;
        this.status = status;
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public String getHeader() {
        return header;
    }
}
