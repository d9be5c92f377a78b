// Stand-in for androidx.fragment (not served by any registry here): only the members this app calls.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;

/**
 * An activity that hosts fragments. Results of startActivityForResult calls made by a fragment go
 * back to that fragment: its index rides in the upper 16 bits of the request code.
 */
public class FragmentActivity extends Activity {
    final FragmentHostCallback<FragmentActivity> host = new FragmentHostCallback<>(this);
    final FragmentManager fragments = new FragmentManager(this.host, null);
    /** Fragments waiting for a result, by the index carried in the request code. */
    private final java.util.ArrayList<Fragment> resultWaiters = new java.util.ArrayList<>();

    /** This activity's fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        return this.fragments;
    }

    final void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivity(intent);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = this.resultWaiters.indexOf(fragment);
        if (index < 0) {
            this.resultWaiters.add(fragment);
            index = this.resultWaiters.size() - 1;
        }
        startActivityForResult(intent, ((index + 1) << 16) + requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 16) - 1;
        if (index >= 0 && index < this.resultWaiters.size()) {
            // A slot is never freed here, so a fragment keeps its index for later requests and
            // stays in the list after its result; the library drops a pending request once its
            // result arrives.
            this.resultWaiters.get(index).dispatchActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        this.fragments.destroyAll();
        super.onDestroy();
    }
}
