package app.jalvirex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlerel.msdict.embedded.wireless.svcon.tlen.full.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer's menu: one row an entry; a tap hands the entry's id to the listener.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.EntryHolder> {

    public interface OnDrawerItemSelectedListener {
        void onDrawerItemSelected(int id);
    }

    private static final int PREMIUM = 0, HOME = 1, DICTIONARY = 2, FAVOURITES = 3, RECENT = 4,
            INVITE = 5, RATE = 6, SETTINGS = 7, ABOUT = 8, HELP = 9;

    private static final int[] TITLES = {R.string.drawer_premium, R.string.drawer_home, R.string.drawer_dictionary,
            R.string.drawer_favourites, R.string.drawer_recent, R.string.drawer_invite, R.string.drawer_rate,
            R.string.drawer_settings, R.string.drawer_about, R.string.drawer_help};

    static class EntryHolder extends RecyclerView.ViewHolder {
        EntryHolder(View view) {
            super(view);
        }
    }

    private final Activity activity;
    private final OnDrawerItemSelectedListener listener;
    private final List<Integer> entries = new ArrayList<>();
    private int selectedPosition = -1;

    public DrawerAdapter(Activity activity, OnDrawerItemSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
        for (int id = 0; id < TITLES.length; id++) {
            if (id != PREMIUM || !BaseAppActivity.isFeatureEnabled())
                entries.add(id);
        }
    }

    public int getEntryCount() {
        return entries.size();
    }

    public int getEntryIdAt(int position) {
        return entries.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getProfilePosition() { return PREMIUM; }

    public int getHomePosition() { return HOME; }

    public int getDownloadsPosition() { return DICTIONARY; }

    public int getWordOfDayPosition() { return FAVOURITES; }

    public int getHelpPosition() { return RECENT; }

    public int getAboutPosition() { return INVITE; }

    public int getRatePosition() { return RATE; }

    public int getFeedbackPosition() { return SETTINGS; }

    public int getSharePosition() { return ABOUT; }

    public int getLogoutPosition() { return HELP; }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_activated_1, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, final int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(TITLES[entries.get(position)]);
        text.setActivated(position == selectedPosition);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDrawerItemSelected(entries.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return getEntryCount();
    }
}
