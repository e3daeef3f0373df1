/*
 * Static checks on user-entered strings: blankness, length bounds, email shape, postcode,
 * 18-character ID number with its check character, bank card Luhn digit, mobile number, integer
 * forms and month. Most of the checks turn null into an empty string before testing.
 */
package com.zalrevio.util;

import android.content.Context;

public class CheckInput {

  public static boolean isEmpty(String param)
  {
    // Whitespace-only input counts as empty, e.g. "   " gives true.
    return param == null || "".equals(param.trim());
  }

  public static boolean NameIsOK(String param, Context context) {
    // True when the text contains any one of the four listed titles.
    return param.contains("先生") || param.contains("小姐") || param.contains("女士") || param.contains("老师");
  }

  public static int getStrLength(String param)
  {
    // The untrimmed length is returned, but blank input gives 0: " a " gives 3, "   " gives 0.
    return (CheckInput.isEmpty(param) ? 0 : param.length());
  }

  public static boolean isMaxLength(String content, int length)
  {
    if (content == null) {
      content = "";
    }
    // The bound is inclusive: isMaxLength("abc", 3) is true.
    return (content.length() <= length);
  }

  public static boolean isMinLength(String content, int length)
  {
    if (content == null) {
      content = "";
    }
    // The bound is strict: isMinLength("abc", 3) is false.
    return (content.length() > length);
  }

  public static boolean isLength(String content, int length)
  {
    if (content == null) {
      content = "";
    }
    return (content.length() == length);
  }

  public static boolean isEmail(String content)
  {
    boolean b = true;
    if (isEmpty(content)) {
      b = false;
    } else if (content.indexOf("@") < 1) {
      b = false;
    } else if (content.indexOf("@") != content.lastIndexOf("@")) {
      b = false;
    }
    return b;
  }

  public static boolean isPostcode(String content)
  {
    boolean b = true;
    if (content == null) {
      content = "";
    }
    // Exactly six digits, e.g. "100080" passes and "10008" fails.
    String pettern = "^\\d{6}$";
    if (!content.matches(pettern)) {
      b = false;
    }
    return b;
  }

  public static boolean isIdCardNo(String card)
  {
    boolean b = false;
    if (card == null) {
      card = "";
    }
    card = card.trim();

    // Only 18-character values are checked; the last character is compared case-insensitively so a
    // trailing 'x' matches 'X'.
    if (card.length() == 18) {
      char c = doVerify(card);
      if (Character.toUpperCase(c) == Character.toUpperCase(card.charAt(card.length() - 1))) {
        b = true;
      }
    }

    return b;
  }

  /**
   * Takes a weighted sum of the first 17 characters modulo 11; it needs at least 17 characters and
   * does not reject non-digits.
   */
  public static char doVerify(String idNumber)
  {
    char[] digits  = idNumber.toCharArray();
    int sum = 0;
    int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
    char[] checkCodes = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
    for (int i = 0; i < 17; ++i)
      sum += (digits[i] - '0') * weights[i];
    // The remainder 0..10 indexes checkCodes, e.g. a remainder of 2 gives 'X'.
    int remainder = sum % 11;
    return checkCodes[remainder];
  }

  public static boolean isBankCard(String cardId) {
    boolean b = false;
    String card = cardId.trim();
    // The last character is the check digit and the rest is the payload it is computed from.
    if (card.length() > 10) {
      String bkCardNonCode = card.substring(0, card.length() - 1);
      char c = getBankCardCheckCode(bkCardNonCode);
      if (card.charAt(card.length() - 1) == c) {
        b = true;
      }
    }
    return b;
  }

  private static char getBankCardCheckCode(String nonCheckCodeCardId) {
    char c = 0x0;
    try {
      // The exception is caught below, so bad input yields char 0, which never equals a card's
      // last character and makes isBankCard false.
      if ((nonCheckCodeCardId == null) || (nonCheckCodeCardId.trim().length() == 0) || (!nonCheckCodeCardId.matches("\\d+")))
      {
        throw new IllegalArgumentException("Bank card code must be number!");
      }

      char[] chs = nonCheckCodeCardId.trim().toCharArray();
      int luhmSum = 0;
      // Luhn: double every second digit counting from the rightmost one
      for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
        int digit = chs[i] - '0';

        // j is 0 at the payload's rightmost digit, the one next to the check digit, so that digit
        // is doubled; a doubled 7 gives 14, folded to 1+4=5.
        if (j % 2 == 0) {
          digit *= 2;
          digit = digit / 10 + digit % 10;
        }
        luhmSum += digit;
      }
      // Picks the digit that brings the total to a multiple of 10: a sum of 67 gives 10-7=3, and
      // 3+48 is the character '3'.
      c = luhmSum % 10 == 0 ? '0' : (char)(10 - luhmSum % 10 + 48);
      return c;
    } catch (Exception e) {
      c = 0;
    }
    return c;
  }

  public static boolean isMobileNumber(String content)
  {
    boolean b = true;
    if (content == null) {
      content = "";
    }
    // Eleven digits starting with 13, 15 or 18.
    String pettern = "^(13|15|18)\\d{9}$";
    if (!content.matches(pettern)) {
      b = false;
    }
    return b;
  }

  public static boolean isInt(String content)
  {
    boolean b = true;
    if (content == null) {
      content = "";
    }
    // Accepts positive integers without a leading zero: "10" passes, "0" and "012" fail.
    String pettern = "^?[1-9]\\d*$";
    if (!content.matches(pettern)) {
      b = false;
    }
    return b;
  }

  public static boolean isIntLength(String content, int length)
  {
    boolean b = true;
    if (content == null) {
      content = "";
    }
    // The length is placed into the pattern, so 4 gives "^\d{4}$".
    String pettern = "^\\d{" + String.valueOf(length) + "}$";
    if (!content.matches(pettern))
      b = false;
    return b;
  }

  public static boolean isMonth(String content)
  {
    try {
      // A null or non-numeric value throws and is caught, giving false; no trimming is done, so "
      // 5" fails.
      int month = Integer.parseInt(content);
      if ((month >= 1) && (month <= 12))
        return true;
    } catch (Exception e) {
    }
    return false;
  }

  public static boolean isAllInt(String content) {
    if (content == null) {
      content = "";
    }
    // One or more digits and nothing else; the empty string fails.
    String regEx = "^\\d+$";
    return content.matches(regEx);
  }
}
