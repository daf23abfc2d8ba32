/*
 * Base for MainActivity's screens. It supplies the screen flags MainActivity reads and a default
 * back handling that leaves every press to the activity.
 */
package club.ralbelio.utility.nav;

import androidx.fragment.app.Fragment;

import club.ralbelio.utility.BackHandler;
import club.ralbelio.utility.R;
import club.ralbelio.utility.activ.MainActivity;

/**
 * A screen shown by MainActivity. By default it is laid over the main screen, hides the premium
 * and settings buttons, and shows the banner and the toolbar.
 */
public abstract class BaseFragment extends Fragment implements BackHandler {

    public MainActivity getMainActivity() {
        // Null while the fragment is not attached, so delayed or asynchronous callers may get
        // null.
        return (MainActivity) getActivity();
    }

    /** The toolbar title, a string resource id. */
    public int getTitle() {
        return R.string.app_name;
    }

    public boolean isTopLevel() {
        return true;
    }

    public boolean hidesPremium() {
        return true;
    }

    public boolean shouldShowBanner() {
        return true;
    }

    public boolean showsToolbar() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
