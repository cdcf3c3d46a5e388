/*
 * Runs the main screen: a toolbar, a navigation drawer and one fragment container, with a
 * first-run tutorial overlay drawn above them. onCreate inflates the drawer menu for master or
 * client sessions and shows the overlay unless SaveTutorial reports it done. It then loads
 * HomeFragment. Drawer selections are ignored until activate runs with isSkip false, either at
 * start or when the tutorial is skipped. Every fragment swap here goes through changeFragment, and
 * onBackPressed checks the drawer item that matches the fragment the back stack leaves on screen.
 */
package ixlanix.celimacliente.Views.Activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ixlanix.celimacliente.R;
import ixlanix.celimacliente.Utils.SaveTutorial;
import ixlanix.celimacliente.Utils.SessionManager;
import ixlanix.celimacliente.Views.Fragments.CatalogNewsFragment;
import ixlanix.celimacliente.Views.Fragments.CategoryTechnicalSheetsFragment;
import ixlanix.celimacliente.Views.Fragments.CategoryTrainingsFragment;
import ixlanix.celimacliente.Views.Fragments.CategoryTutorialsFragment;
import ixlanix.celimacliente.Views.Fragments.HomeFragment;
import ixlanix.celimacliente.Views.Fragments.MastersFragment;
import ixlanix.celimacliente.Views.Fragments.ProfileFragment;
import ixlanix.celimacliente.Views.Fragments.PromotionFragment;
import ixlanix.celimacliente.Views.Fragments.UpdatePasswordFragment;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    public NavigationView navigationView;
    LinearLayout dialogUser;
    RelativeLayout tutorial;
    /**
     * Stays true while the tutorial is pending; activate wires the drawer listener only once this
     * is false.
     */
    boolean isSkip = true;
    SaveTutorial saveTutorial;
    SessionManager sessionManager;
    Interpolator interpolator;
    KonfettiView konfettiView;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        konfettiView = findViewById(R.id.konfetti_main);
        tutorial = findViewById(R.id.rl_tutorial);
        dialogUser = findViewById(R.id.dialog_user);
        TextView textUSer = findViewById(R.id.text_user);
        TextView textPAssword = findViewById(R.id.text_password);
        Button btnOK = findViewById(R.id.btn_ok);
        Button btnSkip = findViewById(R.id.btn_skip);
        TextView here = findViewById(R.id.change_password);
        navigationView = findViewById(R.id.nav_view);
        sessionManager = new SessionManager(this);
        saveTutorial = new SaveTutorial(MainActivity.this);
        // The user dialog starts at zero scale, so it is invisible until the skip path animates it
        // to full size.
        dialogUser.setScaleX(0.0f);
        dialogUser.setScaleY(0.0f);
        // Both text views are filled from the session's document value, with a leading space after
        // their labels.
        textUSer.setText(" "+sessionManager.getDocument());
        textPAssword.setText(" "+sessionManager.getDocument());
        interpolator = AnimationUtils.loadInterpolator(this, android.R.interpolator.bounce);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));}

        // When the tutorial was completed before, the overlay is hidden and the drawer enabled at
        // once. The tutorial buttons then get no click listeners, because they are never shown.
        if(saveTutorial.getSaveTuto()){
            tutorial.setVisibility(View.GONE);
            isSkip = false;
            activate();
        } else {
            btnSkip.setOnClickListener(this);
            btnOK.setOnClickListener(this);
            here.setOnClickListener(this);
        }

        // The menu chosen here fixes the item positions that onBackPressed checks by index.
        if(sessionManager.isMaster()){
            navigationView.inflateMenu(R.menu.activity_main_drawer);
        } else {
            navigationView.inflateMenu(R.menu.menu_client);
        }
        // Home is added with a back-stack entry, so the count is 1 while only Home is showing;
        // onBackPressed finishes at that count.
        changeFragment(new HomeFragment());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // OK only hides the dialog and confetti; the drawer is already active from the skip
            // path.
            case R.id.btn_ok:
                dialogUser.setVisibility(View.GONE);
                konfettiView.setVisibility(View.GONE);
                break;
            // Skip saves the tutorial as done so later launches take the early branch in onCreate,
            // enables the drawer, then plays confetti and pops in the dialog.
            case R.id.btn_skip:
                tutorial.setVisibility(View.GONE);
                saveTutorial.saveTuto(true);
                isSkip = false;
                activate();
                // Confetti is emitted from a line just above the top edge that reaches 50 px past
                // each side, and streams for 2000 ms; each piece fades out after 2000 ms.
                konfettiView.build()
                        .addColors(Color.BLUE, Color.CYAN, Color.GRAY, Color.GREEN, Color.RED, Color.YELLOW, Color.MAGENTA)
                        .setDirection(0.0, 359.0)
                        .setSpeed(1f, 5f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(2000L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                        .stream(300, 2000L);
                // The bounce scale-up begins 400 ms after the tap and lasts 600 ms, so the dialog
                // is at full size about 1000 ms after skipping.
                dialogUser.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setInterpolator(interpolator)
                        .setDuration(600)
                        .setStartDelay(400);

                tutorial.setVisibility(View.GONE);
                break;
            case R.id.change_password:
                dialogUser.setVisibility(View.GONE);
                konfettiView.setVisibility(View.GONE);
                changeFragment(new UpdatePasswordFragment());
                break;
        }
    }

    private void activate(){
        if(!isSkip){
            navigationView.setNavigationItemSelectedListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if(fragment != null && getSupportFragmentManager().getBackStackEntryCount() != 1){
                if (getSupportFragmentManager().getBackStackEntryCount() != 1){
                    super.onBackPressed();
                    // The fragment is looked up again after the pop, so the checks below match the
                    // fragment now showing rather than the one removed.
                    fragment = getSupportFragmentManager().findFragmentById(R.id.container);
                }
                // Indexes are positions in the inflated menu, which differ by session type. For
                // example, CatalogNewsFragment is position 5 in the master menu and 3 in the
                // client menu.
                if(fragment instanceof HomeFragment){
                    navigationView.getMenu().getItem(0).setChecked(true);
                }else if (fragment instanceof ProfileFragment){
                    navigationView.getMenu().getItem(1).setChecked(true);
                }else if (fragment instanceof PromotionFragment || fragment instanceof MastersFragment){
                    navigationView.getMenu().getItem(2).setChecked(true);
                }else if(fragment instanceof CategoryTrainingsFragment){
                    navigationView.getMenu().getItem(3).setChecked(true);
                }else if(fragment instanceof CategoryTutorialsFragment){
                    navigationView.getMenu().getItem(4).setChecked(true);
                }else if (fragment instanceof CatalogNewsFragment){
                    if(sessionManager.isMaster()){
                        navigationView.getMenu().getItem(5).setChecked(true);
                    }else{
                        navigationView.getMenu().getItem(3).setChecked(true);
                    }
                }else if (fragment instanceof CategoryTechnicalSheetsFragment){
                    if(sessionManager.isMaster()){
                        navigationView.getMenu().getItem(6).setChecked(true);
                    }else{
                        navigationView.getMenu().getItem(5).setChecked(true);
                    }
                }
            }else {
               finish();
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every branch except close session checks its own item and swaps the fragment. The drawer
        // is closed in all cases, and returning true marks the item selected.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            item.setChecked(true);
            changeFragment(new HomeFragment());
        } else if (id == R.id.nav_profile) {
            item.setChecked(true);
            changeFragment(new ProfileFragment());
        } else if (id == R.id.nav_catalog) {
            item.setChecked(true);
            changeFragment(new CatalogNewsFragment());
        } else if (id == R.id.nav_technical_sheets) {
            item.setChecked(true);
            changeFragment(new CategoryTechnicalSheetsFragment());
        } else if (id == R.id.nav_immediate_promotion) {
            item.setChecked(true);
            changeFragment(new PromotionFragment());
        }else if (id == R.id.nav_trainings) {
            item.setChecked(true);
            changeFragment(new CategoryTrainingsFragment());
        } else if (id == R.id.nav_masters) {
            item.setChecked(true);
            changeFragment(new MastersFragment());
        } else if (id == R.id.nav_tutorials) {
            item.setChecked(true);
            changeFragment(new CategoryTutorialsFragment());
        } else if (id == R.id.nav_pass) {
            item.setChecked(true);
            changeFragment(new UpdatePasswordFragment());
        } else if (id == R.id.nav_close_session) {
            Salir();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void changeFragment(Fragment fragment)
    {
        String fragmentName = fragment.getClass().getSimpleName();
        boolean fragmentPopped = getSupportFragmentManager().popBackStackImmediate(fragmentName, 0);

        if (!fragmentPopped && getSupportFragmentManager().findFragmentByTag(fragmentName) == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    .addToBackStack(fragmentName)
                    .commit();
        }
    }

    private void Salir() {
        // The session is cleared before the login screen opens.
        sessionManager.salir();
        goLogin();
    }

    private void goLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Finishing removes this activity, so pressing back on the login screen does not return
        // here.
        finish();
    }
}
