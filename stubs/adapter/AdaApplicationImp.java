/*
 * Stand-in for the game engine's class, which belongs to the game that hosts this library (it is
 * not rebuilt here). It has what AdaWaitHook looks for: one field whose type extends SurfaceView
 * and has exactly one method taking a long, the frame wait, which keeps the value it got.
 */
package adapter;

import android.content.Context;
import android.view.SurfaceView;

public class AdaApplicationImp {
    public AdaContextImpl context;

    public static class AdaContextImpl extends SurfaceView {
        public long lastWait = -1;

        public AdaContextImpl(Context context) {
            super(context);
        }

        public void waitFrame(long millis) {
            lastWait = millis;
        }
    }
}
