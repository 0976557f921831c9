/*
 * RecyclerView adapter showing therapy sessions, one inflated item row each. The item list and
 * click callback are public fields set from outside; binding copies the session and the current
 * callback into each view holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.therapy.model.TherapySession;

import java.util.List;

import si.bravino.R;
import si.bravino.ui.home.SessionViewHolder;

public class SessionAdapter extends RecyclerView.Adapter<SessionViewHolder> {

    public List<TherapySession> items;
    public ResultCallback<Integer> clickListener = null;
    public Context context;

    public SessionAdapter(Context context) {
        this.context = context;
    }

    /* Adapter overrides **********************************************************************************************/

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter works before items is assigned.
        return items == null ? 0 : items.size();
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new SessionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_session, parent, false));
    }

    @Override
    public void onBindViewHolder(SessionViewHolder holder, int position) {
        TherapySession session = items.get(position);
        holder.titleTextView.setText(session.titleRes);
        holder.iconImageView.setImageResource(session.iconRes);
        holder.session = session;
        // The holder gets the callback as it is at bind time; replacing clickListener later
        // reaches only rows bound afterwards.
        holder.clickListener = clickListener;
    }

}
