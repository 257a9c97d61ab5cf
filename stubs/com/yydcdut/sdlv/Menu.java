/* Stand-in, see SlideAndDragListView: the buttons of a row. */
package com.yydcdut.sdlv;

import java.util.ArrayList;
import java.util.List;

public class Menu {
  final int viewType;
  final List<MenuItem> items = new ArrayList<>();

  public Menu(boolean flag, int viewType) {
    this.viewType = viewType;
  }

  public void addItem(MenuItem item) {
    items.add(item);
  }
}
