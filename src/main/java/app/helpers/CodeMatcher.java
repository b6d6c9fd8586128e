/*
 * Maps the four codes 0001 to 0004 onto fixed hex aisle names and checks whether an item list
 * holds the aisle a code refers to. It also precomputes which totals up to 10000 the listed
 * denominations can make.
 */
package app.helpers;

import android.text.TextUtils;

import app.vending.MaterialQueryBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import tuples.KeyValue;

public final class CodeMatcher {
    public static final CodeMatcher INSTANCE = new CodeMatcher();
    // reachable[n] is true when n can be put together from the denominations below
    public static final boolean[] reachable;

    static {
        final int maxTotal = 10000;
        final int[] deviceSet = new int[]{0xa, 0x14, 0x32, 0x64, 0xc8, 0x1f4, 0x3e8};
        boolean[] booleans = new boolean[maxTotal + 1];
        booleans[0]=true;

        // A total is reachable when some denomination d fits and total - d is reachable. All
        // denominations are multiples of 10, so exactly the multiples of 10 come out true: 30 goes
        // through 20, 10 and 0, while 15 and 5 are false.
        for(int total=1;total <= maxTotal;total++){
            for(int device:deviceSet){
                if(device <= total && booleans[total - device]){
                    booleans[total]=true;
                    break;
                }
            }
        }
        reachable = booleans;
    }

    public final boolean matchesAnyCode(String text, ArrayList<MaterialQueryBean> items) {
        if (TextUtils.isEmpty(text)) return false;
        // An empty list gives false. Text 0002 matches an item with aisle 4D0C, but not an item
        // whose aisle is literally 0002.
        for (MaterialQueryBean item : items) {
            // For the four mapped codes, the case returns true when the item's aisle matches the
            // mapped aisle, otherwise later items are looked at.
            switch (text) {
                case "0001":
                    if (Objects.equals(item.getAisle(), "4D0B")) return true;
                    break;
                case "0002":
                    if (Objects.equals(item.getAisle(), "4D0C")) return true;
                    break;
                case "0003":
                    if (Objects.equals(item.getAisle(), "4D0D")) return true;
                    break;
                case "0004":
                    if (Objects.equals(item.getAisle(), "4D0E")) return true;
                    break;
                default:
                    if (Objects.equals(item.getAisle(), text)) return true;
                    break;
            }
        }
        return false;
    }

    public final String lookupCode(String code) {
        if (TextUtils.isEmpty(code)) return null;

        KeyValue[] pairs = new KeyValue[]{new KeyValue("0001", "4D0B"), new KeyValue("0002", "4D0C"), new KeyValue("0003", "4D0D"), new KeyValue("0004", "4D0E")};
        // The map is rebuilt on every call, and a mapped code returns its aisle, so 0003 gives
        // 4D0D.
        Map materialIdMap = new LinkedHashMap<>(MapsKt.mapCapacity(4));
        for (KeyValue pair : pairs) {
            materialIdMap.put(pair.key, pair.value);
        }
        if (materialIdMap.containsKey(code)) {
            return (String) materialIdMap.get(code);
        }

        if (code != null) {
            // An unmapped code is parsed as hex and returned unchanged when it falls in 19713 to
            // 19728, that is 4D01 to 4D10. For example 4D0F (19727) is returned, while 4D11
            // (19729), 0005 and non-hex text such as 00G1 give null.
            Integer n = StringsKt.toIntOrNull(code, 16);
            if (n != null) {
                int intValue = n;
                return 19713 <= intValue && intValue < 19729 ? code : null;
            }
        }
        return null;
    }
}
