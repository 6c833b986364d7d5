/*
 * Binds each player of the list to a row inflated from the layout given to the constructor,
 * setting its number and name texts; rows handed back for reuse are refilled, not inflated again.
 */
package elreno.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.Player;

import java.util.List;

import elreno.util.LocalizedStringUtil;

/**
 * Rows of a team's roster: each player's number and name.
 */
public class RosterListAdapter extends ArrayAdapter<Player> {

    /**
     * The layout must hold text views with the ids playerNumber and playerName, which getView
     * fills.
     */
    private final int mResource;

    public RosterListAdapter(Context context, int resource, List<Player> players) {
        super(context, resource, players);
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        // A player without a number shows an empty number cell instead of the word null.
        Player player = getItem(position);
        ((TextView) row.findViewById(R.id.playerNumber)).setText(player.number == null ? "" : String.valueOf(player.number));
        ((TextView) row.findViewById(R.id.playerName)).setText(LocalizedStringUtil.getString(getContext(), player.name));
        return row;
    }
}
