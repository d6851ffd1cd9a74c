/*
 * Keeps an index of SessionState entries, and each entry's raw data, in a versioned cached record
 * store under integer keys. Reads pass AppState.flavor as the version. Writes return a version,
 * and any version above the current flavor is adopted and saved to the settings so later reads use
 * it. The index sits under one fixed key and each data blob under the entry's kind, which
 * refreshKey derives from the entry's name.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MediaStore extends CachedRecordStore {
    /**
     * Fixed key for the index entry, computed once from a constant string; it shares one integer
     * key space with the name-derived kinds.
     */
    private static final int headerKey = "cacheheader".hashCode();
    /**
     * Told through onDataRead when writeFile has stored an entry's data.
     */
    private DataCallback listener;

    public MediaStore(String storeName) {
        super(storeName, 1024, 4096, 0, 0, Integer.MAX_VALUE, 10, true, 1);
    }

    /**
     * Returns null both when no index is stored and when decoding fails; otherwise it rebuilds the
     * list in saved order, with each SessionState reading its own fields.
     */
    public StringList loadFiles() {
        byte[] dt = readEntry(headerKey, AppState.flavor);
        if (dt == null) return null;

        try {
            StringList tmpHis = new StringList();

            ByteArrayInputStream bis = new ByteArrayInputStream(dt);
            DataInputStream dis = new DataInputStream(bis);

            int num = dis.readInt();
            for (int i = 0; i < num; i++) {
                SessionState e = new SessionState();
                e.load(dis);
                tmpHis.add(e);
            }
            bis.close();
            dis.close();

            return tmpHis;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void saveList(StringList tmpHis) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // The count comes first so loadIndex knows how many SessionState.load calls to make.
            dos.writeInt(tmpHis.size());
            int sz = tmpHis.size();
            for (int i = 0; i < sz; i++) {
                SessionState e = (SessionState) tmpHis.get(i);
                e.save(dos);
            }

            byte[] dt = bos.toByteArray();

            // The store may report a newer version after a write; flavor only ever increases here.
            int ver = writeEntry(headerKey, dt);
            if (ver > AppState.flavor) {
                AppState.flavor = ver;
                MainCanvas.gui.putInt(GameState.KEY_FLAVOR, AppState.flavor);
                MainCanvas.gui.save();
            }

            System.out.println("--------------------------------- refersh all file " + AppState.flavor);

            bos.close();
            dos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void writeFile(SessionState e, byte[] dt) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            // The data is framed with its length so loadData reads back exactly that many bytes.
            dos.writeInt(dt.length);
            dos.write(dt);

            byte[] dtt = bos.toByteArray();

            int ver = writeEntry(e.getKind(), dtt);
            if (ver > AppState.flavor) {
                AppState.flavor = ver;
                MainCanvas.gui.putInt(GameState.KEY_FLAVOR, AppState.flavor);
                MainCanvas.gui.save();
            }
            if (listener != null) {
                listener.onDataRead(e.getName());
            }

            System.out.println("--------------------------------- save file data " + AppState.flavor);

            bos.close();
            dos.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the bytes saveData stored under the entry's kind, or null when nothing is stored or
     * reading fails.
     */
    public byte[] readFile(SessionState e) {
        byte[] dt = readEntry(e.getKind(), AppState.flavor);
        if (dt == null) return null;

        ByteArrayInputStream bis = new ByteArrayInputStream(dt);
        DataInputStream dis = new DataInputStream(bis);

        try {
            int sz = dis.readInt();
            byte[] odt = new byte[sz];

            dis.read(odt, 0, sz);
            bis.close();
            dis.close();

            return odt;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public void setListener(DataCallback listener) {
        this.listener = listener;
    }

    public void removeFile(SessionState e) {
        deleteEntry(e.getKind(), AppState.flavor);
    }

    /**
     * Entries with the same name get the same kind, and so share one data entry.
     */
    public void addFile(SessionState e) {
        e.setKind(e.getName().hashCode());
    }
}
