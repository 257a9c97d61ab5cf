/*
 * Stand-in for the buttons of a row of com.yydcdut.sdlv's SlideAndDragListView, which no registry
 * here serves; written from the app's calls, see SlideAndDragListView.
 */
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {
  final int viewType;
  final List<MenuItem> items = new ArrayList<>();

  /** The buttons of the rows of one adapter view type; the flag is taken and not used. */
  public Menu(boolean flag, int viewType) {
    this.viewType = viewType;
  }

  public void addItem(MenuItem item) {
    items.add(item);
  }
}
