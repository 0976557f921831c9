/*
 * Holds one session grid cell. ButterKnife fills its views, and icon clicks go to the adapter's
 * listener as the cell's adapter position.
 */
package si.bravino.ui.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import app.therapy.model.TherapySession;
import app.ui.adapter.ResultCallback;

import timber.log.Timber;

import si.bravino.ui.common.gui_elements.ImageViewButton;

public class SessionViewHolder extends RecyclerView.ViewHolder {

    public ImageViewButton iconImageView;

    public TextView titleTextView;

    public ResultCallback<Integer> clickListener;

    public TherapySession session;

    public SessionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void onContainerClick() {
        Timber.ALL_TREES.d("Session clicked! " + getAdapterPosition());
        // clickListener must be set before the first click; the position can be NO_POSITION while
        // the list is updating.
        clickListener.deliver(getAdapterPosition());
    }
}
