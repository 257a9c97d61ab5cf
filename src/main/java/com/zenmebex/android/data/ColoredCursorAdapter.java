/*
 * Binds cursor columns to views as SimpleCursorAdapter does, then paints the row's background and
 * the chosen text views with colours from a ColorMap.
 */
package com.zenmebex.android.data;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.zenmebex.android.data.configuration.ColorMap;

import java.util.Map;

/** Colours each bound row and its text views from the gathering's design. */
public class ColoredCursorAdapter extends SimpleCursorAdapter {
  protected final ColorMap colorMap;
  private final Map<Integer, ColorMap.TextColor> textColorMap;

  public ColoredCursorAdapter(ColorMap colorMap, Map<Integer, ColorMap.TextColor> textColorMap, Context context, int layout, String[] from, int[] to) {
    // Starts without a cursor, so one must be swapped in later; flags 0 sets no automatic requery.
    super(context, layout, null, from, to, 0);
    this.colorMap = colorMap;
    this.textColorMap = textColorMap;
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    super.bindView(view, context, cursor);
    view.setBackgroundColor(colorMap.getColor("background"));

    // Every key must be the id of a TextView in the row layout; each value picks that view's
    // colour by TextColor name.
    for (Map.Entry<Integer, ColorMap.TextColor> entry : textColorMap.entrySet()) {
      ((TextView) view.findViewById(entry.getKey())).setTextColor(colorMap.getColor(entry.getValue()));
    }
  }
}
