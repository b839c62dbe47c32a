/*
 * Lists the user's saved workout plans in a RecyclerView and lets each one be opened, renamed,
 * deleted or given a new rest time. Binding a card reads two SQLite databases: rows in "dat2" are
 * counted by IDPlan to get the exercise count, and the rest time comes from the plan's row in
 * "myplan3". Tapping a card anywhere except the overflow icon swaps a YourPlanFragment into
 * R.id.frag_show, passing the plan's id, rest time and name as arguments. The overflow icon opens
 * a popup whose PlanMenuListener edits the "myplan3" row. It then changes the shared plans list at
 * the same index and calls notifyDataSetChanged so the cards redraw from it.
 */
package ajah.sixpackabs.homeworkouts.no.equipment.YourPlan;

import ajah.sixpackabs.homeworkouts.no.equipment.R;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter {
    /**
     * Must be a YourPlanActivity, because the card click handler casts it to one to reach its
     * fragment manager.
     */
    private Context context;
    /**
     * Held by reference, so removals and replacements made by the menu handlers also change the
     * caller's list.
     */
    private List<Plan> plans;

    public PlanAdapter(Context context, List<Plan> plans) {
        this.context = context;
        this.plans = plans;
    }

    /**
     * Holds one plan card's views. The row itself and four of its child views share this listener,
     * and onClick tells the overflow icon apart from the others by view id.
     */
    public class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView, countView, dateView, thumbnailView;
        public ImageView overflowView;

        public PlanViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
            countView = (TextView) v.findViewById(R.id.count);
            dateView = (TextView) v.findViewById(R.id.datecreate);
            thumbnailView = (TextView) v.findViewById(R.id.thumbnail);
            overflowView = (ImageView) v.findViewById(R.id.overflow);
            v.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            overflowView.setOnClickListener(this);
            dateView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at click time rather than captured at bind time, so the
            // index follows the card after other cards are removed.
            if (view.getId() == overflowView.getId()) {
                showPopupMenu(overflowView, getAdapterPosition());
            } else {
                final YourPlanActivity activity = ((YourPlanActivity) context);
                Fragment newFragment = new YourPlanFragment();
                newFragment.setHasOptionsMenu(true);
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                int planId = plans.get(getAdapterPosition()).getId();
                Plan blog = plans.get(getAdapterPosition());
                // For a plan named "Core" with rest "30", describe is the work_title string and "
                // Core", then a newline, then the rest string, ": 30 " and the seconds string.
                String describe = context.getString(R.string.work_title) + " " + blog.getName() + "\n" + context.getString(R.string.rest) + ": " + blog.getRestTime() + " " + context.getString(R.string.seconds);
                Bundle bundle = new Bundle();
                bundle.putInt("IDPLANSELECT", planId);
                // The rest time is kept as text and parsed here, so the fragment receives an int.
                // Rest times written by this adapter pass through PlanRangeFilter.
                bundle.putInt("RESTTIMESELECT", Integer.parseInt(blog.getRestTime()));
                bundle.putString("DescribePlan", describe);
                bundle.putString("YourNamePlan2", plans.get(getAdapterPosition()).getName());
                newFragment.setArguments(bundle);
                // The first two animations play for this replace, and the last two play in reverse
                // when the back stack pops it.
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragmentTransaction.replace(R.id.frag_show, newFragment);
                // Adding the replace to the back stack lets Back undo it and show the previous
                // fragment again.
                fragmentTransaction.addToBackStack("1");
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Inflates menu_album onto a popup anchored at the overflow icon. The listener is bound to the
     * card's index at the moment the menu opens.
     */
    private void showPopupMenu(View view, int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new PlanMenuListener(position));
        popup.show();
    }

    /**
     * Handles the popup's actions for one plan. position is fixed when the menu opens, and the
     * dialog callbacks read and write plans at that index later, so it must still point at the
     * same plan when they run.
     */
    class PlanMenuListener implements PopupMenu.OnMenuItemClickListener {
        private int position;

        public PlanMenuListener(int pos) {
            position = pos;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            final Plan plan = plans.get(position);
            // The database is opened before the switch and captured by the dialog callbacks. Those
            // callbacks run after this method returns, so each closes it after its write.
            final SQLiteDatabase myDataBaseHasData = context.openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
            switch (menuItem.getItemId()) {
                // This item asks for confirmation, then deletes the plan's row from "myplan3" and
                // drops the plan from the list.
                case R.id.action_play_next:

                    AlertDialog.Builder deleteDialogg = new AlertDialog.Builder(context);
                    deleteDialogg.setTitle(R.string.delete_tip);
                    // Delete sits on the neutral button and cancel on the positive one. Cancel has
                    // no listener, so it only dismisses the dialog.
                    deleteDialogg.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The plan id is matched as plain digits with no wildcard, so only the
                            // row whose IDPlan equals it is removed.
                            myDataBaseHasData.delete("Sheet1", "IDPlan LIKE ?", new String[]{plan.getId() + ""});
                            myDataBaseHasData.close();
                            // remove shifts every later plan up one index. notifyDataSetChanged
                            // then rebinds all cards, so the 1-based numbers in the titles are
                            // recomputed.
                            plans.remove(position);
                            notifyDataSetChanged();
                        }


                    });
                    deleteDialogg.setPositiveButton(R.string.cancel, null);
                    deleteDialogg.create().show();
                    return true;

                // This item renames the plan.
                case R.id.action_add_favourite:

                    final AlertDialog.Builder addnamedialog = new AlertDialog.Builder(context);
                    View promptsView = LayoutInflater.from(context).inflate(R.layout.newnamedialog, null);
                    addnamedialog.setView(promptsView);
                    final EditText input = (EditText) promptsView.findViewById(R.id.edit);
                    addnamedialog.setTitle(R.string.work_title);
                    // OK gets a null listener here and its real one after show(), because
                    // getButton returns the button only once the dialog is shown. Setting the
                    // button's own listener bypasses the dialog's automatic dismiss, so a blank
                    // name keeps the dialog open and dismiss is called only after a save.
                    addnamedialog.setPositiveButton("OK", null);
                    final AlertDialog dialog = addnamedialog.create();
                    dialog.show();
                    Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (input.getText() == null) return;
                            // Only a non-empty name is saved. A name made of spaces has a length
                            // above zero, so it counts as non-empty.
                            if (input.getText().toString().length() > 0) {
                                int id = plan.getId();
                                String name = input.getText().toString();
                                String dateCreate = plan.getDateCreate();
                                String RestTime = plan.getRestTime();
                                // All four columns are written, but IDPlan, Resttime and
                                // Datecreate get the values they already held, so only NamePlan
                                // changes.
                                ContentValues newValues = new ContentValues();
                                newValues.put("IDPlan", plan.getId() + "");
                                newValues.put("NamePlan", input.getText().toString());
                                newValues.put("Resttime", plan.getRestTime());
                                newValues.put("Datecreate", dateCreate);
                                myDataBaseHasData.update("Sheet1", newValues, "IDPlan LIKE ?", new String[]{id + ""});
                                myDataBaseHasData.close();
                                // The list entry is rebuilt rather than edited. It keeps the id,
                                // rest time and date, and passes an empty string as the last
                                // argument.
                                plans.set(position, new Plan(id, name, RestTime, dateCreate, ""));
                                notifyDataSetChanged();
                                dialog.dismiss();
                            } else {
                                Toast.makeText(context, R.string.blanck, 5).show();
                            }
                        }
                    });
                    return true;

                // This item changes the plan's rest time, with typing limited by PlanRangeFilter
                // to whole numbers from 1 to 120.
                case R.id.action_editrest:
                    final AlertDialog.Builder editnamedialog = new AlertDialog.Builder(context);

                    View viewEdit = LayoutInflater.from(context).inflate(R.layout.addexercisedialog, null);
                    editnamedialog.setView(viewEdit);


                    final EditText edit = (EditText) viewEdit.findViewById(R.id.edit);
                    edit.setFilters(new InputFilter[]{new PlanRangeFilter("1", "120")});
                    editnamedialog.setTitle(R.string.rest);
                    editnamedialog.setPositiveButton("OK", null);
                    final AlertDialog dialogEdit = editnamedialog.create();
                    dialogEdit.show();
                    Button bu = dialogEdit.getButton(AlertDialog.BUTTON_POSITIVE);
                    bu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (edit.getText() == null) return;
                            // An empty field is refused with the same blanck toast used for
                            // renaming, and the dialog stays open.
                            if (edit.getText().toString().length() > 0) {
                                int id = plan.getId();
                                String RestTime = edit.getText().toString();
                                String dateCreate = plan.getDateCreate();
                                String name = plan.getName();
                                String namePlay = "";
                                ContentValues newValues = new ContentValues();
                                newValues.put("IDPlan", plan.getId() + "");
                                newValues.put("Resttime", edit.getText().toString());
                                newValues.put("NamePlan", plan.getName());
                                newValues.put("Datecreate", dateCreate);
                                myDataBaseHasData.update("Sheet1", newValues, "IDPlan LIKE ?", new String[]{id + ""});
                                myDataBaseHasData.close();
                                // Only the rest time changes in the rebuilt entry; namePlay is an
                                // empty string, as in the rename branch.
                                plans.set(position, new Plan(id, name, RestTime, dateCreate, namePlay));
                                notifyDataSetChanged();
                                dialogEdit.dismiss();
                            } else {
                                Toast.makeText(context, R.string.blanck, 5).show();
                            }
                        }
                    });
                    return true;
                // Any other item closes the database at once, since no dialog will use it.
                // Returning false leaves the click unhandled.
                default:
                    myDataBaseHasData.close();
            }
            return false;
        }
    }

    /**
     * Inflates plan_card without attaching it, because RecyclerView adds the row to its parent
     * itself.
     */
    public PlanViewHolder createPlanHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.plan_card, parent, false);

        return new PlanViewHolder(itemView);
    }

    /**
     * Fills one card and queries both databases on every bind. Each database is closed before the
     * method returns.
     */
    public void bindPlan(PlanViewHolder holder, int position) {
        Plan blog = plans.get(position);
        // Position 0 is shown as plan 1: the text is the work_title string, then " 1 : ", then the
        // plan name.
        holder.titleView.setText(context.getString(R.string.work_title) + " " + (position + 1) + " : " + blog.getName());
        holder.dateView.setText(blog.getDateCreate());

        final SQLiteDatabase myDataBaseHasData = context.openOrCreateDatabase("dat2", Context.MODE_PRIVATE, null);
        final SQLiteDatabase myDataBaseHasPlan = context.openOrCreateDatabase("myplan3", Context.MODE_PRIVATE, null);
        // exercises that belong to this plan
        Cursor cursor = myDataBaseHasData.query("Sheet1", new String[]{"ID"}, "IDPlan LIKE ?", new String[]{blog.getId() + ""}, null, null, null);
        List<String> lists = new ArrayList<>();
        while (cursor.moveToNext()) {
            String exeID = cursor.getString(0);
            lists.add(exeID);
        }
        cursor.close();
        myDataBaseHasData.close();
        String resttime = "";
        // If several rows share the IDPlan, the loop keeps the last Resttime. If there are none,
        // resttime stays empty.
        Cursor cursor2 = myDataBaseHasPlan.query("Sheet1", new String[]{"Resttime"}, "IDPlan LIKE ?", new String[]{blog.getId() + ""}, null, null, null);
        while (cursor2.moveToNext()) {
            resttime = cursor2.getString(0);
        }
        cursor2.close();
        myDataBaseHasPlan.close();
        // With 4 exercise rows and rest "30", the text is "4 " and the exercises string, a
        // newline, then the rest string, " 30: " and the seconds string.
        holder.countView.setText((lists.size()) + " " + context.getString(R.string.exercises) + "\n" + context.getString(R.string.rest) + " " + resttime + ": " + context.getString(R.string.seconds));
        // The thumbnail shows the first character of the plan name, so the name must be non-empty.
        holder.thumbnailView.setText(String.valueOf(blog.getName().charAt(0)));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Both overrides delegate to the helpers. The cast holds because createPlanHolder only builds
     * PlanViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlan((PlanViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlanHolder(parent, viewType);
    }

    // Accepts only input whose resulting number lies between min and max.
    class PlanRangeFilter implements InputFilter {
        private int min;
        private int max;

        public PlanRangeFilter(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        /**
         * Checks c against the two bounds in either order. With a=1 and b=120, c=0 fails and c=120
         * passes, and swapping a and b gives the same result.
         */
        private boolean inRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The candidate is the current text with dstart..dend replaced by the typed
                // characters. With max 120, "12" plus "0" passes and "12" plus "1" is dropped. A
                // "0" typed into the empty field is dropped because 0 is below 1.
                int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend));
                if (inRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // Returning "" replaces the typed text with nothing. For a deletion the source is
            // already empty, so a rejected deletion still goes through and the field can be erased
            // to empty. A character that is not a digit fails to parse and is also dropped here.
            return "";
        }
    }
}
