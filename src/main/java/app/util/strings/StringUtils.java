package app.util.strings;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import c.g.b.b.g.a.bg;
import c.g.b.b.g.a.d60;
import c.g.b.b.g.a.ua0;

import com.kyleduo.switchbutton.SwitchButton;

import e.n.b.m;

import h.h.b.d;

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
    
    public static String concatWithObject(String a, m b, String c)
    {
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
    
    public static RemoteException newRemoteException(String msg, Throwable r)
    {
        ua0.zzh(msg, r);
        // The returned exception carries neither msg nor r, which reach only ua0.zzh. The caller
        // decides whether to throw it.
        return new RemoteException();
    }
    
    public static String concatUri(String s, Uri uri)
    {
        return s + uri;
    }
    
    public static float scaleOffset(float base, float child, float scale, float offset)
    {
        // For base 10, child 4, scale 0.5 and offset 2, this gives 6 * 0.5 + 2 = 5.
        return (base - child) * scale + offset;
    }

    public static String joinMixed(String subC, int itemGap, String itemS, int childW)
    {
        // The ints are written in decimal with no separators, so ("x", 3, "y", 40) gives "x3y40".
        return subC + itemGap + itemS + childW;
    }

    public static String appendViewInfo(RecyclerView view, StringBuilder builder)
    {
        // This changes the caller's builder and returns all of its text, including anything
        // appended earlier.
        builder.append(view.A());

        return builder.toString();
    }
    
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

    public static c.g.b.b.e.a readInterface(Parcel in)
    {
        c.g.b.b.e.a result = c.g.b.b.e.a.a.w(in.readStrongBinder());
        // Recycling returns the parcel to Android's pool, so the binder must be read first and the
        // caller must not touch in afterwards.
        in.recycle();

        return result;
    }

    public static String appendAndGet(StringBuilder entryName, String builder, String parser)
    {
        entryName.append(builder);
        entryName.append(parser);

        return entryName.toString();
    }

    public static c.g.b.b.e.a readInterfaceAndCheck(Parcel in, Parcel out)
    {
        // Unlike readInterface, in is not recycled here and stays the caller's to manage.
        c.g.b.b.e.a result = c.g.b.b.e.a.a.w(in.readStrongBinder());
        bg.b(out);
        return result;
    }
    
    public static ArrayList putAndCreateList(int start, HashMap prevTexts, ArrayList texts, int size, String text)
    {
        // A later call with the same start replaces the list stored earlier. A negative size makes
        // the ArrayList constructor throw IllegalArgumentException.
        prevTexts.put(start, texts);
        
        ArrayList strings = new ArrayList(size);
        strings.add(text);
        
        return strings;
    }
    
    public static ArrayList addAndCreateList(ArrayList prevTexts, String prevText, int start, HashMap texts, ArrayList _texts, int size)
    {
        prevTexts.add(prevText);
        texts.put(start, _texts);
        
        // The returned list is empty; size only sets its initial capacity.
        return new ArrayList(size);
    }
    
    public static d60 createErrorWith(String position, long line, String msg, Throwable error)
    {
        // No separator is added, so ("at ", 12, ": bad") gives "at 12: bad".
        return d60.a(position + line + msg, error);
    }
    
    public static HashMap singletonMap(String key, String value)
    {
        HashMap map = new HashMap();
        map.put(key, value);
        
        return map;
    }
    
    public static void putBooleanPref(SharedPreferences preferences, String key, boolean bool)
    {
        // apply() writes in the background and reports no failure, but reads see the new value at
        // once.
        preferences.edit().putBoolean(key, bool).apply();
    }

    public static void putBooleanPrefSafe(SharedPreferences preferences, String key, boolean bool)
    {
        d.b(preferences);
        preferences.edit().putBoolean(key, bool).apply();
    }
    
    public static void restoreSwitchState(SharedPreferences preferences, String key, boolean state, SwitchButton switchButton)
    {
        d.b(preferences);
        // state is used only when key has never been stored.
        switchButton.setCheckedImmediately(preferences.getBoolean(key, state));
    }
    
    public static void addAllToSet(HashSet set, String value1, String value2, String value3, String value4)
    {
        set.add(value1);
        set.add(value2);
        set.add(value3);
        set.add(value4);
    }
    
    public static Character putCharMapping(char start, HashMap m, Character c, char end)
    {
        // A repeated c overwrites its earlier mapping.
        m.put(c, start);
        
        return end;
    }
}
