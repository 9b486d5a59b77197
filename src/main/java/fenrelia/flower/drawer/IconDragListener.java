/*
 * Lets the user reorder the category list by dragging the info panel's icon. It adds a floating
 * ImageView with the selected category's icon to the ddlayer layout and moves it with the finger.
 * While the finger moves, the dragged button is swapped into the position of the child under it.
 * On release, the drawer manager moves the category to the index under the finger and the list is
 * reloaded. Until dragged has been set, every event is handled as ACTION_DOWN.
 */
package fenrelia.flower.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fenrelia.flower.AppContext;
import fenrelia.flower.HomeScreen;
import fenrelia.smartdrawer.R;

/**
 * Handler (onTouch) for the touch events of the icon in the infopanel. This
 * class handles icon drag and drop
 */
public class IconDragListener implements View.OnTouchListener {

	Context context;
	String categoryName;
	RelativeLayout rootLayout;
	CategoryList categoryList;
	IconGrid iconGrid;
	CategoryButton dragged;
	ImageView dragView = null;
	ImageView iconView;
	int dragSize;
	
	/**
	 * 0 while a drag is in progress and 1 after release; the floating view is moved only while it
	 * is 0.
	 */
	private int state;

	public IconDragListener(Context context, String catName) {
		this.context = context;
		dragView = new ImageView(this.context);
		categoryName = catName;
		rootLayout = ((Activity) this.context)
				.findViewById(R.id.ddlayer);
		categoryList = ((Activity) this.context)
				.findViewById(R.id.CatList);
		iconGrid = ((Activity) this.context)
				.findViewById(R.id.gridView1);
		iconView = ((HomeScreen) this.context).infoPanel
				.findViewById(R.id.icon);
		// Category list width minus its padding; used as the floating view's size when the info
		// icon has not been laid out yet.
		dragSize = (int) (context.getResources().getDimension(R.dimen.catlist_w) - context.getResources().getDimension(R.dimen.catlist_pad));
	}

	/**
	 * Update dropTarget when necessary
	 * 
	 * @param source
	 *            icon source
	 * @param x
	 *            x coordinate of the icon
	 * @param y
	 *            y coordinate of the icon
	 */
	private void updateDropTarget(ViewGroup source, int x, int y) {
		// x is made relative to the list's left edge, while y is compared unchanged. Children are
		// scanned from last to first. A hit hides the dragged button and, if it sits at another
		// index, moves it there and stops the scan. With no hit, the button is shown again.
		final Rect r = new Rect();
		boolean targetFound = false;

		// retrieve the coordinate of the source
		final int count = source.getChildCount();
		Rect sourceCoordinate = new Rect();
		source.getHitRect(sourceCoordinate);
		x -= sourceCoordinate.left;

		for (int i = count - 1; i >= 0; i--) {
			View child = source.getChildAt(i);
			child.getHitRect(r);

			if (child.getVisibility() != View.VISIBLE) {
				continue;
			}
			child.getHitRect(r);
			if (r.contains(x, y)) {
				dragged.disable();			
				boolean changed = false;
				ViewGroup oldParent = categoryList;
				View view = dragged;

				// move the dragged category to the hovered position
				if (view != null && oldParent.indexOfChild(view) != i) {
					changed = true;
					oldParent.removeView(view);
					oldParent.addView(view, i);
				}

				targetFound = true;
				if (changed) {
					break;
				}
				iconGrid.invalidateViews();
			}
		}
		if (!targetFound)
			dragged.enable();
	}


	@Override
	public boolean onTouch(View _v, MotionEvent event) {

		int action = event.getAction();

		// The floating view is half the info icon's size; before layout the icon reports 0, so
		// dragSize is used for both sides.
		int imv_w = (int) (iconView.getWidth() * 0.5);
		int imv_h = (int) (iconView.getHeight() * 0.5);
		if (imv_w == 0 || imv_h == 0) {
			imv_w = dragSize;
			imv_h = imv_w;
		}

		if (dragged == null)
			action = MotionEvent.ACTION_DOWN;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			((HomeScreen) context).lockWorkspaceTouch();
			
			dragged = categoryList.getSelectedCategory();
			 
			state = 0;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					imv_w, imv_h);
			// Centers the view horizontally on the finger and lifts it by its width, e.g. a 60 px
			// view at raw (300, 500) gets margins left 270 and top 440.
			lp.leftMargin = (int) event.getRawX() - imv_w / 2;
			lp.topMargin = (int) event.getRawY() - imv_w;

			rootLayout.getHeight();

			iconView.setDrawingCacheEnabled(true);

			Drawable backup = dragged.getIcon();
			
			dragView.setImageDrawable(backup);
			rootLayout.addView(dragView, lp);

			// The grid's item-selected listener is removed for the drag.
			iconGrid.setOnItemSelectedListener(null);
			updateDropTarget(categoryList, (int) event.getRawX(),
					(int) event.getRawY() - imv_w / 2);
			// The int setAlpha overload uses 0–255, so 100 dims the info icon until it is reset to
			// 0xff on release.
			iconView.setAlpha(100);
			break;
		case MotionEvent.ACTION_MOVE:
			updateDropTarget(categoryList, (int) event.getRawX(),
					(int) event.getRawY());

			if (state == 0) {
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(imv_w,
						imv_h);
				lp2.leftMargin = (int) (event.getRawX() - (imv_w / 2));
				// Right and bottom margins are set too, so the view keeps its size near the
				// layout's edges.
				lp2.rightMargin = (int) (rootLayout.getWidth() - event.getRawX() - (imv_w / 2));
				lp2.topMargin = (int) (event.getRawY() - imv_w);
				lp2.bottomMargin = (int) (rootLayout.getHeight() - event.getRawY() - (imv_w / 2));
				dragView.setLayoutParams(lp2);
				dragView.invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragged.setSelected(true);
			state = 1;
			ViewGroup source = categoryList;
			{
				final Rect r = new Rect();

				// retrieve the coordinate of the source
				int x = (int) event.getRawX();
				final int y = (int) event.getRawY();
				final int count = source.getChildCount();
				Rect sourceCoordinate = new Rect();
				source.getHitRect(sourceCoordinate);
				// Same shift into the list's horizontal coordinates as in updateDropTarget.
				x -= sourceCoordinate.left;

				for (int i = count - 1; i >= 0; i--) {
					View child = source.getChildAt(i);
					if (child == null || child.getVisibility() != View.VISIBLE)
						continue;
					child.getHitRect(r);
					if (r.contains(x, y)) {
						CategoryButton category = (CategoryButton) (child);
						
						// Moves the category named at construction to the index of the child under
						// the finger, not the dragged button's own name.
						AppContext.getDrawerManager().moveCategory(this.categoryName, i);

						((HomeScreen) category.getContext()).categoryList.reloadCategories();

						// dropped on another category
						if (child != dragged)
							((HomeScreen) context).showWorkspace(true);
						break;
					}
				}
			}
			// The floating view is removed and the icon restored whether or not a target was hit.
			rootLayout.removeView(dragView);
			iconView.setAlpha(0xff);
			categoryList.reloadCategories();
			
			break;
		}
		return true;
	}
}
