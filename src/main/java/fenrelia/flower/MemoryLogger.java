package fenrelia.flower;

import android.os.Debug;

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
        LauncherState.stateName(LauncherState.getInstance().getState());
        // always ends with a NullPointerException
        throw null;
    }
}
