/*
 * Creates the profile, history and media stores lazily on first request and deletes all three when
 * the active account changes. Clearing closes any open instance and drops the reference first, so
 * the next getter builds a fresh store.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;

public class StoreManager {
    private AccountStore profileStore;
    private HistoryStore historyStore;
    private MediaStore mediaStore;

    public int minVersion;
    public int maxVersion;

    /**
     * Wipes the stores only when both ids are known and differ; a null on either side leaves
     * everything as is.
     */
    public void resetIfChanged(String lastProfile, String accountId) {
        if (accountId != null && lastProfile != null && !StringUtil.equals(accountId, lastProfile)) {
            clearMediaStore();
            clearHistoryStore();
            clearProfileStore();
            System.gc();
        }
    }

    public AccountStore getProfileStore() {
        if (profileStore == null) {
            profileStore = new AccountStore("profilerms");
        }
        return profileStore;
    }

    public MediaStore getStorage() {
        if (mediaStore == null) {
            mediaStore = new MediaStore("mediarms");
        }
        return mediaStore;
    }

    public HistoryStore getHistoryStore() {
        if (historyStore == null) {
            historyStore = new HistoryStore("historyrms");
        }
        return historyStore;
    }

    public void clearMediaStore() {
        if (mediaStore != null) {
            mediaStore.closeStore();
            mediaStore = null;
        }

        // The store is deleted under the current flavor before flavor is reset to 1, and the reset
        // is written to settings only when the settings object exists.
        CachedRecordStore.deleteStore("mediarms", AppState.flavor);
        AppState.flavor = 1;
        if (MainCanvas.gui != null) {
            MainCanvas.gui.putInt(GameState.KEY_FLAVOR, AppState.flavor);
        }
    }

    public void clearHistoryStore() {
        if (historyStore != null) {
            historyStore.close();
            historyStore = null;
        }

        RecordStore2.deleteStore("historyrms");
    }

    public void clearProfileStore() {
        if (profileStore != null) {
            profileStore.close();
            profileStore = null;
        }

        RecordStore2.deleteStore("profilerms");
    }
}
