/*
 * A test plugin fragment that records each lifecycle and host callback it gets as a string in
 * calls, in arrival order, so a test can check what reached it and when. onCreate publishes the
 * newest instance in the static last. The visits count goes up on every resume and is saved and
 * restored through the instance state, showing that state survives recreation. onBackPress answers
 * with whatever a test put in handleBack.
 */
package plugin.com.torbedor.iReader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin page that PluginFragments gives in place of the app's MineFragment; it writes down
 * what reaches it.
 */
public class MineFragment extends BaseFragment {

    /**
     * Static and never cleared, so it keeps the most recently created instance, even one from an
     * earlier test, until onCreate runs again.
     */
    public static MineFragment last;

    public final List<String> calls = new ArrayList<>();
    /** Restored from the saved state and saved again. */
    public int visits;
    public boolean handleBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        last = this;
        // A fresh fragment starts at 0, while a recreated one carries on counting: saved with 1,
        // it is restored with 1 and reaches 2 after its next resume.
        visits = savedInstanceState == null ? 0 : savedInstanceState.getInt("visits");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare TextView gives the fragment a view without needing any layout resource.
        return new TextView(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        visits++;
        calls.add("resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        calls.add("pause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        calls.add("destroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("visits", visits);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message's what value is recorded, so a test can tell which message arrived.
        calls.add("message " + msg.what);
        return true;
    }

    @Override
    public boolean onBackPress() {
        calls.add("back");
        return handleBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("activityResult " + requestCode);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        calls.add("fragmentResult " + requestCode);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        calls.add("multiWindow " + isInMultiWindowMode);
    }

    @Override
    public boolean onMenuOpened() {
        calls.add("menuOpened");
        return true;
    }
}
