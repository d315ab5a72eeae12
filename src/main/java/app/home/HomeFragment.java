/*
 * Runs the launcher home screen. onCreate builds the identification manager, status bar
 * controller, settings, the onboarding dialog on Android 10 and later and a look-and-feel
 * delegate, then registers two broadcast receivers. onCreateView inflates the binding and ties the
 * status bar, the header title and an application controller to the view lifecycle. Package add,
 * replace and remove broadcasts, and setting-change broadcasts for the dev.mode key, call
 * loadApplications, which pushes the saved whitelist package into the whitelist source. onDestroy
 * unregisters the receivers and removes observers, while onDestroyView clears the binding, which
 * onStyleChanged checks before recoloring.
 */
package app.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;

import app.activity.HomeActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.launcher.databinding.LauncherBinding;
import settings.LauncherSettings;
import app.cyvanor.LookAndFeelStyle;

import application.AppSources;
import application.PackageSource;
import application.WhiteListSource;

import com.cyvanor.core.widgets.containers.CyvanorRootContainer;
import com.cyvanor.core.widgets.delegates.LookAndFeelDelegate;
import com.cyvanor.core.widgets.headers.IconHeader;
import com.cyvanor.core.widgets.statusbar.CyvanorStatusBar;
import com.cyvanor.core.widgets.statusbar.StatusBarController;
import com.cyvanor.launcher.R;
import com.cyvanor.launcher.application.ApplicationController;
import com.cyvanor.launcher.application.ApplicationControllerView;
import com.cyvanor.launcher.identification.IdentificationManager;

public final class HomeFragment extends Fragment implements LookAndFeelDelegate.StyleListener {
	/**
	 * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
	 */
	private LauncherBinding binding;
	private IdentificationManager identificationManager;
	private StatusBarController statusBarController;
	private LauncherSettings preference;
	/**
	 * Built only on Android 10 and later, so it stays null on older versions; onDestroy checks for
	 * null before dismissing.
	 */
	private Dialog onboardingDialog;
	private LookAndFeelDelegate lookAndFeelDelegate;
	/**
	 * Both filters are filled in the constructor, before onCreate registers the receivers with
	 * them.
	 */
	private final IntentFilter packageFilter = new IntentFilter();
	private final IntentFilter settingFilter = new IntentFilter();
	/**
	 * Two instances of one receiver class give each filter its own registration, and onDestroy
	 * unregisters each one.
	 */
	private final AppChangeReceiver packageReceiver = new AppChangeReceiver();
	private final AppChangeReceiver settingReceiver = new AppChangeReceiver();
	public static final Companion companion = new Companion(null);

	/**
	 * The package filter needs the "package" data scheme, because package broadcasts carry a
	 * package: URI as data and a filter with actions but no scheme would not match them.
	 */
	public HomeFragment() {
		super();
		IntentFilter packageFilter = this.packageFilter;
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
		packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		packageFilter.addDataScheme("package");
		IntentFilter settingFilter = this.settingFilter;
		settingFilter.addAction("com.cyvanor.intent.action.SETTING_CHANGED");
	}

	/**
	 * Uses the view lifecycle owner, which exists from onCreateView on, so the binding follows the
	 * view rather than the fragment.
	 */
	private final void bindStatusBar(CyvanorStatusBar statusBar) {
		StatusBarController controller = this.statusBarController;
		statusBar.bindController(this.getViewLifecycleOwner(), controller);
	}

	/**
	 * Static entry point used by AppChangeReceiver to reload the whitelist for the given activity.
	 */
	public static final void updateFromActivity(HomeFragment fragment, HomeActivity activity) {
		fragment.loadApplications(activity);
	}

	private final boolean isAndroidQOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/**
	 * Reads the saved whitelist package from the settings and adds it to the activity's whitelist
	 * source, and a null saved value adds nothing. It runs once in onCreate and again on each
	 * relevant broadcast, so addToWhiteList can receive the same package more than once.
	 */
	private final void loadApplications(HomeActivity activity) {
		WhiteListSource whiteListSource = AppSources.Companion.from(activity).getWhiteListSource();
		LauncherSettings settings = this.preference;
		String savedValue = settings.getWhitelistPackage();
		if (savedValue != null) {
			whiteListSource.addToWhiteList(savedValue);
		}

	}

