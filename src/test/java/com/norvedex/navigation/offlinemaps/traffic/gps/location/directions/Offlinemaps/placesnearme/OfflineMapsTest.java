/*
 * Robolectric tests of the offline-maps download screen. The screen is reached from the home
 * screen or built directly. The tests cover the continent-to-country list, installing and
 * uninstalling with their dialogs and toasts, and refusing a second job while one runs. They also
 * cover cancelling, the permission flows (denied, settings, granted) and the offline warning. Rows
 * are found by their title text and clicked through the ListView, so each click runs the same
 * item-click path a tap does. After each install the "isDownloaded" flag in the "mypref"
 * preferences is checked, because other screens read that flag.
 */
package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.Offlinemaps.placesnearme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.AppTestCase;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.HomeActivity;
import com.norvedex.navigation.offlinemaps.traffic.gps.location.directions.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screen shows the catalogue's six groups at once, as on a phone. */
@Config(qualifiers = "w360dp-h800dp")
public class OfflineMapsTest extends AppTestCase {

    /**
     * The exact toast shown after a permission denial. It is compared word for word.
     */
    private static final String DENIED = "You can't download Offline Maps without allowing permissions, If you want to download maps click again download maps";

    @Test
    public void installsAndUninstallsACountryFromItsGroup() throws Exception {
        // Permissions are granted before the screen exists, so it loads the list at once instead
        // of asking.
        grantAllPermissions();
        Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.offline_maps).performClick();
        // The click on the home screen starts the download screen. launchStarted picks up that
        // started intent and brings the screen up.
        MainActivityNear screen = launchStarted(MainActivityNear.class);
        idleFor(100);
        assertEquals(Arrays.asList("Europe", "North America", "Asia", "Africa", "Oceania", "South America"), titles(screen));
        // The spinner is hidden once the list has loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());

        click(screen, "Europe");
        assertEquals(Arrays.asList("Germany", "France", "United Kingdom", "Italy", "Spain"), titles(screen));
        // ic_down marks a country that is not installed. ic_del marks an installed one, which
        // clicking will remove.
        assertEquals(R.drawable.ic_down, stateIcon(screen, "Germany"));

        click(screen, "Germany");
        // Clicking a country that is not installed opens the progress dialog and starts the
        // download.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Downloading Germany", ShadowToast.getTextOfLatestToast());
        idleFor(400);
        // The progress bar must be half done after the first idleFor(400) and finished after the
        // second, so the install is spread evenly over the two.
        assertEquals(50, ((NumberProgressBar) progress.findViewById(R.id.numberbar1)).getProgress());
        idleFor(400);
        assertFalse(progress.isShowing());
        assertEquals("Installation is completed", ShadowToast.getTextOfLatestToast());
        // A finished install sets the shared "isDownloaded" flag that the places screen reads when
        // offline.
        assertTrue(app().getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("isDownloaded", false));
        click(screen, "Europe");
        // The list goes back to the continents after the install, so Europe is opened again to see
        // Germany's new icon.
        assertEquals(R.drawable.ic_del, stateIcon(screen, "Germany"));

