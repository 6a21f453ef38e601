package pods.o2o.com.Model;

/** One bus time of a route: "07:30" with "AM" or "PM", its window in minutes of the day, and its "Next bus" label. */
public class TimeSpanModel {
    private String time;
    private String ampm;
    private String startTime;
    private String endTime;
    private String nextbus;

    public TimeSpanModel(String time, String ampm, String startTime, String endTime, String nextbus) {
        this.time = time;
        this.ampm = ampm;
        this.startTime = startTime;
        this.endTime = endTime;
        this.nextbus = nextbus;
    }

    public String getTime() {
        return time;
    }

    public String getAmpm() {
        return ampm;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNextbus() {
        return nextbus;
    }
}