	private final void showOnboarding() {
		Dialog dialog = this.onboardingDialog;
		dialog.show();
	}

	/**
	 * Uses the same version gate as onCreate, so the dialog is shown only where it was built, and
	 * never again once the settings record onboarding as done.
	 */
	private final void showOnboardingIfNeeded() {
		if (this.isAndroidQOrLater()) {
			LauncherSettings settings = this.preference;
			if (!settings.isOnboardingDone()) {
				this.showOnboarding();
			}
		}

	}

	/**
	 * Does nothing unless the host is a HomeActivity. The controller and its view both observe the
	 * view lifecycle, with the controller added first, so they follow each view instance rather
	 * than the fragment.
	 */
	private final void attachApplicationController(LauncherBinding binding) {
		FragmentActivity activity = this.getActivity();
		HomeActivity homeActivity;
		if (activity instanceof HomeActivity) {
			homeActivity = (HomeActivity) activity;
		} else {
			homeActivity = null;
		}

		if (homeActivity != null) {
			AppSources sources = AppSources.Companion.from(homeActivity);
			WhiteListSource whiteListSource = sources.getWhiteListSource();
			PackageSource packageSource = sources.getPackageSource();
			ApplicationController controller = new ApplicationController(homeActivity, whiteListSource, packageSource);
			Lifecycle lifecycle = this.getViewLifecycleOwner().getLifecycle();
			lifecycle.addObserver(controller);
			ApplicationControllerView controllerView = new ApplicationControllerView(binding, controller);
			Lifecycle viewLifecycle = this.getViewLifecycleOwner().getLifecycle();
			viewLifecycle.addObserver(controllerView);
		}
	}

	/**
	 * The header title follows the identification, observed with the view as lifecycle owner.
	 */
	private final void bindHeader(IconHeader header) {
		IdentificationManager manager = this.identificationManager;
		LiveData data = manager.observeIdentification();
		Function1 titleSetter = new HeaderTitleObserver(header);
		// The lambda adapts the Kotlin function to a LiveData observer, and the String cast
		// happens inside HeaderTitleObserver.
		data.observe(this.getViewLifecycleOwner(), value -> titleSetter.invoke(value));

		Lifecycle lifecycle = this.getViewLifecycleOwner().getLifecycle();
		// The header also observes the view lifecycle itself, besides receiving titles.
		lifecycle.addObserver(header);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager, controller, settings, dialog and delegate are built only when the host is a
		// HomeActivity, and otherwise these fields stay null.
		FragmentActivity activity = this.getActivity();
		HomeActivity homeActivity;
		if (activity instanceof HomeActivity) {
			homeActivity = (HomeActivity) activity;
		} else {
			homeActivity = null;
		}

		if (homeActivity != null) {
			IdentificationManager manager = new IdentificationManager(homeActivity);
			Lifecycle lifecycle = this.getLifecycle();
			// The manager observes the fragment lifecycle rather than the view's, so it outlives
			// each view, and onDestroy removes it.
			lifecycle.addObserver(manager);
			this.identificationManager = manager;
			this.statusBarController = new StatusBarController(homeActivity);
			this.preference = new LauncherSettings(homeActivity);
			// The onboarding dialog is only shown on Android 10 and later
			if (this.isAndroidQOrLater()) {
				final Dialog dialog = new Dialog(homeActivity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Not cancelable, so back presses and outside touches do not close it and only the
				// validate button does, through validateOnboarding.
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.view_onboarding);
				Button validateButton = (Button) dialog.findViewById(R.id.onboarding_validate);

				validateButton.setOnClickListener(view -> validateOnboarding(this, dialog, view));
				this.onboardingDialog = dialog;
			}

			// The delegate observes the fragment lifecycle and is removed again in onDestroy.
			LookAndFeelDelegate delegate = new LookAndFeelDelegate(homeActivity, this, false, 4, null);
			Lifecycle delegateLifecycle = this.getLifecycle();
			delegateLifecycle.addObserver(delegate);
			this.lookAndFeelDelegate = delegate;
			// The whitelist loads once at creation, and later reloads come from the broadcast
			// receivers.
			this.loadApplications(homeActivity);
		}

		// Runs after the dialog is built above, because showOnboarding shows that dialog.
		this.showOnboardingIfNeeded();
		Context context = this.getActivity();
		if (context != null) {
			// Registered on the activity in onCreate and unregistered in onDestroy, so broadcasts
			// keep arriving while views are recreated.
			context.registerReceiver(this.packageReceiver, this.packageFilter);
			context.registerReceiver(this.settingReceiver, this.settingFilter);
		}

	}

