/*
 * Feeds a list of DayItem objects to an adapter view as rows that each show one day number, green
 * with white text when the day is done and transparent with black text otherwise. Rows are
 * recycled: a row is inflated only when no convertView is passed in, and a ViewHolder kept in the
 * row's tag saves repeating the findViewById lookup.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.MainWorkouts;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DayAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list reference is stored as passed, so entries the caller adds later appear once
     * notifyDataSetChanged is called.
     */
    private List<DayItem> days;

    public DayAdapter(Context context, List<DayItem> days) {
        this.context = context;
        this.days = days;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Field initializers run before the constructor body, so this null is overwritten by the
     * assignment in the constructor.
     */
    private LayoutInflater inflater = null;

    @Override

    public int getCount() {

        return days.size();

    }

    @Override

    public Object getItem(int position) {

        return days.get(position);

    }

    @Override

    public long getItemId(int position) {

        // The position doubles as the id, so an id follows its slot rather than a particular day.
        return position;

    }

    class ViewHolder {

        TextView label;

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_workout30_day, null);
            holder = new ViewHolder();

            holder.label = (TextView) convertView.findViewById(R.id.idT);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // A null entry returns the row unchanged, so a recycled row keeps the text and colours of
        // its previous day.
        final DayItem item = (DayItem) getItem(position);
        if (item == null)
            return convertView;

        holder.label.setText(item.getDay() + "");

        // A reused row can still carry another day's background and colour, so both branches set them.
        if (item.isDone()) {
            holder.label.setBackgroundResource(R.drawable.bg_green);
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.label.setBackgroundResource(R.drawable.bg_tranparent);
            holder.label.setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }


        return convertView;
    }


}
