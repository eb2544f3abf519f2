/*
 * Static checks on user input. They cover a phone-number length test, password length and simple
 * weakness rules, the invite-code pattern, and ID and mobile number patterns. They also include
 * regx, a longer strength test that tries rules in a fixed order and rejects on the first hit. In
 * debug builds regx shows a toast naming the rule that matched. It relies on checkIdCard,
 * checkMobile, isWeak and a word list read once from an asset file into a static cache.
 */
package com.welsatix.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MTValidateUtils {

    private static final String TAG = MTValidateUtils.class.getSimpleName();

    private static final String PEG_ONE = "(\\w)(\\1){1,16}";// 验证相同位数过多
    private static final String PEG_TWO = "0123456789";
    private static final String PEG_THREE = "9876543210";
    private static final String PEG_FOUR = "abcdefghijklmnopqrstuvwxyz";
    private static final String PEG_FIVE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String PEG_SIX = "zyxwvutsrqponmlkjihgfedcba";
    private static final String PEG_SEVEN = "ZYXWVUTSRQPONMLKJIHGFEDCBA";
    private static final String PEG_INVITE_CODE = "(##)(\\w)+(##)";//(##)开头（##)结尾的邀请码

    private static final String[] ERROR_PWD_ARRAY = {"112233", "123123", "123321", "654321", "abcabc", "abc123",
            "a1b2c3", "aaa111", "123qwe", "qwerty", "qweasd", "admin", "password", "p@ssword", "passwd", "iloveyou",
            "5201314", "asdfghjkl"
    };
    /**
     * Fixed-size list view of the array. contains is an exact, case-sensitive comparison.
     */
    private static final List<String> Error_PWD_LIST = Arrays.asList(ERROR_PWD_ARRAY);

    /**
     * Only emptiness and a length of exactly 11 are tested; the characters themselves are not
     * examined.
     */
    public static boolean isMobile(String mobile) {
        return !(TextUtils.isEmpty(mobile) || mobile.length() != 11);
    }

    /**
     * Length must be 6 to 16 inclusive. Null and empty strings fail.
     */
    public static boolean checkPasswordLength(String pwd) {
        return !(TextUtils.isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 16);
    }

    public static boolean checkPasswordSafety(String pwd) {
        if (checkPasswordLength(pwd)) {
            // PEG_ONE must match the whole string as one word character repeated. With the 6 to 16
            // length range, any all-same password such as "aaaaaa" is rejected.
            Pattern patternOne = Pattern.compile(PEG_ONE);
            Matcher matcherOne = patternOne.matcher(pwd);
            // The run checks need the password to be a substring of a run. "345678" lies inside
            // PEG_TWO and is rejected, while "135790" is not.
            if (Error_PWD_LIST.contains(pwd) || matcherOne.matches() || PEG_TWO.contains(pwd) || PEG_THREE.contains(pwd) || PEG_FOUR.contains(pwd) || PEG_FIVE.contains(pwd)
                    || PEG_SIX.contains(pwd) || PEG_SEVEN.contains(pwd)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 验证邀请码
     */
    public static boolean checkInviteCode(String code){
        // The code must be matched in full: "##ab1##" passes, but "##ab##x" and "##_##x" fail.
        Pattern pattern = Pattern.compile(PEG_INVITE_CODE);
        Matcher matcher = pattern.matcher(code);
        if(matcher.matches()){
            return true;
        }
        return false;
    }

    /**
     * 强密码验证
     */
    public static Boolean regx(String str){

        // Rules run in order and the first match wins, so earlier rules shadow later ones. A
        // 10-letter string is reported as all letters before isNameNum is tried. The empty string
        // is caught by the eight-character rule, so isWeak never sees an empty string.
        Boolean isSame = false;
        String regex = "[a-zA-Z0-9-_]{0,8}$";//不含特殊符号
        String isNameNum = "^[a-zA-Z]{2,3}[0-9]{6,8}$";// 2-3个首字母大小写 加 6-8数字的 姓名缩写
        String isSameChar = "^([0-9a-zA-Z])(\\1){2,}$";
        if (str.matches("[a-zA-Z]{1,12}")) {
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext(),"全字母（1~12位）");
            }
            isSame = false;
        }
        else if (str.matches("[0-9]{1,12}")) {
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext(),"全数字（1~12位）");
            }
            isSame = false;
        }
        else if(checkIdCard(str)){
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext(),"身份证");
            }
            isSame = false;
        }
        else if(checkMobile(str)){
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext(),"电话号");
            }
            isSame = false;
        }
        else if (str.matches(isNameNum)){
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext(),"姓名缩写（2-3位字母，首字母大小写）+ 数字（6-8位）");
            }
            isSame = false;
        }
        else if (str.matches(regex)){
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext()," 8位以下字母+数字组合");
            }
            isSame = false;
        }
        else if (str.matches(isSameChar)){
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext(),"相同字符");
            }
            isSame = false;
        }
        else if(isWeak(str)){
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext()," 重复字符类是aaabbbccc");
            }
            isSame = false;
        }
        else if (read500WorstPasswords().contains(str)){
            if (MTBuildConfig.DEBUG){
                MTToastUtils.showToast(MTUtils.getContext()," 是Top500中的password");
            }
            isSame = false;
        }
        else{
            isSame = true;
        }
        return isSame;
    }

    /**
     * 身份证号码验证
     */
    public static boolean checkIdCard(String idCard){
        // Accepts either 15 digits, or 17 digits followed by a digit or X/x.
        String regex = "(^\\d{15}$)|(^\\d{17}([0-9]|(X|x))$)";
        return Pattern.matches(regex,idCard);
    }

    /**
     * 电话号码验证
     */
    public static boolean checkMobile(String mobile){
        // Pattern.matches needs the whole string. That means an optional '+' with digits, then 1,
        // then one of 3, 4, 5 or 8, then nine more digits: 11 digits after any prefix.
        String regex = "(\\+\\d+)?1[3458]\\d{9}$";
        return Pattern.matches(regex,mobile);
    }

    /**
     * Shared cache filled by read500WorstPasswords. A null or empty list triggers a reload from
     * the asset.
     */
    public static List<String> worstPasswords;
    public static List<String> read500WorstPasswords(){
        if (worstPasswords == null || worstPasswords.isEmpty()) {
            worstPasswords = new ArrayList<>();
            try {

                // 因为是从assets里面读取文件，必须要转成输入流
                InputStream ips = MTUtils.getContext().getAssets().open("500-worst-passwords.txt");
                // 又因为读取的是txt文件内容，所以输入流要转成字符流读取
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(ips, "UTF-8"));
                String str;
                while ((str = in.readLine()) != null) {
                    worstPasswords.add(str);
                }

                in.close();
                ips.close();
                return worstPasswords;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return worstPasswords;
        }
        return null;
    }

    /**
     * 重复字符类是aaabbbccc
     */
    public static Boolean isWeak(String str) {
        // k counts distinct characters after the first, freq is the current run length, and count
        // is the first run's length. Every later run must equal count. Tracing "aaabbbccc" gives
        // count 3, with 'b' then 'c' as new characters and a final run of 3, so the result is
        // true. "aabbb" ends with a run of 3 against a count of 2, so it is false.
        int k = 0;// 标志
        int freq = 1;// 频率
        int count = 0;// 保存频率
        char c = str.charAt(0);
        char first = c;
        char second = '\0', third = '\0';
        for (int i = 1; i < str.length(); i++) {
            char s = str.charAt(i);
            if (c == s) {
                freq++;
            } else {
                if (count == 0)
                    count = freq;
                else if (count != freq)
                    return false;
                c = s;
                freq = 1;
                if (k == 0) {
                    k++;
                    second = s;
                } else if (s != first && s != second && k == 1) {
                    k++;
                    third = s;
                } else if (s != first && s != second && s != third)
                    return false;
            }
        }
        // At least two distinct characters are required, so "aaaa" gives false.
        return k >= 1 && freq == count ? true : false;
    }

    /**
     * 判断 index 是 [low, high)
     */
    public static boolean isIRegionL(int idx, int low, int high) {
        // The interval is half-open: with low 0 and high 5, an idx of 5 gives false and 0 gives
        // true.
        return (idx >= low && idx < high);
    }
}