	/**
	 * Records onboarding as done before dismissing, so showOnboardingIfNeeded skips the dialog on
	 * later creations.
	 */
	private static final void validateOnboarding(HomeFragment fragment, Dialog dialog, View view) {
		LauncherSettings settings = fragment.preference;
		settings.setOnboardingDone(true);
		dialog.dismiss();
	}

	@Override
	public void onStyleChanged(LookAndFeelStyle style) {
		LauncherBinding binding = this.binding;
		if (binding != null) {
			View mainContainer = binding.mainContainer;
			if (mainContainer != null) {
				// Color.parseColor accepts forms like #RRGGBB or #AARRGGBB, for example #FF0000
				// gives opaque red, and it throws IllegalArgumentException on an unknown format.
				mainContainer.setBackgroundColor(Color.parseColor(style.getBackgroundColor()));
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the fragment's own inflater and does not attach to the container, because the
		// fragment manager attaches the returned root itself.
		LauncherBinding binding = LauncherBinding.inflate(this.getLayoutInflater(), container, false);
		this.binding = binding;

		CyvanorStatusBar statusBar = binding.statusBar;
		this.bindStatusBar(statusBar);
		IconHeader header = binding.header;
		this.bindHeader(header);
		this.attachApplicationController(binding);
		CyvanorRootContainer root = binding.getRoot();
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		IdentificationManager manager = this.identificationManager;
		Lifecycle lifecycle = this.getLifecycle();
		lifecycle.removeObserver(manager);
		StatusBarController controller = this.statusBarController;

		lifecycle = this.getLifecycle();
		lifecycle.removeObserver(controller);
		// Unregisters on the same activity context that onCreate registered with.
		Context context = this.getActivity();
		if (context != null) {
			context.unregisterReceiver(this.packageReceiver);
			context.unregisterReceiver(this.settingReceiver);
		}

		LookAndFeelDelegate delegate = this.lookAndFeelDelegate;
		if (delegate != null) {
			Lifecycle delegateLifecycle = this.getLifecycle();
			delegateLifecycle.removeObserver(delegate);
		}

		// Dismisses any dialog still showing, since it was built on the activity and would
		// otherwise remain after the fragment.
		Dialog dialog = this.onboardingDialog;
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the binding lets the old view be released while the fragment lives on, and
		// onStyleChanged then sees null and skips.
		this.binding = null;
	}

	/**
	 * Has no members, and the marker constructor only delegates to the private one.
	 */
	public static final class Companion {
		private Companion() {
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}
	}

	/**
	 * As an inner class it looks up the fragment's current activity when a broadcast arrives. A
	 * null intent or action is not filtered out and also leads to a reload.
	 */
	public final class AppChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("HomeFragment", "onReceive intent " + intent);
			HomeActivity homeActivity = null;
			String action;
			if (intent != null) {
				action = intent.getAction();
			} else {
				action = null;
			}

			// Among setting changes, only the developer mode setting reloads the applications
			if (action != null && action.equals("com.cyvanor.intent.action.SETTING_CHANGED")
					&& !"dev.mode".equals(intent.getStringExtra("com.cyvanor.intent.action.extra_SETTING_KEY"))) {
				return;
			}

			// If the fragment is detached or hosted by another activity type, nothing is reloaded.
			FragmentActivity activity = HomeFragment.this.getActivity();
			if (activity instanceof HomeActivity) {
				homeActivity = (HomeActivity) activity;
			}

			if (homeActivity != null) {
				HomeFragment.updateFromActivity(HomeFragment.this, homeActivity);
			}
		}
	}
}
