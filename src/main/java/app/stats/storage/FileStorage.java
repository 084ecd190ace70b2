/*
 * Reads and writes whole text files through the Android Context held by AppRegistry: private app
 * files through openFileInput and openFileOutput, and bundled assets through the AssetManager.
 * Failures are reported as null or false rather than as exceptions, and a missing Context gives
 * the same result.
 */
package app.stats.storage;

import android.content.Context;

import app.base.AppRegistry;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileStorage {

  // Read the contents of a file
  public static String readFile(String path) {
    Context ctx = AppRegistry.getComponents().getContext();

    if (ctx == null)
      return null;

    StringBuilder fileContent = new StringBuilder();

    try {
      FileInputStream fis = ctx.openFileInput(path);
      InputStreamReader in = new InputStreamReader(fis);
      BufferedReader reader = new BufferedReader(in);

      String line;
      // Line breaks are dropped, so the lines "a" and "b" read back as "ab"; content that does not
      // depend on line breaks, such as JSON or a hex string, is unaffected.
      while ((line = reader.readLine()) != null) {
        fileContent.append(line);
      }
      reader.close();
    } catch (IOException e) {
      return null;
    }

    return fileContent.toString();
  }

  // Write the string to the file with a given path
  public static boolean writeFile(String content,
                                  String path) {
    Context ctx = AppRegistry.getComponents().getContext();

    if (ctx == null) return false;

    try {
      // MODE_PRIVATE replaces any existing file. With null content the file is left empty and the
      // call still returns true.
      FileOutputStream fos = ctx.openFileOutput(path, Context.MODE_PRIVATE);
      try {
        if (content != null)
          fos.write(content.getBytes());
      } finally {
        fos.close();
      }
    } catch (IOException e) {
      return false;
    }

    return true;
  }

  // Read an asset contents, given an asset path
  public static String readAsset(String path) {
    Context ctx = AppRegistry.getComponents().getContext();

    if (ctx == null)
      return null;

    StringBuilder assetContent = new StringBuilder();

    try {
      // Assets are read-only and bundled with the app; lines are joined the same way as in
      // readFile.
      InputStream assetStream = ctx.getAssets().open(path);
      InputStreamReader assetReader = new InputStreamReader(assetStream);
      BufferedReader bufferedAssetReader = new BufferedReader(assetReader);

      String line;
      while ((line = bufferedAssetReader.readLine()) != null) {
        assetContent.append(line);
      }
      bufferedAssetReader.close();
    } catch (IOException e) {
      return null;
    }

    return assetContent.toString();
  }

}
