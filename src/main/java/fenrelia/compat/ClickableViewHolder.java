package fenrelia.compat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that forwards clicks to "ItemTouchListener.onItemClick"
 * and long clicks to "ItemTouchListener.onItemLongClick",
 * with the listener registered through setListener
 */
public class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
	private ItemTouchListener listener;
	
	public ClickableViewHolder(View v) {
		super(v);
		
		// The holder registers itself on the item view, so clicks reach it with no further setup.
		v.setOnClickListener(this);
		v.setOnLongClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that arrive before setListener is called are dropped.
		if (listener != null)
			listener.onItemClick(v, getAdapterPosition());
	}
	
	@Override
	public boolean onLongClick(View v) {
		if (listener != null)
			listener.onItemLongClick(v, getAdapterPosition());
		
		// Returns true even without a listener, so every long press is consumed and no click
		// follows it.
		return true;
	}
	
	public void setListener(ItemTouchListener listener) {
		this.listener = listener;
	}
}
