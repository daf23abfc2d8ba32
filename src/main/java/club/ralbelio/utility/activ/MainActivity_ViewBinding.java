/*
 * Connects MainActivity's view fields to the views in its layout and later disconnects them. The
 * constructor looks up each view by id under the given root and assigns it with a type check.
 * unbind takes the target back and sets every one of those fields to null, so the activity stops
 * holding the views. The constructor must run after the layout is in place, and unbind once the
 * views are no longer used.
 */
package club.ralbelio.utility.activ;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import club.ralbelio.utility.R;

import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        // Utils.findRequiredViewAsType throws, naming the field, when the id is missing under
        // source or the view has another type. A layout change that drops or retypes any of these
        // views therefore fails here at binding time rather than later in use.
        target.splashGroup = Utils.findRequiredViewAsType(source, R.id.splashGroup, "field 'splashGroup'", Group.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarGroup = Utils.findRequiredViewAsType(source, R.id.toolbarGroup, "field 'toolbarGroup'", RelativeLayout.class);
        target.toolbarTimer = Utils.findRequiredViewAsType(source, R.id.toolbarTimer, "field 'toolbarTimer'", TextView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitile, "field 'toolbarTitle'", TextView.class);
        target.settingsButton = Utils.findRequiredViewAsType(source, R.id.settingsButton, "field 'settingsButton'", ImageView.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.premium = Utils.findRequiredViewAsType(source, R.id.premium, "field 'premium'", LinearLayout.class);
        target.navView = Utils.findRequiredViewAsType(source, R.id.navView, "field 'navView'", NavigationView.class);
        target.mainFragmentContainer = Utils.findRequiredViewAsType(source, R.id.mainFragmentContainer, "field 'mainFragmentContainer'", ViewGroup.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.containerMain = Utils.findRequiredViewAsType(source, R.id.containerMain, "field 'containerMain'", ConstraintLayout.class);
        target.splashProgressBar = Utils.findRequiredViewAsType(source, R.id.splashProgressBar, "field 'splashProgressBar'", ProgressBar.class);
        target.splashProgressText = Utils.findRequiredViewAsType(source, R.id.splashProgressText, "field 'splashProgressText'", TextView.class);
        target.splashImage = Utils.findRequiredViewAsType(source, R.id.splashImage, "field 'splashImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // The binding drops its own reference first, then clears each field through the local
        // copy.
        this.target = null;
        target.splashGroup = null;
        target.toolbar = null;
        target.toolbarGroup = null;
        target.toolbarTimer = null;
        target.toolbarTitle = null;
        target.settingsButton = null;
        target.drawerLayout = null;
        target.premium = null;
        target.navView = null;
        target.mainFragmentContainer = null;
        target.bannerView = null;
        target.containerMain = null;
        target.splashProgressBar = null;
        target.splashProgressText = null;
        target.splashImage = null;
    }
}
