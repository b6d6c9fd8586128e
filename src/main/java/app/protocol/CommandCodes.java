/*
 * Loads a JSON table of fault codes from the errorCode.txt app asset once, when the class is first
 * used, and turns the hex codes found in command frames into display text. CommandFrame.parse
 * calls getCommandName and createParam for every frame. For fault and material query frames it
 * then calls getUnitName, lookupErrorText, getMaterialRemain and getStatusText to label the first
 * two parameters. The lookups return the literal string "null" for an empty or unknown code,
 * except lookupErrorText, which returns "noting" when nothing matches.
 */
package app.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.vending.CmdCodeBean;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class CommandCodes {

    /**
     * Filled once by the static block with the parsed fault table; each entry is a fault class
     * code whose child codes carry the error names. It stays empty if the asset is missing,
     * unreadable or empty, because every read failure falls back to an empty JSON string.
     */
    public static ArrayList<CmdCodeBean> errorCodes = new ArrayList<>();

    static {
        // The TypeToken captures the generic List<CmdCodeBean> type so that Gson builds beans
        // rather than maps.
        Type codeType = new TypeToken<List<CmdCodeBean>>() {
        }.getType();
        Gson parser = new Gson();
        String json;
        try {
            InputStream input = Utils.getApp().getAssets().open("errorCode.txt");
            byte[] bytes;
            if (input == null) {
                bytes = null;
            } else {
                // read the whole asset into memory
                ByteArrayOutputStream output;
                try {
                    output = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies in 8 KB chunks until read returns -1 at end of stream; a read error
                    // discards everything read so far by setting output to null.
                    while ((read = input.read(buffer, 0, 8192)) != -1) {
                        output.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    output = null;
                } finally {
                    // The stream is closed whether or not the copy succeeded.
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                bytes = output == null ? null : output.toByteArray();
            }
            if (bytes != null) {
                // StringUtils.isSpace treats null as blank, so this branch runs and the bytes are
                // decoded with the platform default charset.
                if (StringUtils.isSpace(null)) {
                    json = new String(bytes);
                } else {
                    try {
                        json = new String(bytes, (String) null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        json = "";
                    }
                }
            } else {
                json = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
            json = "";
        }
        // Gson returns null for an empty string, so the fallback paths leave errorCodes empty; a
        // JSON syntax error is not caught here and escapes the static initializer.
        List<CmdCodeBean> parsed = parser.fromJson(json, codeType);
        if (parsed != null) {
            errorCodes.addAll(parsed);
        }
    }

    /**
     * Scans the entries in list order and, inside every entry whose code equals codeClass, returns
     * the name of the first child whose code equals code; matching is exact and case-sensitive.
     * CommandFrame passes the unit code from a 4500 frame's first parameter as codeClass and the
     * second parameter as code.
     */
    public static String lookupErrorText(String codeClass, String code) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(codeClass)) return "null";
        for (CmdCodeBean item : errorCodes) {
            if (item.getCode().equals(codeClass)) {
                for (CmdCodeBean.CmdCodeChildBean s : item.getChildCodes()) {
                    if (s.getCode().equals(code)) {
                        return s.getName();
                    }
                }
            }
        }
        return "noting";
    }

    /**
     * Matches the material codes 4D01 to 4D10 exactly and case-sensitively, so a lowercase "4d0a"
     * gives "null".
     */
    public static String getMaterialRemain(String code) {
        if (TextUtils.isEmpty(code)) return "null";
        if (code.equals("4D01")) return "面粉余量";
        if (code.equals("4D02")) return "纸袋余量";
        if (code.equals("4D03")) return "油条余量";
        if (code.equals("4D04")) return "葱段余量";
        if (code.equals("4D05")) return "花生碎余量";
        if (code.equals("4D06")) return "香菜余量";
        if (code.equals("4D07")) return "薄脆余量";
        if (code.equals("4D08")) return "榨菜余量";
        if (code.equals("4D09")) return "芝麻余量";
        if (code.equals("4D0A")) return "鸡蛋余量";
        if (code.equals("4D0B")) return "酱料1余量";
        if (code.equals("4D0C")) return "酱料2余量";
        if (code.equals("4D0D")) return "酱料3余量";
        if (code.equals("4D0E")) return "酱料4余量";
        if (code.equals("4D0F")) return "纯净水余量";
        if (code.equals("4D10")) return "废水";
        return "null";
    }


    /**
     * Labels the second parameter of a material query. 4D0F and 4D10 get a status word only for
     * the status codes listed. Any other material code ignores statusCode and returns its label
     * plus "-单位", so ("4D01", "0010") gives "面粉余量-单位" and an unknown code gives "null-单位".
     */
    public static String getStatusText(String code, String statusCode) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(statusCode)) return "null";
        if (code.equals("4D0F")) {
            if (statusCode.equals("0001")) {
                return "报警";
            } else if (statusCode.equals("0002")) {
                return "满";
            } else {
                return "null";
            }
        } else if (code.equals("4D10")) {
            if (statusCode.equals("0002")) {
                return "满";
            } else {
                return "null";
            }
        } else {
            return getMaterialRemain(code) + "-单位";
        }
    }

    /**
     * Matching is case-insensitive, and the result keeps the caller's spelling of the code: "4d00"
     * gives "[4d00-查询命令]". 4850 and 4851 get the same label.
     */
    public static String getCommandName(String s) {
        if (TextUtils.isEmpty(s)) return "null";
        if (s.equalsIgnoreCase("5300")) return "[" + s + "-制作命令回执]";
        if (s.equalsIgnoreCase("53A0")) return "[" + s + "-制作命令状态]";
        if (s.equalsIgnoreCase("4D00")) return "[" + s + "-查询命令]";
        if (s.equalsIgnoreCase("4DA0")) return "[" + s + "-物料更新命令]";
        if (s.equalsIgnoreCase("4500")) return "[" + s + "-故障命令]";
        if (s.equalsIgnoreCase("4841")) return "[" + s + "-心跳]";
        if (s.equalsIgnoreCase("4842")) return "[" + s + "-清洗]";
        if (s.equalsIgnoreCase("4850")) return "[" + s + "-温度]";
        if (s.equalsIgnoreCase("4851")) return "[" + s + "-温度]";
        return "null";
    }

    /**
     * s is the frame's function code and must not be null, since s.equals is called on it. Step
     * names for 5300 and 53A0 match case-insensitively, unit names for 4500 match only with exact
     * case, and 4D00 defers to getMaterialRemain; any other function code gives "null".
     */
    public static String getUnitName(String s, String code) {
        if (s.equals("5300") || s.equals("53A0")) {
            if (TextUtils.isEmpty(code)) return "null";
            if (code.equalsIgnoreCase("5300")) return "制作指令回执";
            if (code.equalsIgnoreCase("5301")) return "出面粉";
            if (code.equalsIgnoreCase("5302")) return "和面";
            if (code.equalsIgnoreCase("5303")) return "取鸡蛋";
            if (code.equalsIgnoreCase("5304")) return "打蛋";
            if (code.equalsIgnoreCase("5305")) return "烙饼";
            if (code.equalsIgnoreCase("5306")) return "取蛋壳";
            if (code.equalsIgnoreCase("5307")) return "翻面";
            if (code.equalsIgnoreCase("5308")) return "涂酱";
            if (code.equalsIgnoreCase("5309")) return "撒芝麻";
            if (code.equalsIgnoreCase("530A")) return "移饼";
            if (code.equalsIgnoreCase("530B")) return "撒葱花";
            if (code.equalsIgnoreCase("530C")) return "撒花生";
            if (code.equalsIgnoreCase("530D")) return "取油条";
            if (code.equalsIgnoreCase("530E")) return "放油条";
            if (code.equalsIgnoreCase("530F")) return "撒香菜";
            if (code.equalsIgnoreCase("5310")) return "撒肉松";
            if (code.equalsIgnoreCase("5311")) return "折叠";
            if (code.equalsIgnoreCase("5312")) return "送出";
            if (code.equalsIgnoreCase("5313")) return "取袋";
            if (code.equalsIgnoreCase("5314")) return "张袋";
            if (code.equalsIgnoreCase("5315")) return "转移";
            if (code.equalsIgnoreCase("5316")) return "开门";
            if (code.equalsIgnoreCase("5317")) return "取餐";
            if (code.equalsIgnoreCase("5318")) return "关门";
            if (code.equalsIgnoreCase("5330")) return "制饼成功";
            return "null";
        } else if (s.equals("4500")) {
            if (TextUtils.isEmpty(code)) return "null";
            if (code.equals("0000")) return "心跳";
            if (code.equals("4501")) return "供面单元";
            if (code.equals("4502")) return "和面单元";
            if (code.equals("4503")) return "机械臂系统";
            if (code.equals("4504")) return "打蛋单元";
            if (code.equals("4505")) return "锅具系统";
            if (code.equals("4506")) return "折叠单元";
            if (code.equals("4507")) return "装袋单元";
            if (code.equals("4508")) return "油条单元";
            if (code.equals("4509")) return "装袋单元";
            if (code.equals("450A")) return "手爪总成";
            if (code.equals("450B")) return "蛋仓单元";
            if (code.equals("450C")) return "酱料单元";
            if (code.equals("450D")) return "机柜总成";
            if (code.equals("450E")) return "电控单元";
            return "null";
        } else if (s.equals("4D00")) {
            return getMaterialRemain(code);
        } else return "null";
    }

    /**
     * Builds the function-code field with its name from getCommandName, the code itself as value,
     * and a length of 2 bytes, which CommandFrame.getBytes uses to size its output.
     */
    public static CommandParam createParam(String code) {
        return new CommandParam(getCommandName(code), code, 2);
    }

}
