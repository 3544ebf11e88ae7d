/*
 * Keeps activity saved-instance state outside the Bundle the system saves. saveState moves an
 * activity's entries into an in-memory map keyed by a random UUID, mirrors them into
 * SharedPreferences as Base64 Parcel bytes while prefs is non-null, and leaves only that UUID in
 * the system Bundle. restoreState reads the UUID back, takes the state from memory or preferences,
 * and deletes it, so each saved state is handed back once. A WeakHashMap ties live activities to
 * their UUIDs, and a throttled sweep in saveState drops stored states whose activity is gone.
 */
package com.braderix.instancestate;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtalin.activity.BaseActivity;
import com.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.WeakHashMap;

public class InstanceStateManager
{

    private static final String FLAG_UUID = "InstanceStateManager_uuid_";

    private static final String FLAG_BUNDLE = "InstanceStateManager_bundle_";



    public static InstanceStateManager instance;

    public boolean paused = false;

    /**
     * BaseActivity drops an activity's saved state on destroy only while this is set.
     */
    public boolean enabled = true;

    /**
     * True until the first restoreState call; only that call may wipe the preferences.
     */
    public boolean firstRestore = true;

    /**
     * Every read and write checks for null, so leaving this unset keeps state in memory only.
     */
    public SharedPreferences prefs;

    /**
     * Maps a UUID to its cached state Bundle, with Bitmap values wrapped in BitmapWrapper.
     */
    public final HashMap bundles = new HashMap<>();

    /**
     * Maps an activity to its UUID; weak keys let a destroyed activity's entry vanish once it is
     * collected, which the sweep in saveState relies on.
     */
    public final WeakHashMap activityUuids = new WeakHashMap<>();

    /**
     * UUIDs with stored state, compared against the values of activityUuids to find orphans.
     */
    public final HashSet savedKeys = new HashSet<>();

    /**
     * Time in milliseconds of the last sweep, used to run it at most once per 100 ms.
     */
    public long lastGcTime;



    public static InstanceStateManager getInstance()
    {

        if (instance == null)
        {

            instance = new InstanceStateManager();

        }

        return instance;

    }



    public InstanceStateManager()
    {

    }



    /**
     * Deletes one UUID from all three stores; it is called after a successful restore and by the
     * orphan sweep.
     */
    public final void removeSavedState(@NonNull String uuid)
    {

        savedKeys.remove(uuid);

        bundles.remove(uuid);

        if (prefs != null)
        {

            prefs.edit().remove(FLAG_BUNDLE + uuid).apply();

        }

    }



    public final Bundle restoreState(@NonNull BaseActivity activity, @Nullable Bundle savedInstanceState)
    {

        // Read and reset together so only the very first call sees true.
        final boolean first = firstRestore;

        firstRestore = false;

        if (savedInstanceState == null)
        {

            // A null saved state on the first restore clears every persisted entry; later null
            // calls leave the preferences alone.
            if (first)
            {

                if (prefs != null)
                {

                    prefs.edit().clear().apply();

                }

            }

            return null;

        }



        String uuid;

        // An activity already seen keeps its UUID; otherwise the UUID is read under FLAG_UUID plus
        // the class name, the key saveState writes.
        if (activityUuids.containsKey(activity))
        {

            uuid = (String) activityUuids.get(activity);

        }

        else
        {

            final String activityName = activity.getClass().getName();

            uuid = savedInstanceState.getString(FLAG_UUID + activityName, null);

        }

        Bundle bundle = null;

        if (uuid != null)
        {

            activityUuids.put(activity, uuid);

            // Memory is checked first; the preferences copy is decoded only when the map has no
            // entry.
            if (bundles.containsKey(uuid))
            {

                bundle = (Bundle) bundles.get(uuid);

            }

            else
            {

                if (prefs != null)
                {

                    String bundleText = prefs.getString(FLAG_BUNDLE + uuid, null);

                    if (bundleText != null)
                    {

                        try
                        {

                            // Reverses saveState's encoding: Base64 text to bytes, bytes into a
                            // Parcel, position reset to 0 before readBundle.
                            byte[] bytes = Base64.decode(bundleText, 0);

                            Parcel parcel = Parcel.obtain();

                            parcel.unmarshall(bytes, 0, bytes.length);

                            parcel.setDataPosition(0);

                            bundle = parcel.readBundle(InstanceStateManager.class.getClassLoader());

                            parcel.recycle();

                        }

                        catch (Exception e)
                        {

                            e.printStackTrace();


                            LogUtils.warn("InstanceStateManager", "writeToDisk error:" + activity.getClass().getName());

                            // A decode failure leaves the result null, so the method returns null.
                            bundle = null;

                        }

                    }

                }

            }

        }



        if (bundle != null)
        {

            // Values wrapped by saveState are swapped back to the plain Bitmap before the Bundle
            // is returned.
            for (String key : bundle.keySet())
            {

                if (bundle.get(key) instanceof BitmapWrapper)
                {

                    bundle.putParcelable(key, ((BitmapWrapper) bundle.get(key)).bitmap);

                }

            }

            // The state is consumed: a second restore for the same UUID finds nothing and returns
            // null.
            removeSavedState(uuid);

            return bundle;

        }

        return null;

    }




