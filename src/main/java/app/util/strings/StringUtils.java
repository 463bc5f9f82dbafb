/*
 * Static helpers that join strings and numbers through concatenation or StringBuilder chains, fill
 * the given maps, lists and sets, and keep SwitchButton states in SharedPreferences. The
 * preference helpers work as a pair: restoreSwitchState reads a boolean into a switch,
 * putBooleanPref writes one back, and bindSwitch calls the first, then attaches the second as the
 * switch's change listener. The class has no fields, so calls share no state beyond the objects
 * passed in.
 */
package app.util.strings;

import android.content.SharedPreferences;
import android.net.Uri;

import com.kyleduo.switchbutton.SwitchButton;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;

/**
 *  Small shared helpers for string building, preferences, collections and parcel reading.
 */
public class StringUtils {
    
    public static String concatInt(String a, int b)
    {
        return a + b;
    }
    
    public static String concatWithObject(String a, Fragment b, String c)
    {
        // The Fragment goes in through its toString, and a null argument appears as the text
        // "null".
        return a + b + c;
    }
    
    public static String concat2(String a, String b)
    {
        return a + b;
    }
    
    public static String concat3(String a, String b, String c)
    {
        return a + b + c;
    }
    
    public static String concatUri(String s, Uri uri)
    {
        return s + uri;
    }
    
    /**
     * The gap between base and child is scaled, then shifted; for example base 10, child 4, scale
     * 2 and offset 1 give (10 - 4) * 2 + 1 = 13.
     */
    public static float scaleOffset(float base, float child, float scale, float offset)
    {
        return (base - child) * scale + offset;
    }

    /**
     * Both ints appear in decimal with no separators, so "a", 3, "b", 7 gives "a3b7".
     */
    public static String joinMixed(String subC, int itemGap, String itemS, int childW)
    {
        return subC + itemGap + itemS + childW;
    }
    
    /**
     * The caller's builder is changed in place, and the result holds everything already in it plus
     * the two appended parts.
     */
    public static String appendPosition(XmlPullParser parser, StringBuilder builder, String entryName)
    {
        builder.append(parser.getPositionDescription());
        builder.append(entryName);

        return builder.toString();
    }
    
    public static StringBuilder buildTripleBuilder(String header, String value, String ending)
    {
        return new StringBuilder().append(header).append(value).append(ending);
    }
    
    public static StringBuilder buildPairBuilder(String prefix, String paramName)
    {
        return new StringBuilder().append(prefix).append(paramName);
    }
    
    public static StringBuilder buildQuintBuilder(String paramA, String paramB, String assignOp, String argA, String argB)
    {
        return new StringBuilder().append(paramA).append(paramB).append(assignOp).append(argA).append(argB);
    }
    
    public static StringBuilder buildLongBuilder(String prefix, long value, String suffix)
    {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
    
    public static StringBuilder buildMixedBuilder(String name, int index, String delim, int value, String tail)
    {
        return new StringBuilder().append(name).append(index).append(delim).append(value).append(tail);
    }
    
    public static StringBuilder newBuilder(String args)
    {
        return new StringBuilder().append(args);
    }

    /**
     * As with appendPosition, the returned text includes whatever entryName already held before
     * these appends.
     */
    public static String appendAndGet(StringBuilder entryName, String builder, String parser)
    {
        entryName.append(builder);
        entryName.append(parser);

        return entryName.toString();
    }
    
    public static ArrayList putAndCreateList(int start, HashMap prevTexts, ArrayList texts, int size, String text)
    {
        // Any list already stored under this start key is replaced.
        prevTexts.put(start, texts);
        
        // A negative size throws IllegalArgumentException here, after the map has already been
        // changed.
        ArrayList strings = new ArrayList(size);
        strings.add(text);
        
        return strings;
    }
    
    public static ArrayList addAndCreateList(ArrayList prevTexts, String prevText, int start, HashMap texts, ArrayList _texts, int size)
    {
        prevTexts.add(prevText);
        // The add and put both happen before the new list is made, so a negative size fails only
        // after both changes.
        texts.put(start, _texts);
        
        return new ArrayList(size);
    }
    
    public static HashMap singletonMap(String key, String value)
    {
        HashMap map = new HashMap();
        map.put(key, value);
        
        return map;
    }
    
    public static void putBooleanPref(SharedPreferences preferences, String key, boolean bool)
    {
        // apply changes the in-memory values at once and writes them to disk later, with no
        // success result.
        preferences.edit().putBoolean(key, bool).apply();
    }

    public static void putBooleanPrefSafe(SharedPreferences preferences, String key, boolean bool)
    {
        // Stops with a NullPointerException on null preferences, before any edit is opened.
        Intrinsics.checkNotNull(preferences);
        preferences.edit().putBoolean(key, bool).apply();
    }
    
    public static void restoreSwitchState(SharedPreferences preferences, String key, boolean state, SwitchButton switchButton)
    {
        Intrinsics.checkNotNull(preferences);
        // The state argument is used only when the key has never been stored.
        switchButton.setCheckedImmediately(preferences.getBoolean(key, state));
    }
    
    public static void bindSwitch(final SharedPreferences preferences, SwitchButton switchButton, final String key)
    {
        // The stored value (off when unset) shows before the listener is attached, so restoring
        // writes nothing back.
        restoreSwitchState(preferences, key, false, switchButton);
        // Every later change to the switch, from the user or from code, saves the new state under
        // the key.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> putBooleanPref(preferences, key, isChecked));
    }

    public static void addAllToSet(HashSet set, String value1, String value2, String value3, String value4)
    {
        // Duplicate values are ignored, so the set grows by zero to four entries.
        set.add(value1);
        set.add(value2);
        set.add(value3);
        set.add(value4);
    }
    
    public static Character putCharMapping(char start, HashMap m, Character c, char end)
    {
        // The key is c and the value is start; for example ('a', m, 'x', 'z') stores 'x' to 'a'
        // and returns 'z', which the map never sees.
        m.put(c, start);
        
        return end;
    }
}
