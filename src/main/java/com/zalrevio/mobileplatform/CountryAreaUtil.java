package com.zalrevio.mobileplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalrevio.common.MySoftCommonDataManager;
import com.zalrevio.mobileplatform.activity.CountryAreaActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Phone area codes: the list of areas (assets/country_area.json), splitting a stored phone
 * ("+8613800138000") into code and number, grouping a number with blanks, and the area picker.
 */
public class CountryAreaUtil {
    public static final int REQUEST_CODE_COUNTRY_AREA = 1365;
    public static final String EXTRA_COUNTRY_AREA = "COUNTRY_AREA";
    private static final String AREA_FILE = "country_area.json";

    private static List<CountryArea> areas;

    public enum CodeEnum {
        China("+86");

        private final String value;

        CodeEnum(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public interface CountryAreaResultCallBack {
        /**
         * Called on the main thread; area is null when the code is not in the list.
         */
        void onResult(CountryArea area);
    }

    /**
     * The areas of the data file, in its order (read once).
     */
    public static synchronized List<CountryArea> getCountryAreas(Context context) {
        if (areas != null) {
            return areas;
        }
        if (context == null) {
            return Collections.emptyList();
        }
        List<CountryArea> list = new ArrayList<>();
        try (InputStream in = context.getAssets().open(AREA_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONArray groupArray = item.optJSONArray("groups");
                int[] groups = new int[groupArray == null ? 0 : groupArray.length()];
                for (int g = 0; g < groups.length; g++) {
                    groups[g] = groupArray.getInt(g);
                }
                list.add(new CountryArea(item.getString("name"), item.getString("code"),
                        item.getInt("maxLength"), groups));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
        areas = Collections.unmodifiableList(list);
        return areas;
    }

    public static boolean startWithAreaCode(String phone) {
        return phone != null && phone.startsWith("+");
    }

    /**
     * The area code a stored phone starts with; a phone without a known code gives the China code.
     */
    public static String splitCodeByPhone(String phone) {
        CountryArea area = findAreaOfPhone(phone);
        return area != null ? area.getCode() : CodeEnum.China.value();
    }

    /**
     * The phone without its area code (a phone without a known code is returned as it is).
     */
    public static String splitPhoneNoCode(String phone) {
        if (phone == null) {
            return "";
        }
        CountryArea area = findAreaOfPhone(phone);
        return area != null ? phone.substring(area.getCode().length()) : phone;
    }

    public static void getCountryAreaByCodeAsyn(final Context context, final String code,
                                                final CountryAreaResultCallBack callBack) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                CountryArea found = null;
                String wanted = code == null ? "" : code.replace(" ", "");
                for (CountryArea area : getCountryAreas(context)) {
                    if (area.getCode().equals(wanted)) {
                        found = area;
                        break;
                    }
                }
                final CountryArea result = found;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the area picker; the chosen area comes back to onActivityResult with request code
     * 1365 as the extra "COUNTRY_AREA".
     */
    public static void startCountryAreaActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, CountryAreaActivity.class), REQUEST_CODE_COUNTRY_AREA);
    }

    /**
     * Groups the digits of phone by the area's grouping, e.g. +86: "13800138000" → "138 0013 8000".
     * Blanks already there are dropped first; digits past the grouping stay in the last group.
     * Without an area the number is returned without blanks.
     */
    public static String formatPhoneWithBlank(String phone, CountryArea area) {
        String digits = phone == null ? "" : phone.replace(" ", "");
        if (area == null || area.getGroups() == null || area.getGroups().length == 0) {
            return digits;
        }
        int[] groups = area.getGroups();
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int i = 0; i < groups.length && pos < digits.length(); i++) {
            int end = i == groups.length - 1 ? digits.length() : Math.min(digits.length(), pos + groups[i]);
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(digits, pos, end);
            pos = end;
        }
        return sb.toString();
    }

    /**
     * The area whose code the phone starts with (the longest such code), or null.
     */
    private static CountryArea findAreaOfPhone(String phone) {
        if (!startWithAreaCode(phone)) {
            return null;
        }
        CountryArea best = null;
        for (CountryArea area : getCountryAreas(MySoftCommonDataManager.getInstance().getContext())) {
            if (phone.startsWith(area.getCode())
                    && (best == null || area.getCode().length() > best.getCode().length())) {
                best = area;
            }
        }
        return best;
    }
}
