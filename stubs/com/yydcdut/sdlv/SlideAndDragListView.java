/*
 * Stand-in for com.yydcdut.sdlv, which no registry here serves: rows swiped left show their buttons;
 * a tap asks the OnMenuItemClickListener, and its answer 2 removes the row.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Unlike the library, which lets rows be dragged to reorder and animates each slide, this stub has
 * no dragging and opens or closes a row at once.
 */
public class SlideAndDragListView extends ListView {
  public interface OnSlideListener {
    void onSlideOpen(View view, View parentView, int position, int direction);

    void onSlideClose(View view, View parentView, int position, int direction);
  }

  public interface OnMenuItemClickListener {
    int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
  }

  public interface OnItemDeleteListener {
    void onItemDeleteAnimationFinished(View view, int position);
  }

  private List<Menu> menus;
  private OnSlideListener slideListener;
  private OnMenuItemClickListener menuItemClickListener;
  private OnItemDeleteListener itemDeleteListener;
  private int openPosition = INVALID_POSITION;
  private int downPosition;
  private float downX;

  public SlideAndDragListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setMenu(List<Menu> menus) {
    this.menus = menus;
  }

  public void setOnSlideListener(OnSlideListener listener) {
    slideListener = listener;
  }

  public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
    menuItemClickListener = listener;
  }

  public void setOnItemDeleteListener(OnItemDeleteListener listener) {
    itemDeleteListener = listener;
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downX = event.getX();
      downPosition = pointToPosition((int) event.getX(), (int) event.getY());
    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      float dx = event.getX() - downX;
      if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
        // A row opens only when a leftward swipe ends past the touch slop, not while the finger
        // moves as in the library.
        if (dx < 0 && downPosition != INVALID_POSITION) {
          closeMenu();
          openPosition = downPosition;
          slideListener.onSlideOpen(getRow(openPosition), this, openPosition, MenuItem.DIRECTION_RIGHT);
          invalidateViews();
        } else {
          closeMenu();
        }
        // A swipe is no click.
        event.setAction(MotionEvent.ACTION_CANCEL);
      }
    }
    return super.onTouchEvent(event);
  }

  private View getRow(int position) {
    return getChildAt(position - getFirstVisiblePosition());
  }

  private void closeMenu() {
    if (openPosition != INVALID_POSITION) {
      int position = openPosition;
      openPosition = INVALID_POSITION;
      slideListener.onSlideClose(getRow(position), this, position, MenuItem.DIRECTION_RIGHT);
      invalidateViews();
    }
  }

  /** Puts each row beside its buttons, which show while the row is open. */
  private class MenuAdapter extends HeaderViewListAdapter {
    MenuAdapter(ListAdapter adapter) {
      super(null, null, adapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      LinearLayout row = convertView == null ? new LinearLayout(getContext()) : (LinearLayout) convertView;
      View item = getWrappedAdapter().getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, row);
      row.removeAllViews();
      row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

      if (position == openPosition && menus != null) {
        for (Menu menu : menus) {
          if (menu.viewType == getItemViewType(position)) {
            addButtons(row, menu, position);
          }
        }
      }
      return row;
    }

    private void addButtons(LinearLayout row, Menu menu, int position) {
      int index = 0;
      for (MenuItem menuItem : menu.items) {
        if (menuItem.direction != MenuItem.DIRECTION_RIGHT) {
          continue;
        }
        int buttonPosition = index++;
        Button button = new Button(getContext());
        button.setText(menuItem.text);
        button.setTextColor(menuItem.textColor);
        button.setTextSize(menuItem.textSize);
        button.setBackground(menuItem.background);
        button.setCompoundDrawablesWithIntrinsicBounds(menuItem.icon, null, null, null);
        button.setOnClickListener(v -> {
          // The delete listener is told at once, with no delete animation, and other answers leave
          // the menu open, whereas the library closes it for a scroll-back answer.
          if (menuItemClickListener.onMenuItemClick(v, position, buttonPosition, MenuItem.DIRECTION_RIGHT) == 2) {
            View removed = getRow(position);
            closeMenu();
            itemDeleteListener.onItemDeleteAnimationFinished(removed, position);
          }
        });
        row.addView(button, new LinearLayout.LayoutParams(menuItem.width, ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }
  }
}
