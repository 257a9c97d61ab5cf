/*
 * Robolectric tests of the app's content providers for gathering 12, all run through the
 * application's ContentResolver. The values, insert and query helpers turn loose column/value
 * pairs into provider calls and read back the first column of every row. The tests cover insert,
 * update, delete and query on each provider, the delete rule for likes, joined and computed
 * columns, the change notifications that links send to their parent URIs, and the image files
 * handled by FileProvider.
 */
package com.zenmebex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenmebex.android.data.providers.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = context.getContentResolver();

  /**
   * Arguments alternate column name and value, and every value is stored as text through
   * String.valueOf. So 5 becomes "5", and a null becomes the text "null". An odd count fails when
   * index i + 1 is read.
   */
  private static ContentValues values(Object... columnsAndValues) {
    ContentValues values = new ContentValues();
    for (int i = 0; i < columnsAndValues.length; i += 2) {
      values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
    }
    return values;
  }

  private Uri insert(Uri uri, Object... columnsAndValues) {
    return resolver.insert(uri, values(columnsAndValues));
  }

  /** The first column of each row. */
  private List<String> query(Uri uri, String... projection) {
    List<String> values = new ArrayList<>();
    // The cursor is closed even when a read throws. getString gives null for an SQL NULL, and the
    // joins test depends on that.
    try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
      while (cursor.moveToNext()) {
        values.add(cursor.getString(0));
      }
    }
    return values;
  }

  @Test
  public void eachProviderInsertsOrReplacesQueriesUpdatesAndDeletes() {
    // These eleven providers accept a row id appended to their URI.
    Uri[] withRows = { EventProvider.getContentUri(12), EventSurveyProvider.getContentUri(12), LeadProvider.getContentUri(12),
        LikeProvider.getContentUri(12), MediaObjectProvider.getContentUri(12), MeetingSurveyProvider.getContentUri(12),
        MessageGroupParticipantProvider.getContentUri(12), PageProvider.getContentUri(12), SocialObjectProvider.getContentUri(12),
        TrackProvider.getContentUri(12), VideoProvider.getContentUri(12) };
    // Indexes 3, 4, 6 and 8 pick the like, media object, message group participant and social
    // object providers. Only these are expected to hand back the row URI on a second insert of the
    // same id.
    List<Uri> replacing = List.of(withRows[3], withRows[4], withRows[6], withRows[8]);
    for (Uri uri : withRows) {
      assertEquals(ContentUris.withAppendedId(uri, 5), insert(uri, "_id", 5));
      // For every other provider, the returned URI must parse to -1.
      assertEquals(replacing.contains(uri) ? 5 : -1, ContentUris.parseId(insert(uri, "_id", 5)));
      insert(uri, "_id", 6);
      // Rows 5 and 6 exist at this point. Row 5 is renamed to 7 through its id URI and then
      // deleted, so only "6" is left.
      assertEquals(1, resolver.update(ContentUris.withAppendedId(uri, 5), values("_id", 7), null, null));
      assertEquals(1, resolver.delete(ContentUris.withAppendedId(uri, 7), null, null));
      assertEquals(List.of("6"), query(uri, "_id"));
    }
    // These two link providers take no id in their URI. Updates and deletes go through selection
    // strings instead, and a query on an id URI throws.
    for (Uri uri : new Uri[] { EventTrackProvider.getContentUri(12), VideoTermProvider.getContentUri(12) }) {
      insert(uri, "_id", 5);
      insert(uri, "_id", 6);
      assertEquals(1, resolver.update(uri, values("_id", 7), "_id = 6", null));
      assertEquals(1, resolver.delete(uri, "_id = 5", null));
      assertEquals(List.of("7"), query(uri, "_id"));
      assertThrows(IllegalArgumentException.class, () -> query(ContentUris.withAppendedId(uri, 7), "_id"));
    }
    // The event provider rejects an insert whose URI already carries an id.
    assertThrows(IllegalArgumentException.class, () -> insert(ContentUris.withAppendedId(withRows[0], 6), "_id", 6));
  }

  @Test
  public void likesDeleteKeepsTheRowsThatWaitForUpload() {
    Uri likes = LikeProvider.getContentUri(12);
    insert(likes, "_id", 1, "dirty_at", "2026-01-01T00:00:00.000Z");
    insert(likes, "_id", 2);
    // The null selection would match both rows, but only row 2 is removed. Row 1 has dirty_at set,
    // so it is kept.
    assertEquals(1, resolver.delete(likes, null, null));
    assertEquals(List.of("1"), query(likes, "_id"));
  }

  @Test
  public void joinsAndColumnsServeProjections() throws Exception {
    insert(VideoProvider.getContentUri(12), "_id", 3);
    insert(EventVideoProvider.getContentUri(12), "_id", 1, "video_id", 3);
    insert(EventVideoProvider.getContentUri(12), "_id", 2, "video_id", 4);
    // Only the link whose video_id matches a stored video comes back through the joined videos
    // column. The link to the absent video 4 yields no row.
    assertEquals(List.of("3"), query(EventVideoProvider.getContentUri(12), "videos._id"));

    Uri objects = SocialObjectProvider.getContentUri(12);
    insert(objects, "_id", 4, "kind", "post");
    insert(objects, "_id", 5, "kind", "post");
    insert(LikeProvider.getContentUri(12), "_id", 1, "entity_id", 4, "kind", "post");
    insert(LikeProvider.getContentUri(12), "_id", 2, "entity_id", 5, "kind", "photo");
    // Object 4 has a like of the same kind, "post", so it reads "4". Object 5's like is of kind
    // "photo", so it reads null. Arrays.asList is used because List.of rejects null.
    assertEquals(Arrays.asList("4", null), query(objects, SocialObjectProvider.Columns.LIKED));
    assertEquals(List.of("0", "0"), query(objects, SocialObjectProvider.Columns.NOT_LIKED));

    for (Class<?> columns : new Class<?>[] { TrackProvider.Columns.class, MessageGroupParticipantProvider.Columns.class }) {
      Uri uri = (Uri) columns.getEnclosingClass().getMethod("getContentUri", long.class).invoke(null, 12);
      insert(uri, "_id", 9);
      // Every declared field of the Columns class is read as a static String. Getting one row back
      // shows that each of these columns can be projected by its provider.
      String[] projection = Arrays.stream(columns.getDeclaredFields()).map(ReflectionHelpers::getStaticField).toArray(String[]::new);
      assertEquals(1, query(uri, projection).size());
    }
  }

  @Test
  public void linkChangesNotifyTheirParents() {
    insert(EventSurveyProvider.getContentUri(12), "_id", 1);
    insert(EventTrackProvider.getContentUri(12), "_id", 1);
    insert(VideoTermProvider.getContentUri(12), "_id", 1);
    // Each link insert notifies its own URI and then its parent: surveys and tracks notify events,
    // and video terms notify videos. Order matters, and no other notification may appear.
    assertEquals(List.of(EventSurveyProvider.getContentUri(12), EventProvider.getContentUri(12), EventTrackProvider.getContentUri(12),
        EventProvider.getContentUri(12), VideoTermProvider.getContentUri(12), VideoProvider.getContentUri(12)),
        shadowOf(resolver).getNotifiedUris().stream().map(notification -> notification.uri).toList());
  }

  @Test
  public void fileProviderMovesAndFindsImages() throws Exception {
    assertEquals("com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.fileprovider",
        FileProvider.getUriForImageFile(context).getAuthority());
    File photo = File.createTempFile("photo", ".jpg", context.getCacheDir());
    Files.writeString(photo.toPath(), "jpeg");
    // After the move, the file is found again through the returned URI. Moving the same source a
    // second time throws because the source file no longer exists.
    Uri moved = FileProvider.moveFileToPictures(context, Uri.fromFile(photo));
    assertEquals("jpeg", Files.readString(FileProvider.getImageFileForUri(context, moved).toPath()));
    assertThrows(FileNotFoundException.class, () -> FileProvider.moveFileToPictures(context, Uri.fromFile(photo)));
    assertThrows(FileNotFoundException.class, () -> FileProvider.getImageFileForUri(context, Uri.parse("content://x/none.jpg")));
  }
}
