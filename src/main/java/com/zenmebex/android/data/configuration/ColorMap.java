/*
 * Parses the design's colour JSON into a map from each name to its ARGB int.
 */
package com.zenmebex.android.data.configuration;

import android.graphics.Color;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/** The design's named colours, e.g. "selection", "background" and one for each TextColor. */
public class ColorMap {
  public enum TextColor { PRIMARY, SECONDARY, TERTIARY, BODY }

  private final Map<String, Integer> colors = new HashMap<>();

  public ColorMap(JSONObject colors) {
    for (Iterator<String> names = colors.keys(); names.hasNext(); ) {
      String name = names.next();
      // Color.parseColor throws IllegalArgumentException for a value it cannot parse, so one bad
      // colour fails the whole map.
      this.colors.put(name, Color.parseColor(colors.optString(name)));
    }
  }

  public int getColor(String name) {
    // The name must be present: an absent name unboxes null and throws.
    return colors.get(name);
  }

  public int getColor(TextColor textColor) {
    // PRIMARY looks up "primary"; Locale.US keeps the lowercasing the same on every device locale.
    return getColor(textColor.name().toLowerCase(Locale.US));
  }
}