    public final void saveState(@NonNull BaseActivity activity, @NonNull Bundle bundle)
    {

        // An empty Bundle is left untouched, so no UUID key is written and nothing is stored.
        if (bundle.isEmpty())
        {

            return;

        }

        String uuid = (String) activityUuids.get(activity);

        if (uuid == null)
        {

            uuid = UUID.randomUUID().toString();

            activityUuids.put(activity, uuid);

        }

        // Wrap Bitmap values in the cached copy

        Bundle state = (Bundle) bundle.clone();

        for (String key : state.keySet())
        {

            if (state.get(key) instanceof Bitmap)
            {

                Bitmap bitmap = (Bitmap) state.get(key);

                BitmapWrapper bitmapWrapper = new BitmapWrapper();

                bitmapWrapper.bitmap = bitmap;

                state.putParcelable(key, bitmapWrapper);

            }

        }



        // The clone is stored here because the caller's Bundle is cleared at the end of this
        // method.
        savedKeys.add(uuid);

        bundles.put(uuid, state);

        if (prefs != null)
        {

            try
            {

                Parcel parcel = Parcel.obtain();

                // The Bundle is written with its Bitmaps wrapped, so restoreState must unwrap them
                // after reading.
                parcel.writeBundle(state);

                String text = Base64.encodeToString(parcel.marshall(), 0);

                prefs.edit().putString(FLAG_BUNDLE + uuid, text).apply();

                parcel.recycle();

            }

            catch (Exception e)
            {

                e.printStackTrace();


                LogUtils.warn("InstanceStateManager", "writeToDisk error:" + activity.getClass().getName());

            }

        }

        final long currentTime = System.currentTimeMillis();

        // Drop saved states that no live activity refers to any more

        if (currentTime - lastGcTime >= 100)
        {

            // Example: a save at 1000 ms runs the sweep, one at 1050 ms skips it, and one at 1100
            // ms runs it again.
            lastGcTime = currentTime;

            // Requests collection so the WeakHashMap keys of destroyed activities can clear before
            // the comparison below.
            System.gc();

            final HashSet keySet = new HashSet<>(savedKeys);

            final Collection memKeySet = activityUuids.values();

            // What remains are UUIDs with stored state but no live activity mapped to them.
            keySet.removeAll(memKeySet);

            for (String key : (HashSet<String>) keySet)
            {

                removeSavedState(key);

            }

        }

        // The system-saved Bundle ends up holding only the UUID string under FLAG_UUID plus the
        // activity class name.
        bundle.clear();

        bundle.putString(FLAG_UUID + activity.getClass().getName(), uuid);

    }



}
