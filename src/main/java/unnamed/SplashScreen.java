/*
 * Either downloads a resource pack or goes straight to fetching game data, showing progress in a
 * shared static UpdateScreen. The constructor picks the path. onData stores the downloaded chunks,
 * and on the final one it persists settings and connects. Other code drives the same loading view
 * through the static helpers. Each helper does nothing once clearLoadingView has dropped the view.
 */
package unnamed;

import com.mg.ola.AppState;
import com.mg.ola.MainCanvas;
import com.mg.ola.VipIcons;

public class SplashScreen extends Screen implements DataListener {
    private static UpdateScreen loadingView;
    boolean needsDownload;

    public SplashScreen() {
        GuiManager.logMemory("SPLASH 0");
        int startNow = 1;
        GuiManager.logMemory("SPLASH 1");
        AppState.isDebug = MainCanvas.gui.isSet(GameState.debugKey);
        // A download is needed only in the lite build and only while the flag stored under
        // debugKey is unset. onData sets that flag after a complete download, so a later launch
        // goes straight to fetchGameData.
        needsDownload = AppState.isLite && !AppState.isDebug;
        loadingView = new UpdateScreen(needsDownload);
        if (startNow != 0) {
            startLoading();
        }
        setContent(loadingView);
        GuiManager.logMemory("SPLASH 2");
    }

    private void startLoading() {
        if (needsDownload) {
            ThumbnailLoader.getInstance().setUrl("http://s1.cdn.example/res/list.pack");
            ThumbnailLoader.getInstance().setListener(this);
            ThumbnailLoader.getInstance().start2();
        } else {
            fetchGameData();
        }
    }

    private void fetchGameData() {
        AppState.splashPending = true;
        NetworkClient.getInstance().setDeviceInfo(AppState.getDeviceInfo());
    }

    public static void noNewVipIcons() {
        if (loadingView != null) {
            loadingView.autoAdvance = false;
        }
    }

    /**
     * Forces the progress display to 100 and stops auto-advance before applying data. Icons and
     * pack data are applied only when dataBytes is non-null, and the pack only when the gui
     * exists.
     */
    public static void updateVipIcons(int availIo4Count, Pack[] iconData, byte[] dataBytes) {
        showProgress(100, 100, 100, 100);
        if (loadingView != null) {
            loadingView.autoAdvance = false;
        }
        if (dataBytes != null) {
            VipIcons.getInstance().setIcons(iconData);
            if (MainCanvas.gui != null) {
                MainCanvas.gui.setPackData(dataBytes, availIo4Count);
            }
        }
    }

    public static void showProgress(int totalBytes, int downloaded, int remaining, int percent) {
        if (loadingView != null) {
            loadingView.onDownloadProgress(totalBytes, downloaded, remaining, percent);
        }
    }

    public static void setStatus(String message) {
        if (loadingView != null) {
            loadingView.showStatus(message);
        }
    }

    public static void resume() {
        if (loadingView != null) {
            loadingView.checkForUpdate();
        }
    }

    public static void noNewVersion() {
        if (loadingView != null) {
            loadingView.onRetry();
        }
    }

    public static void showNewVersion(String title, String message, boolean autoDismiss) {

        if (loadingView != null) {
            loadingView.showUpdatePrompt(title, message, autoDismiss);
        }
    }

    public static void clearLoadingView() {
        loadingView = null;
    }

    @Override
    public void onData(String key, byte[] data, int index, int total) {
        int hash = Hash.hash(key);
        if (MainCanvas.audio == null) {
            MainCanvas.audio = new ResourceStore();
        }
        if (loadingView != null) {
            loadingView.onProgress(index, total);
        }
        int scale = MainCanvas.audio.writeEntry(hash, data);
        // Flushes after chunks 0, 20, 40 and so on, which limits how much is held between writes.
        if (index % 20 == 0) {
            MainCanvas.audio.commit();
        }
        // This is the last chunk: with a total of 50 it runs when index is 49. The scale returned
        // by this final store call is the one that gets saved.
        if (index + 1 == total) {
            MainCanvas.audio.commit();
            if (loadingView != null) {
                loadingView.restartTimeout();
            }
            AppState.scale = scale;
            MainCanvas.gui.putInt(GameState.scaleKey, AppState.scale);
            AppState.isDebug = true;
            MainCanvas.gui.setFlag(GameState.debugKey, AppState.isDebug);
            MainCanvas.gui.save();
            ThumbnailLoader.getInstance().stop();
            // The loader is stopped and its shared instance dropped before connecting, so no
            // further chunks reach this listener.
            ThumbnailLoader.setInstance((ThumbnailLoader) null);
            fetchGameData();
        }
    }
}
