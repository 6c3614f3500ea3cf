/*
 * Serves as a single click listener for many screens, holding one owner object and an action
 * number. On each click, onClick casts the owner to the type its case expects and calls into it:
 * back and close navigation, drawer and panel toggles, web view history, rating dialog changes,
 * configurator selections, slider steps, player pause and resume, or keyboard dismissal. Besides
 * the owner, only the clicked view reaches the handlers, and only the web chat back case and the
 * keyboard case use it. The owner's type must match what the action's case casts to, or the click
 * fails with a ClassCastException.
 */
package app.ui.listeners;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import adapters.SettingsAdapter;
import app.popup.PopupArrows;
import app.splash.SplashscreenTutorialController;
import app.ui.AnimationMode;
import app.ui.ViewHelper;

import app.callbacks.HomepageShortcutListener;

import com.google.android.exoplayer2.Player;
import com.talrerel.quadenix.android.activities.BaseActivity;
import com.talrerel.quadenix.android.activities.CatalogActivity;
import com.talrerel.quadenix.android.activities.WebViewChatActivity;
import com.talrerel.quadenix.android.activities.WebViewClassicActivity;
import com.talrerel.quadenix.android.activities.WebViewFormActivity;
import com.talrerel.quadenix.android.activities.fragments.BaseFragment;
import com.talrerel.quadenix.android.activities.fragments.SettingsFragment;
import com.talrerel.quadenix.android.activities.fragments.WebViewCart;
import com.talrerel.quadenix.android.activities.fragments.WebViewSimple;
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogFragment;
import com.talrerel.quadenix.android.activities.fragments.home.HomeFragment;
import com.talrerel.quadenix.android.activities.fragments.home.SlideHomepageFragment;
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment;
import com.talrerel.quadenix.android.activities.fragments.visualization.DeferredActionBlock;
import com.talrerel.quadenix.android.activities.fragments.visualization.DeferredActionFallback;
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolAlbumFullscreen;
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment;
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container;
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem;
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser;
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem;

import dialog.RatingDialogClickListener;
import dialog.RatingDialogFragment;
import dialog.RatingTrackingClickListener;
import dialog.TrackingClickListener;

import video.PlaybackController;

import home.HomeLayout;
import home.HomeView;

import projects.AlbumListener;
import projects.ProjectListener;

import services.ServiceLocator;

import ui.rows.SliderItem;

import app.configurator.listeners.InputListener;

import java.io.File;

/**
 * Click listener shared by many screens; {@link #action} selects which handler runs.
 */
public final class SwitchClickListener implements View.OnClickListener {
    /**
     * The single object the chosen case acts on; its runtime type must match the cast in that
     * case.
     */
    public final Object owner;
    /**
     * Values 0 to 24 pick a case; any other value reaches the default keyboard case.
     */
    public final int action;

