package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import app.therapy.model.TherapySession;

import java.util.List;

import si.bravino.ui.home.SessionViewHolder;

public class SessionAdapter extends RecyclerView.Adapter<SessionViewHolder> {

    public List<TherapySession> sessions;
    /**
     * Null by default; nothing here assigns it.
     */
    public ResultCallback<Integer> listener = null;
    public Context context;

    public SessionAdapter(Context context) {
        this.context = context;
    }

    /* Adapter overrides **********************************************************************************************/

    @Override
    public int getItemCount() {
        // The list may still be unset, so a null list reports zero items instead of throwing.
        return sessions == null ? 0 : sessions.size();
    }

}
