/*
 * Backs the 30-day grid, turning each ProgressState into a numbered square that is green with
 * white text when active and transparent with black text otherwise. Views are recycled: a newly
 * inflated item_30 view keeps its TextView in a holder stored as the view's tag, and a reused view
 * gets that holder back from the tag.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.Challenge;

import ajah.sixpackabs.homeworkouts.no.equipment.R;
import ajah.sixpackabs.homeworkouts.no.equipment.Summary.ProgressState;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DaySquareAdapter extends BaseAdapter {
    private Context context;
    private List<ProgressState> items;
    private LayoutInflater inflater = null;

    public DaySquareAdapter(Context context,
                          List<ProgressState> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DaySquareViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the view is not attached here; the grid adds the
            // returned view itself.
            convertView = inflater.inflate(R.layout.item_30, null);
            holder = new DaySquareViewHolder();

            holder.dayView = (TextView) convertView.findViewById(R.id.idT);

            convertView.setTag(holder);
        } else
            holder = (DaySquareViewHolder) convertView.getTag();
        ProgressState item = (ProgressState) getItem(position);
        if (item != null) {

            holder.dayView.setText(item.getValue()+"");
            // Both branches set the background and the text color, since a recycled square may
            // still carry the other state.
            if (item.isActive()) {
                holder.dayView.setBackgroundResource(R.drawable.bg_green);
                holder.dayView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            }
            else
                {
                holder.dayView.setBackgroundResource(R.drawable.bg_tranparent);
                holder.dayView.setTextColor(ContextCompat.getColor(this.context, R.color.black));
            }



        }

        return convertView;
    }

    class DaySquareViewHolder {
        TextView dayView;

    }
}
