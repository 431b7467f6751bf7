package id.RESI;

/** The kind of a parcel-tracking step, which colours its mark on the timeline. */
public enum OrderStatus {
    ACTIVE1, ACTIVE2, ACTIVE3, ACTIVE4, ACTIVE5
}