    public SwitchClickListener(Object object, int n) {
        this.owner = object;
        this.action = n;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                BaseActivity activity = (BaseActivity) this.owner;
                activity.finishAffinity();
                break;
            }
            case 1: {
                BaseActivity.DrawerHelper drawerHelper = (BaseActivity.DrawerHelper) this.owner;
                drawerHelper.toggle();
                break;
            }
            case 2: {
                WebViewChatActivity.onBackButtonClicked((WebViewChatActivity) this.owner, view);
                break;
            }
            case 3: {
                WebViewClassicActivity activity = (WebViewClassicActivity) this.owner;
                // Without a web view the click does nothing.
                WebView webView = activity.webView;
                if (webView != null) {
                    webView.goForward();
                }
                break;
            }
            case 4: {
                WebViewFormActivity activity = (WebViewFormActivity) this.owner;
                activity.onBackPressed();
                break;
            }
            case 5: {
                SettingsFragment.SettingsViewHolder holder = (SettingsFragment.SettingsViewHolder) this.owner;
                holder.setFileVisible(false);
                break;
            }
            case 6: {
                // Nothing to close while the fragment has no activity.
                FragmentActivity activity = ((WebViewCart) this.owner).getActivity();
                if (activity != null) {
                    WebViewCart.Companion.closeFragment(activity);
                }
                break;
            }
            case 7: {
                // As with the cart, a detached fragment skips hiding the web view.
                FragmentActivity activity = ((WebViewSimple) this.owner).getActivity();
                if (activity != null) {
                    WebViewSimple.Companion.hideWebViewFragment(activity);
                }
                break;
            }
            case 8: {
                CatalogFragment fragment = (CatalogFragment) this.owner;
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached.
                fragment.requireActivity().onBackPressed();
                break;
            }
            case 9: {
                RatingDialogFragment ratingDialog = (RatingDialogFragment) this.owner;
                // The decline is tracked before the dialog content changes.
                ServiceLocator.Companion.get().track(InputListener.ConfiguratorInput.RATING_TEST_DECLINE);
                // Switch the dialog over to asking for the reason of the low rating.
                ratingDialog.clearContent();
                ratingDialog.setTitleText(R.string.sentence_rating_cause_title);
                ratingDialog.setPositiveText(R.string.send);
                ratingDialog.setNegativeText(R.string.close);
                ratingDialog.setNeutralText(R.string.next_time);
                ratingDialog.setMessage(null);
                View causeView = ratingDialog.causeView;
                if (causeView != null) {
                    causeView.setVisibility(View.VISIBLE);
                }
                Button positiveButton = ratingDialog.positiveButton;
                if (positiveButton != null) {
                    // The buttons are rewired in place, so the same dialog goes on with new
                    // handlers; a button that is null is simply skipped.
                    positiveButton.setOnClickListener(new RatingDialogClickListener(ratingDialog, 1));
                }
                Button negativeButton = ratingDialog.negativeButton;
                if (negativeButton != null) {
                    negativeButton.setOnClickListener(TrackingClickListener.UNHAPPY_DECLINE);
                }
                Button neutralButton = ratingDialog.neutralButton;
                if (neutralButton != null) {
                    neutralButton.setOnClickListener(RatingTrackingClickListener.RATING_UNHAPPY_LATER);
                }
                break;
            }
            case 10: {
                HomeView binding = (HomeView) this.owner;
                HomeLayout controller = binding.layout();
                AnimationMode mode = AnimationMode.ANIMATE;
                // Transitions: DEFAULT_STATE goes to DISPLAY_PRIMARY, DISPLAY_PRIMARY goes to
                // DEFAULT_STATE, and DISPLAY_SECONDARY goes to DISPLAY_PRIMARY. The layout records
                // the new mode as the animations start and shows the overlay (collapser) with the
                // primary panel, hides it with the default state.
                HomeLayout.Mode state = controller.getMode();
                // A mode other than these three leaves the layout unchanged.
                if (state == HomeLayout.Mode.DEFAULT_STATE) {
                    controller.showPrimary(mode);
                } else if (state == HomeLayout.Mode.DISPLAY_PRIMARY) {
                    controller.showDefaultState(mode);
                } else if (state == HomeLayout.Mode.DISPLAY_SECONDARY) {
                    // The secondary panel fades out as the primary one fades in.
                    controller.showPrimary(mode);
                }
                break;
            }
            case 11: {
                HomeFragment fragment = (HomeFragment) this.owner;
                FragmentActivity activity = fragment.getActivity();
                // The catalog opens at its root item, and only while the fragment still has an
                // activity.
                if (activity != null) {
                    fragment.startActivity(CatalogActivity.Companion.newIntent(activity, CatalogItem.Companion.createRoot()));
                }
                break;
            }
            case 12: {
                SlideHomepageFragment fragment = (SlideHomepageFragment) this.owner;
                HomepageShortcutListener listener = SlideHomepageFragment.getShortcutListener(fragment);
                if (listener != null) {
                    // The listener receives null instead of a shortcut, unlike clicks on a
                    // specific shortcut.
                    listener.onShortcutSelected(null);
                }
                break;
            }
            case 13: {
                ProjectFragment fragment = (ProjectFragment) this.owner;
                ProjectListener listener = ProjectFragment.getProjectListener(fragment);
                // With no project listener the click is ignored.
                if (listener != null) {
                    listener.onCreateProject();
                }
                break;
            }
            case 14: {
                ToolAlbumFullscreen fragment = (ToolAlbumFullscreen) this.owner;
                AlbumListener listener = ToolAlbumFullscreen.getAlbumListener(fragment);
                // With no album listener the click is ignored.
                if (listener != null) {
                    listener.onClose();
                }
                break;
            }
            case 15: {
                ConfigurationViewCategoryChooser chooser = (ConfigurationViewCategoryChooser) this.owner;
                // The configurator is asked to select the chooser's second category.
                ServiceLocator.Companion.get().configurator().selectCategory(chooser.secondCategory());
                break;
            }
            case 16: {
                VisualizationMainFragment.DeferredAction manager = (VisualizationMainFragment.DeferredAction) this.owner;
                // Any pending capture file is deleted first, whether or not deletion succeeds, and
                // then the deferred action runs through the fragment with a fallback.
                File file = ServiceLocator.Companion.get().captures().getPendingFile();
                if (file != null) {
                    file.delete();
                }
                manager.getFragment().runWithFallback(
                        new DeferredActionFallback(manager),
                        new DeferredActionBlock(manager, manager.getFragment()));
                break;
            }
            case 17: {
                Chooser_Container.Header header = (Chooser_Container.Header) this.owner;
                // Flips the header's expanded state using its current field value.
                header.setExpanded(!header.expanded);
                break;
            }
            case 18: {
                ChooserNavigation_Base chooser = (ChooserNavigation_Base) this.owner;
                // Both flags are passed as false to goBack.
                ChooserNavigation_Base.goBack(chooser, false, false);
                break;
            }
            case 19: {
                SplashscreenTutorialController splash = (SplashscreenTutorialController) this.owner;
                splash.dismiss();
                break;
            }
            case 20: {
                ConfigurationViewItem cartItem = (ConfigurationViewItem) this.owner;
                // The clicked configuration item becomes the configurator's selected cart item.
                ServiceLocator.Companion.get().configurator().selectCartItem(cartItem);
                break;
            }
            case 21: {
                SliderItem sliderItem = (SliderItem) this.owner;
                // Step the slider up without going past its maximum.
                double value = sliderItem.value = Math.min(sliderItem.max, sliderItem.value + sliderItem.step);
                // With max 10, value 9.5 and step 1, the stored value becomes min(10, 10.5) = 10,
                // and onChange receives the item with that same 10.
                sliderItem.onChange.invoke(sliderItem, value);
                break;
            }
            case 22: {
                SettingsAdapter.SwitchViewHolder holder = (SettingsAdapter.SwitchViewHolder) this.owner;
                SwitchCompat switchView = holder.switchView;
                // Clicking anywhere on the row flips the switch it holds.
                switchView.toggle();
                break;
            }
            case 23: {
                PlaybackController controller = (PlaybackController) this.owner;
                Player player = controller.getPlayer();
                if (player != null) {
                    // Inverting playWhenReady pauses a playing player and resumes a paused one;
                    // without a player nothing happens.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                break;
            }
            case 24: {
                PopupArrows.ArrowsListener arrowListener = (PopupArrows.ArrowsListener) this.owner;
                // The arrows listener is told to start.
                arrowListener.onStart();
                break;
            }
            default: {
                EditText input = (EditText) this.owner;
                // The keyboard is hidden using the clicked view, and the input then loses focus so
                // it is not reopened.
                ViewHelper.hideKeyboard(view);
                input.clearFocus();
                break;
            }
        }
    }
}
