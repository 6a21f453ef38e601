/*
 * Binds a list of timed slots to rows, one row per slot, and greys out rows whose hour has passed
 * relative to a current time in minutes since midnight. getView parses each slot's hour and start
 * and end bounds, compares them with that time and picks one of three looks: a labelled next-bus
 * row, a plain row with grey AM/PM text, or a fully greyed row. The counter field carries state
 * across getView calls, so which row gets the label depends on the order in which rows are bound.
 * The time of the labelled row is kept in selectedTime for callers to read.
 */
package pods.o2o.com.CustomAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pods.o2o.com.Model.TimeSpanModel;
import pods.o2o.com.R;

public class TimeSpanAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Raw list of TimeSpanModel items, cast back one at a time in getView.
     */
    private ArrayList data;
    /**
     * Static, so every constructor call replaces the inflater shared by all instances.
     */
    private static LayoutInflater inflater = null;
    public Resources res;
    TimeSpanModel tempValues = null;
    /**
     * Minutes since midnight as a decimal string, parsed again for every row.
     */
    private String currentTime;
    /**
     * Equals the position of the next row allowed to show the next-bus label, and is never reset
     * by this class.
     */
    private int counter = 0;
    private String selectedTime;

    public TimeSpanAdapter(Activity activity, ArrayList spdata, Resources resLocal, String currentTime) {
        this.activity = activity;
        data = spdata;
        res = resLocal;
        this.currentTime = currentTime;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, which getView leaves with only its reset state.
        return (data.size() <= 0) ? 1 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the model at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public static class ViewHolder {
        public TextView nextbus;
        public TextView time;
        public TextView ampm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        ViewHolder holder;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.timing_ticket_list_row_sec, null);

            holder = new ViewHolder();
            holder.nextbus = (TextView) vi.findViewById(R.id.nextbus);
            holder.time = (TextView) vi.findViewById(R.id.time);
            holder.ampm = (TextView) vi.findViewById(R.id.ampm);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // a recycled row may come greyed, with its next-bus label hidden
        holder.nextbus.setVisibility(View.VISIBLE);
        // Copying the time text's colours undoes the grey AM/PM colour a recycled row may carry.
        holder.ampm.setTextColor(holder.time.getTextColors());
        vi.setBackgroundResource(0);

        if (data.size() > 0) {
            tempValues = (TimeSpanModel) data.get(position);
            // Only the first two characters are read as the hour, so "09:30" gives 9 and
            // hourMinutes 540.
            String hour = tempValues.getTime().substring(0, 2);
            int hourInt = Integer.parseInt(hour);
            int hourMinutes = hourInt * 60;
            int currentMinutes = Integer.parseInt(currentTime);

            // If the current time is neither after the start bound nor before the end bound, the
            // row gets no text and counter does not move.
            if (currentMinutes > Integer.parseInt(tempValues.getStartTime()) || currentMinutes < Integer.parseInt(tempValues.getEndTime())) {

                if (tempValues.getAmpm().equalsIgnoreCase("AM")) {
                    // An AM slot counts as still open when its hour is later than now, or when now
                    // is past the start bound.
                    if (currentMinutes < hourMinutes || currentMinutes > Integer.parseInt(tempValues.getStartTime())) {

                        // With counter at 0 and row 0 open, row 0 gets the label and counter ends
                        // at 0 again, so row 1 (1 != 0) is drawn unlabelled and counter becomes 1.
                        if (position == counter) {
                            holder.nextbus.setText(tempValues.getNextbus());
                            holder.time.setText(tempValues.getTime());
                            holder.ampm.setText(tempValues.getAmpm());
                            setSelectedTime(tempValues.getTime());
                            // Cancels the counter++ below, so the labelled row leaves counter
                            // unchanged.
                            counter--;
                        } else {
                            holder.nextbus.setVisibility(View.INVISIBLE);
                            holder.time.setText(tempValues.getTime());
                            holder.ampm.setText(tempValues.getAmpm());
                            holder.ampm.setTextColor(activity.getResources().getColor(R.color.gray_light));
                        }
                    } else {
                        holder.nextbus.setVisibility(View.INVISIBLE);
                        holder.time.setText(tempValues.getTime());
                        holder.ampm.setText(tempValues.getAmpm());
                        holder.ampm.setTextColor(activity.getResources().getColor(R.color.gray));
                        vi.setBackgroundColor(activity.getResources().getColor(R.color.gray_light));
                    }

                } else {
                    // A PM hour is shifted by twelve hours, so "02:00" PM gives 120 + 720 = 840
                    // minutes.
                    int endTime = hourMinutes + 720;
                    if (currentMinutes < endTime && currentMinutes > Integer.parseInt(tempValues.getStartTime())) {
                        if (position == counter) {
                            holder.nextbus.setText(tempValues.getNextbus());
                            holder.time.setText(tempValues.getTime());
                            holder.ampm.setText(tempValues.getAmpm());
                            setSelectedTime(tempValues.getTime());
                            counter--;
                        } else {
                            holder.nextbus.setVisibility(View.INVISIBLE);
                            holder.time.setText(tempValues.getTime());
                            holder.ampm.setText(tempValues.getAmpm());
                            holder.ampm.setTextColor(activity.getResources().getColor(R.color.gray_light));
                        }
                    } else {
                        holder.nextbus.setVisibility(View.INVISIBLE);
                        holder.time.setText(tempValues.getTime());
                        holder.ampm.setText(tempValues.getAmpm());
                        holder.ampm.setTextColor(activity.getResources().getColor(R.color.gray));
                        vi.setBackgroundColor(activity.getResources().getColor(R.color.gray_light));
                    }
                }
                // Every row that passed the outer check moves counter one step, except the
                // labelled row.
                counter++;
            }
        }
        return vi;
    }
}
