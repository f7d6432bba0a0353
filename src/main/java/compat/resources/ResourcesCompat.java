/*
 * Resolves colour state lists through a cache shared in ResourcesCompatCache and keyed by
 * Resources and theme. getColorStateList checks the cache under its lock and, on a miss, inflates
 * XML colour resources and stores the result. Otherwise it hands the work to
 * ResourcesCompatCache.ThemedResources. getDrawable passes straight through to m0_2.
 */
package compat.resources;

import player.ColorStateListInflater;
import player.ResourcesCompatCache;
import player.ResourcesCompatCache.CacheEntry;
import player.ResourcesCompatCache.CacheKey;

import app.events.ColorHelpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.m0_2;

import java.util.WeakHashMap;

import static player.ResourcesCompatCache.colorStateCacheLock;
import static player.ResourcesCompatCache.colorStateCaches;
import static player.ResourcesCompatCache.tempTypedValue;

@SuppressLint("RestrictedAPI")
public final class ResourcesCompat {
    public static ColorStateList getColorStateList(int resId, Context context) {
        Object lock = ColorHelpers.lock;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Entries are found first by this Resources-and-theme key, then by resource id in a
        // SparseArray.
        CacheKey key = new CacheKey(resources, theme);
        Object cached = null;
        Object cacheLock = colorStateCacheLock;synchronized(cacheLock) {
            SparseArray<CacheEntry> array = colorStateCaches.get(key);
            if(array!= null && array.size() > 0) {
                CacheEntry entry = array.get(resId);
                if(entry != null) {
                    // An entry is used only while its configuration equals the current one and its
                    // themeHash matches: 0 for a null theme, otherwise theme.hashCode(). A stale
                    // entry is removed and the lookup falls through to a reload.
                    if (entry.configuration.equals(resources.getConfiguration()) && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode())) {
                        cached = entry.colorStateList;
                    } else{
                        array.remove(resId);
                    }
                }
            }
        }
        if(cached != null) {
            return (ColorStateList) cached;
        } else{
            // One TypedValue per thread is reused across calls. Passing true to getValue follows
            // references to the final value.
            ThreadLocal<TypedValue> threadLocal = tempTypedValue;TypedValue value;
            if((value = threadLocal.get())== null){
                value = new TypedValue();
                threadLocal.set(value);
            }
            resources.getValue(resId,value,true);
            int type = value.type;

            ColorStateList colorStateList;
            // Plain color values are left to the framework.
            if(type < TypedValue.TYPE_FIRST_COLOR_INT || type > TypedValue.TYPE_LAST_COLOR_INT) {
                // For example, a colour resource backed by a selector file resolves to a string
                // type, outside the colour-int range, so it is parsed here as XML.
                XmlResourceParser xml = resources.getXml(resId);

                try {
                    colorStateList = ColorStateListInflater.createFromXml(resources, xml, theme);
                } catch(Exception e) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                    colorStateList = null;
                } finally {
                    xml.close();
                }
                if(colorStateList != null){
                    // The lock is taken again and the array fetched again, because another thread
                    // may have created it since the first lookup. append replaces any entry
                    // already stored under the same id.
                    synchronized(colorStateCacheLock) {
                        WeakHashMap<CacheKey, SparseArray<CacheEntry>> map = colorStateCaches;
                        SparseArray<CacheEntry> array2 = map.get(key);
                        if(array2 == null) {
                            array2 = new SparseArray<>();
                            map.put(key, array2);
                        }

                        array2.append(resId, new CacheEntry(colorStateList, key.resources.getConfiguration(), theme));
                    }
                    return colorStateList;
                }
            }

            // Reached for plain colour values and after a failed inflation; results from this path
            // are not cached here.
            return ResourcesCompatCache.ThemedResources.getColorStateList(resources, resId, theme);
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return m0_2.c().e(context, resId);
    }
}
