/*
 * Loads the gathering settings JSON from the assets once and keeps it as a singleton that callers
 * share. Scalar settings are read on demand with opt getters, so a missing key gives 0, false or
 * an empty string instead of an error. The design colours, by contrast, are parsed at load time,
 * so a bad design fails the load itself.
 */
package com.zenmebex.android.data.configuration;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

/** The active gathering, read from assets/gathering.json. */
public class Gathering {
  private static Gathering active;

  private final JSONObject settings;
  private final Design design;

  private Gathering(JSONObject settings) throws JSONException {
    this.settings = settings;
    // getJSONObject throws JSONException when design or colors is missing, which fails the load.
    this.design = new Design(new ColorMap(settings.getJSONObject("design").getJSONObject("colors")));
  }

  public static synchronized Gathering getActive(Context context) {
    // On a failed load active stays null, so the next call tries again. synchronized keeps two
    // threads from loading it twice.
    if (active == null) {
      try (InputStream in = context.getAssets().open("gathering.json")) {
        active = new Gathering(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
      } catch (IOException | JSONException e) {
        throw new IllegalStateException("Unreadable gathering settings", e);
      }
    }
    return active;
  }

  public long getId() {
    // Keys the database file and the provider URIs; it is 0 when the setting is absent.
    return settings.optLong("id");
  }

  public TimeZone getTimeZone() {
    // TimeZone.getTimeZone falls back to GMT for an unknown or empty ID.
    return TimeZone.getTimeZone(settings.optString("time_zone"));
  }

  public boolean useDeviceTimeZone() {
    return settings.optBoolean("use_device_time_zone");
  }

  /** The base address of the app's server, which takes the uploads. */
  public String getServer() {
    return settings.optString("server");
  }

  public Design getDesign() {
    return design;
  }

  public Feature getFeature(long id) {
    // Scans the features in order and wraps the first match in a new Feature on each call; it
    // returns null when no feature has the id.
    JSONArray features = settings.optJSONArray("features");
    for (int i = 0; i < features.length(); i++) {
      JSONObject feature = features.optJSONObject(i);
      if (feature.optLong("id") == id) {
        return new Feature(feature);
      }
    }
    return null;
  }

  public static class Design {
    private final ColorMap colors;

    Design(ColorMap colors) {
      this.colors = colors;
    }

    public ColorMap getColors() {
      return colors;
    }
  }

  public static class Feature {
    private final JSONObject feature;

    Feature(JSONObject feature) {
      this.feature = feature;
    }

    public String getLabel() {
      return feature.optString("label");
    }
  }
}
