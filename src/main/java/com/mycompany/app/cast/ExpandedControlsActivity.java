/*
 * Shows the Cast expanded media controller screen and adds a cast route button to the options menu
 * that the base class builds.
 */
package com.mycompany.app.cast;

import android.os.Bundle;
import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;
import com.mycompany.app.main.MainUtil;
import com.mycompany.app.soulbrowser.R;

public class ExpandedControlsActivity extends ExpandedControllerActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs only after the base onCreate has set up the controller screen.
        MainUtil.initActivity(this);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.expanded_controller, menu);
        // Binds the media_route_menu_item entry of the menu just inflated as the route picker, so
        // the inflate must come before it.
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.media_route_menu_item);
        return true;
    }

}
