package gwy.lorratix.app.cropimage;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Base of the crop screen: an activity that tells listeners (the background jobs of CropUtil)
 * when it is destroyed, so they can close their progress dialogs.
 */
public class CropImageBaseActivity extends Activity {

    private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

    public interface LifeCycleListener {
        void onActivityDestroyed(CropImageBaseActivity activity);
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Duplicates are ignored, so each listener is told only once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        mListeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A copy is iterated because a listener may remove itself inside the callback. Otherwise
        // ArrayList would throw ConcurrentModificationException.
        for (LifeCycleListener listener : new ArrayList<LifeCycleListener>(mListeners)) {
            listener.onActivityDestroyed(this);
        }
    }
}
