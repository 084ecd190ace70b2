/*
 * Converts strings to and from uppercase hex ciphertext with the JCA "AES" cipher and a key built
 * from the fixed KEY bytes. encryptString encodes the text, encrypts it and hex-encodes the
 * result, and decryptString reverses each step. Both directions use the same key bytes, so either
 * reads the other's output. Text bytes use the platform default charset.
 */
package app.stats.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

  private static final byte[] KEY = "TrueFalseQuizKey".getBytes();

  public static String decryptString(String encoded)
      throws NoSuchAlgorithmException,
             InvalidKeyException,
             IllegalBlockSizeException,
             BadPaddingException,
             NoSuchPaddingException {
    byte[] encrypted = fromHex(encoded);
    byte[] decrypted = decryptBytes(encrypted);

    return new String(decrypted);
  }

  /**
   * Maps the high nibble and then the low nibble to a hex digit. The & 0xF masks the sign bits
   * that >> copies in, so (byte)0xA7 gives "A7".
   */
  private static void appendHexByte(StringBuffer sb, byte b) {
    sb.append("0123456789ABCDEF".charAt((b >> 4) & 0xF))
      .append("0123456789ABCDEF".charAt((b) & 0xF));
  }

  private static byte[] getKey() {
    SecretKeySpec sks = new SecretKeySpec(KEY, "AES");
    return sks.getEncoded();
  }

  private static byte[] decryptBytes(byte[] encrypted)
      throws NoSuchAlgorithmException,
             InvalidKeyException,
             BadPaddingException,
             IllegalBlockSizeException,
             NoSuchPaddingException {
    SecretKeySpec skeySpec = new SecretKeySpec(KEY, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.DECRYPT_MODE, skeySpec);
    return cipher.doFinal(encrypted);
  }

  private static byte[] encryptBytes(byte[] raw,
                                     byte[] clear)
      throws NoSuchAlgorithmException,
             InvalidKeyException,
             BadPaddingException,
             IllegalBlockSizeException,
             NoSuchPaddingException {
    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
    Cipher cipher = Cipher.getInstance("AES");
    cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

    return cipher.doFinal(clear);
  }

  public static String encryptString(String cleartext)
      throws NoSuchAlgorithmException,
             InvalidKeyException,
             IllegalBlockSizeException,
             BadPaddingException,
             NoSuchPaddingException {
    byte[] rawKey  = getKey();
    byte[] result  = encryptBytes(rawKey, cleartext.getBytes());

    return toHex(result);
  }

  /**
   * Null input gives an empty string; otherwise each byte becomes two characters.
   */
  private static String toHex(byte[] buf) {
    if (buf == null)
      return "";

    StringBuffer result = new StringBuffer(2 * buf.length);

    for (int i = 0; i < buf.length; i++) {
      appendHexByte(result, buf[i]);
    }

    return result.toString();
  }

  /**
   * Reads two characters per byte and drops a trailing odd character: "0AFF" gives 0x0A and 255,
   * which byteValue stores as -1. Non-hex text throws NumberFormatException, which is unchecked
   * and not among the declared exceptions.
   */
  private static byte[] fromHex(String hex) {
    int length = hex.length()/2;
    byte[] buf = new byte[length];

    for (int i = 0; i < length; i++) {
      buf[i] = Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16)
          .byteValue();
    }

    return buf;
  }

}
