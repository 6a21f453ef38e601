/*
 * Holds one booking as a boarding-pass row shows it: two stop names, the booking id, the time
 * window, the price and the booking date, all kept as strings exactly as given. The values are set
 * once in the constructor and only read back through the getters.
 */
package pods.o2o.com.Model;

public class BoardingPass {
    private String startPoint;
    private String destPoint;
    private String bookingId;
    private String timeSpan;
    private String price;
    private String bookingDate;

    /**
     * All six arguments are strings, so swapped arguments still compile; the order must match the
     * parameter list.
     */
    public BoardingPass(String startPoint, String destPoint, String bookingId, String timeSpan, String price, String bookingDate) {
        this.startPoint = startPoint;
        this.destPoint = destPoint;
        this.bookingId = bookingId;
        this.timeSpan = timeSpan;
        this.price = price;
        this.bookingDate = bookingDate;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public String getDestPoint() {
        return destPoint;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public String getPrice() {
        return price;
    }

    public String getBookingDate() {
        return bookingDate;
    }
}
