/*
 * Creates and locates image files in the app's external Pictures directory and exposes them as
 * content URIs through the androidx FileProvider with a fixed authority. New files come from
 * createTempFile with a "GD_" plus timestamp prefix. moveFileToPictures renames an existing file
 * into a freshly created file there. getImageFileForUri maps a URI back to its file by the last
 * path segment.
 */
package com.zenmebex.android.data.providers;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileProvider extends androidx.core.content.FileProvider {
  private static Uri getUriForFile(Context context, File file) {
    return getUriForFile(context, "com.ccssocouncilofchiefstateschoolofficers.gd.ccssocouncilofchiefstateschoolofficers.fileprovider", file);
  }

  public static Uri getUriForImageFile(Context context) throws IOException {
    // An empty .jpg file is created on disk first and its content URI returned, so the caller gets
    // an existing target to write into.
    return getUriForFile(context, getTempFileForImage(context));
  }

  private static File getTempFileForImage(Context context) throws IOException {
    return createPicturesTempFile(context, ".jpg");
  }

  public static Uri moveFileToPictures(Context context, Uri tempPicture) throws IOException {
    // The URI's path is used directly as a filesystem path, so this works for URIs whose path is
    // the file's real location.
    String sourcePath = tempPicture.getPath();
    File source = new File(sourcePath);

    if (!source.exists()) {
      throw new FileNotFoundException(sourcePath);
    }

    // Keeps everything from the last '.', e.g. ".png" for "/tmp/x.png"; a path with no '.' makes
    // substring throw.
    String extension = sourcePath.substring(sourcePath.lastIndexOf('.'));
    // Creating the destination first reserves a unique name, and its URI is built before the move.
    File destination = createPicturesTempFile(context, extension);
    Uri destinationUri = getUriForFile(context, destination);

    if (!source.renameTo(destination)) {
      throw new IOException("Could not move file into provider: " + sourcePath);
    }

    return destinationUri;
  }

  public static File getImageFileForUri(Context context, Uri uri) throws FileNotFoundException {
    // Only the last segment is used, so any directories in the URI are ignored and the name is
    // resolved inside Pictures.
    File imageFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uri.getLastPathSegment());

    if (!imageFile.exists()) {
      throw new FileNotFoundException(imageFile.getAbsolutePath());
    }

    return imageFile;
  }

  private static File createPicturesTempFile(Context context, String extension) throws IOException {
    // Formats the current time to the second, giving a prefix shaped "GD_yyyyMMdd_HHmmss_".
    // createTempFile then adds random characters, so two files made in the same second still get
    // distinct names.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "GD_" + timeStamp + "_";
    return createPicturesTempFile(context, imageFileName, extension);
  }

  private static File createPicturesTempFile(Context context, String prefix, String extension) throws IOException {
    return File.createTempFile(prefix, extension, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
  }
}
