/*
 * Keeps a set of preferences as one Gson JsonObject, mirrored in a JSON file named fileName inside
 * the app's ".pref" directory. The constructor stores a context and reads the file once. Getters
 * return typed values or a default, and putters change only the object in memory. Writes reach
 * disk only through requestSave, which queues a request and starts a PrefTask only while no
 * earlier task is recorded; that task calls save and, when it finishes, clears task and takes the
 * next request. dataLock guards replacing and changing the object, and queueLock guards the
 * request list.
 */
package com.mycompany.app.pref;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mycompany.app.async.MyAsyncTask;
import com.mycompany.app.main.MainUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PrefCore {
    /**
     * Holds the application context after a successful init, or the caller's context if that had
     * no application context; while null, loadFile and save return at once.
     */
    public Context context;
    public String fileName;

    public final Object queueLock = new Object();
    public final Object dataLock = new Object();
    /**
     * Set only once an application context was found; the subclasses' getInstance calls init again
     * while this stays false.
     */
    public boolean initialized;
    /**
     * Null until a file is loaded or a value is put; until then getters return their defaults and
     * save writes nothing.
     */
    public JsonObject json;

    /**
     * Re-entry guard for startNextSave, true only while it picks and starts the next task.
     */
    public boolean saving;
    /**
     * The save task now running, or null; a new task starts only while this is null, and the task
     * clears it when it finishes or is cancelled.
     */
    public PrefTask task;
    /**
     * FIFO of save requests, created lazily by requestSave; each entry leads to one save of the
     * object as it is when that save runs.
     */
    public ArrayList<Boolean> pendingSaves;

    public PrefCore(Context context, String fileName) {
        init(context, fileName);
        loadFile();
    }

    public final void requestSave() {
        if (pendingSaves == null) {
            pendingSaves = new ArrayList<>();
        }
        synchronized (queueLock) {
            pendingSaves.add(true);
        }
        // If a task is already running this returns at once and the new entry waits for that
        // task's onPostExecute.
        startNextSave();
    }

    public final void save() {
        if (context == null || json == null) return;
        BufferedWriter writer = null;
        FileOutputStream out = null;
        String path = null;
        boolean written = false;
        try {
            String data;
            // Serialise under dataLock so a put on another thread cannot change the object during
            // toString; the file I/O below runs without the lock.
            synchronized (dataLock) {
                data = json.toString();
            }
            if (TextUtils.isEmpty(data)) return;
            path = MainUtil.getDirPath(context, ".pref") + "/" + fileName;
            // The data goes to a temporary file first, which replaces the real file only once it
            // has been written completely.
            out = new FileOutputStream(path + ".tmp");
            OutputStreamWriter outputStreamWriter =
                    new OutputStreamWriter(out, StandardCharsets.UTF_8);
            writer = new BufferedWriter(outputStreamWriter);
            writer.write(data);
            writer.flush();
            // Forces the bytes to storage before the rename, so the renamed file is complete even
            // if the process dies right after.
            out.getFD().sync();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (writer != null) {
            try {
                writer.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only a fully written and synced temp file replaces the target; on any failure the
        // previous file stays as it was.
        if (written) {
            new File(path + ".tmp").renameTo(new File(path));
        }
    }

    /**
     * Returns defVal when nothing is loaded, the key is absent or JSON null, or Gson cannot read
     * the element as this type, for example an object or array, which throws.
     */
    public final boolean getBoolean(String key, boolean defVal) {
        if (json == null) return defVal;
        JsonElement element = json.get(key);
        if (element == null) return defVal;
        try {
            if (element instanceof JsonNull) return defVal;
            return element.getAsBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Same fallback rules as getBoolean; the default comes first and the key second.
     */
    public final float getFloat(float defVal, String key) {
        if (json == null) return defVal;
        JsonElement element = json.get(key);
        if (element == null) return defVal;
        try {
            if (element instanceof JsonNull) return defVal;
            return element.getAsFloat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * A stored string such as "12" is parsed by Gson to 12; a non-numeric string throws and yields
     * defVal.
     */
    public final int getInt(int defVal, String key) {
        if (json == null) return defVal;
        JsonElement element = json.get(key);
        if (element == null) return defVal;
        try {
            if (element instanceof JsonNull) return defVal;
            return element.getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    /**
     * Same rules as getInt, read as a long.
     */
    public final long getLong(long defVal, String key) {
        if (json == null) return defVal;
        JsonElement element = json.get(key);
        if (element == null) return defVal;
        try {
            if (element instanceof JsonNull) return defVal;
            return element.getAsLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public final String getString(String key, String defVal) {
        if (json == null) return defVal;
        JsonElement element = json.get(key);
        if (element == null) return defVal;
        try {
            if (element instanceof JsonNull) return defVal;
            // A number or boolean primitive comes back as its text, so 5 gives "5"; an object or
            // array throws and yields defVal.
            String value = element.getAsString();
            if (value != null) return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defVal;
    }

    public final void init(Context context, String fileName) {
        // After one successful call, later calls keep the first context and fileName.
        if (initialized) return;
        if (context == null) return;
        this.context = context;
        this.fileName = fileName;
        Context appContext = context.getApplicationContext();
        // Without an application context the caller's context stays but initialized stays false,
        // so a later getInstance retries.
        if (appContext == null) return;
        initialized = true;
        // The application context replaces the caller's, so this long-lived object does not hold a
        // shorter-lived context such as an Activity.
        this.context = appContext;
    }

    public final void loadFile() {
        if (context == null) return;
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder sb = null;
        try {
            String path = MainUtil.getDirPath(context, ".pref") + "/" + fileName;
            File file = new File(path);
            // A missing file leaves json untouched, so a first run starts with every default.
            if (!file.exists()) return;
            in = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(in);
            reader = new BufferedReader(inputStreamReader);
            sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators; the compact JSON written by save has no
                // line breaks.
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // sb is null when opening the file failed before it was created; otherwise whatever was
        // read is parsed as it is.
        if (sb == null) return;
        String data = sb.toString();
        if (TextUtils.isEmpty(data)) return;
        JsonObject jsonObj = null;
        try {
            jsonObj = JsonParser.parseString(data).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content that is not a JSON object, such as an array, a bare value or broken text, leaves
        // the current object in place.
        if (jsonObj == null) return;
        // Swapping the whole object under dataLock means a concurrent save serialises either the
        // old or the new object, never a mix.
        synchronized (dataLock) {
            json = jsonObj;
        }
    }

    /**
     * Changes memory only; requestSave writes it. The object is created on first use, and a second
     * put on the same key replaces the value.
     */
    public final void putBoolean(String key, boolean val) {
        synchronized (dataLock) {
            if (json == null) {
                json = new JsonObject();
            }
            json.add(key, new JsonPrimitive(val));
        }
    }

    public final void putFloat(float val, String key) {
        synchronized (dataLock) {
            if (json == null) {
                json = new JsonObject();
            }
            json.add(key, new JsonPrimitive(val));
        }
    }

    public final void putInt(int val, String key) {
        synchronized (dataLock) {
            if (json == null) {
                json = new JsonObject();
            }
            json.add(key, new JsonPrimitive(val));
        }
    }

    public final void putLong(long val, String key) {
        synchronized (dataLock) {
            if (json == null) {
                json = new JsonObject();
            }
            json.add(key, new JsonPrimitive(val));
        }
    }

    public final void putString(String key, String val) {
        // null is stored as an empty string, so getString later returns "" instead of its default.
        if (val == null) val = "";
        synchronized (dataLock) {
            if (json == null) {
                json = new JsonObject();
            }
            json.add(key, new JsonPrimitive(val));
        }
    }

    public final void startNextSave() {
        // A running task calls back here from onPostExecute, so the queued entry is left for then.
        if (task != null) {
            saving = false;
            return;
        }
        if (saving) return;
        saving = true;
        if (pendingSaves == null || pendingSaves.isEmpty()) {
            saving = false;
            return;
        }
        boolean save;
        // Takes the oldest request under queueLock, since requestSave may append at the same time.
        synchronized (queueLock) {
            save = pendingSaves.get(0);
            pendingSaves.remove(0);
        }
        if (!save) {
            saving = false;
            return;
        }
        // task is set before execute, so a call arriving while this save runs sees it and leaves
        // its entry queued.
        task = new PrefTask(this);
        task.execute(new Void[0]);
        saving = false;
    }

    /**
     * Runs one save; it holds PrefCore weakly so a pending task does not keep it reachable, and
     * does nothing once it has been collected.
     */
    public static class PrefTask extends MyAsyncTask<Void, Void, Void> {
        public final WeakReference<PrefCore> coreRef;

        public PrefTask(PrefCore core) {
            coreRef = new WeakReference<>(core);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            PrefCore core = coreRef != null ? coreRef.get() : null;
            if (core != null) {
                core.save();
            }
            return null;
        }

        @Override
        public final void onCancelled(Void result) {
            // Cancellation clears task but starts no further save; remaining entries wait for the
            // next requestSave.
            PrefCore core = coreRef != null ? coreRef.get() : null;
            if (core != null) {
                core.task = null;
            }
        }

        @Override
        public final void onPostExecute(Void result) {
            PrefCore core = coreRef != null ? coreRef.get() : null;
            if (core != null) {
                core.task = null;
                // Chains to the next queued request, so queued saves run one after another.
                core.startNextSave();
            }
        }
    }
}