        click(screen, "Germany");
        Dialog uninstall = ShadowDialog.getLatestDialog();
        // The uninstall confirmation is a separate dialog from the download progress dialog.
        assertNotSame(progress, uninstall);
        assertTrue(uninstall.isShowing());
        uninstall.findViewById(R.id.yes).performClick();
        assertEquals("Uninstalling...", ShadowToast.getTextOfLatestToast());
        idleFor(800);
        assertEquals("Uninstallation is completed", ShadowToast.getTextOfLatestToast());
        assertFalse(uninstall.isShowing());
        click(screen, "Europe");
        assertEquals(R.drawable.ic_down, stateIcon(screen, "Germany"));
    }

    @Test
    public void aSecondOperationWhileOneRunsIsRefusedAsBusy() throws Exception {
        // Germany's install is still running when France is clicked. The refusal must leave France
        // uninstalled, which the icon check after the install confirms.
        MainActivityNear screen = openList();
        click(screen, "Europe");
        click(screen, "Germany");
        idleFor(200);
        click(screen, "France");
        assertEquals("MapLoader is being busy with other operations", ShadowToast.getTextOfLatestToast());
        idleFor(600);
        assertEquals("Installation is completed", ShadowToast.getTextOfLatestToast());
        click(screen, "Europe");
        assertEquals(R.drawable.ic_down, stateIcon(screen, "France"));

        // The uninstall dialog stays up until the loader is done, so Yes can be pressed twice.
        click(screen, "Germany");
        // The same Yes button is held and pressed twice, 200 idle steps apart, while the first
        // uninstall runs.
        View yes = ShadowDialog.getLatestDialog().findViewById(R.id.yes);
        yes.performClick();
        idleFor(200);
        yes.performClick();
        assertEquals("MapLoader is being busy with other operations", ShadowToast.getTextOfLatestToast());
        idleFor(600);
        assertEquals("Uninstallation is completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingAnInstallKeepsTheCountryOutAndFreesTheLoader() throws Exception {
        MainActivityNear screen = openList();
        click(screen, "Asia");
        click(screen, "Japan");
        // The install dialog's own yes button cancels the download. Here it is pressed halfway
        // through.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleFor(400);
        progress.findViewById(R.id.yes).performClick();
        assertFalse(progress.isShowing());
        idleFor(1000);
        assertEquals("Installation is cancelled...", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_down, stateIcon(screen, "Japan"));
        // A cancelled install must not set the flag, or the places screen would treat the country
        // as usable offline.
        assertFalse(app().getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("isDownloaded", false));

        // After a cancel, a new click starts a fresh download, which shows the loader is free
        // again. The same progress dialog object is shown again.
        click(screen, "Japan");
        assertEquals("Downloading Japan", ShadowToast.getTextOfLatestToast());
        assertTrue(progress.isShowing());
    }

    @Test
    public void listingThePackagesKeepsTheOfflineDownloadOffer() throws Exception {
        openList();
        // Opening the list does not count as having a map, so the places screen built while
        // offline must still show its download offer dialog.
        Offline.disconnectAllNetworks();
        Robolectric.buildActivity(PlacesNearmeHomeActivity.class).setup();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        assertNotNull(offer.findViewById(R.id.cloesaction));
    }

    @Test
    public void deniedPermissionsCloseTheScreenAndAskForSettingsNextTime() throws Exception {
        // No permissions were granted, so the screen requests them on creation, and that request
        // is answered with a denial.
        MainActivityNear first = Robolectric.buildActivity(MainActivityNear.class).setup().get();
        answerPermissions(first, PackageManager.PERMISSION_DENIED);
        assertTrue(first.isFinishing());
        assertEquals(DENIED, ShadowToast.getTextOfLatestToast());

        // Asked before and no rationale offered: the next visit sends the user to the settings.
        MainActivityNear second = Robolectric.buildActivity(MainActivityNear.class).setup().get();
        // On the second visit the screen does not ask again. It shows a dialog whose OK opens the
        // app's settings page.
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.buttonOk).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(second).getNextStartedActivity().getAction());

        grantAllPermissions();
        // The settings page was started for a result. Once permissions are granted, handing that
        // result back makes the screen load all six groups without being rebuilt.
        shadowOf(second).receiveResult(shadowOf(second).getNextStartedActivityForResult().intent, 0, null);
        idleFor(100);
        assertEquals(6, titles(second).size());
    }

    @Test
    public void grantedOnRequestTheListIsShown() throws Exception {
        MainActivityNear screen = Robolectric.buildActivity(MainActivityNear.class).setup().get();
        grantAllPermissions();
        // The screen was built before the grant, so a permission request is pending. Answering it
        // granted must let the list load and keep the screen open.
        answerPermissions(screen, PackageManager.PERMISSION_GRANTED);
        idleFor(100);
        assertEquals("Europe", titles(screen).get(0));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineTheScreenWarnsAndOkLeaves() throws Exception {
        Offline.disconnectAllNetworks();
        MainActivityNear screen = openList();
        // Offline, the screen shows a platform AlertDialog and not the app's own layouts. Its
        // message is read through the shadow.
        android.app.AlertDialog warning = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please switch on your network connection to Download Maps", shadowOf(warning).getMessage().toString());
        // Confirming the warning leaves the screen, as the finishing check shows.
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        assertTrue(screen.isFinishing());
    }

    /**
     * Grants first so no request is made, then idles so the list is filled before callers read
     * rows.
     */
    private static MainActivityNear openList() throws Exception {
        grantAllPermissions();
        MainActivityNear screen = Robolectric.buildActivity(MainActivityNear.class).setup().get();
        idleFor(100);
        return screen;
    }

    /**
     * Replies to the last request the screen made, with its own request code and the same result
     * for every permission asked.
     */
    private static void answerPermissions(MainActivityNear screen, int result) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The titles of the rows on screen. */
    private static List<String> titles(MainActivityNear screen) {
        // Only child views actually laid out are read, not the adapter's items. The phone-sized
        // qualifier on the class lets all six groups fit at once.
        ListView list = screen.getListView();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.mapPackageName)).getText().toString());
        }
        return titles;
    }

    private static View row(MainActivityNear screen, String title) {
        ListView list = screen.getListView();
        // Fails with the titles present, which shows whether the wrong level of the list is open.
        int index = titles(screen).indexOf(title);
        assertTrue(title + " is not on screen: " + titles(screen), index >= 0);
        return list.getChildAt(index);
    }

    /** Clicks the row with this title as the ListView does, then lets the list lay out again. */
    private static void click(MainActivityNear screen, String title) {
        ListView list = screen.getListView();
        View row = row(screen, title);
        // ListView positions count from the first visible row. For example, Germany as child 0
        // with first visible position 0 gets position 0, and its id comes from the adapter at that
        // position.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idleFor(50);
    }

    private static int stateIcon(MainActivityNear screen, String title) {
        // Returns the drawable resource the state view's background was inflated from, which can
        // be compared with ic_down or ic_del.
        return shadowOf(row(screen, title).findViewById(R.id.mapPackageState).getBackground()).getCreatedFromResId();
    }
}
