/*
 * Turns a list of BoardingPass values into rows of the boardingpass_row layout for a ListView,
 * each with a route line and a details line. The list is used as given, so changes to it show once
 * the view redraws. One bus number is shared by every row.
 */
package pods.o2o.com.CustomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pods.o2o.com.Model.BoardingPass;
import pods.o2o.com.R;

public class BoardingPassAdapter extends BaseAdapter {

    private List<BoardingPass> passes;
    private LayoutInflater inflater;
    /**
     * Stays null until setBusNumber is called; rows read it at draw time, not at set time.
     */
    private String busNumber;

    public BoardingPassAdapter(List<BoardingPass> passes, Context context, String startTimings, String endTimings, List<String> timeSpan) {
        this.passes = passes;
        inflater = LayoutInflater.from(context);
    }

    public void setBusNumber(String busNumber) {
        this.busNumber = busNumber;
    }

    @Override
    public int getCount() {
        return passes.size();
    }

    @Override
    public Object getItem(int position) {
        return passes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the ListView offers one, so only as many rows are inflated as
        // fit on screen.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.boardingpass_row, parent, false);
        // Details are joined by two spaces: id "BP-1", span "08:00-08:30" and price "40" give
        // "BP-1  08:00-08:30  40  ", then the date, "  Bus " and the number.
        BoardingPass pass = passes.get(position);
        ((TextView) row.findViewById(R.id.route)).setText(pass.getStartPoint() + " - " + pass.getDestPoint());
        ((TextView) row.findViewById(R.id.details)).setText(pass.getBookingId() + "  " + pass.getTimeSpan() + "  "
                + pass.getPrice() + "  " + pass.getBookingDate() + "  Bus " + busNumber);
        return row;
    }
}
