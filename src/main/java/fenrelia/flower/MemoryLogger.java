package fenrelia.flower;

import android.os.Debug;
import android.util.Log;

/**
 * Logs the launcher's memory use (Java and native heap, in MiB) and its state; HomeReceiver runs
 * it for each broadcast it handles.
 */
class MemoryLogger implements Runnable {
    final HomeScreen screen;

    MemoryLogger(HomeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        final long dwMem = Runtime.getRuntime().totalMemory() -
                Runtime.getRuntime().freeMemory();
        // Java heap in use plus native heap, in MiB: 50331648 + 16777216 bytes gives 64.
        final long nTtlMem = (dwMem + Debug.getNativeHeapAllocatedSize())/1048576;
        Log.d("MemoryLogger", nTtlMem + " MB, state " + LauncherState.stateName(LauncherState.getInstance().getState()));
    }
}
