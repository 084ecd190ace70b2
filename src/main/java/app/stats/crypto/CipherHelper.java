/*
 * Wraps AesCipher for file use. Any exception is printed and turned into an empty string, so
 * callers get "" rather than an error. The load methods read a file or asset before decrypting it.
 */
package app.stats.crypto;

import app.stats.storage.FileStorage;
import app.util.StringUtils;

public class CipherHelper {

  public static String decrypt(String encryptedString) {
    String result = "";

    try {
      result = AesCipher.decryptString(encryptedString);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Writes nothing and returns false when encryption produced an empty string; otherwise returns
   * the write result.
   */
  public static boolean saveEncrypted(String plainString, String filepath) {
    String encryptedString = encrypt(plainString);

    if (!StringUtils.isEmpty(encryptedString)) {
      return FileStorage.writeFile(encryptedString, filepath);
    }

    return false;
  }

  public static String encrypt(String plainString) {
    String encryptedString = "";

    try {
      encryptedString = AesCipher.encryptString(plainString);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return encryptedString;
  }

  /**
   * A missing file gives null, which fails inside decrypt and so also yields "".
   */
  public static String loadDecrypted(String filePath) {
    return decrypt(FileStorage.readFile(filePath));
  }

  public static String loadAssetDecrypted(String assetPath) {
    return decrypt(FileStorage.readAsset(assetPath));
  }
}
