package com.bq.app.dingding.shadows;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's default shadows fake TabActivity, ActivityGroup and TabHost, so no tab activity is
 * ever created. These empty pass-through shadows let the real framework code run the tabs, and the
 * SDK-sandbox one answers the check that Robolectric's null system context would break. The
 * StrictMode one keeps GetMsgService's death penalty for leaks from ending the one JVM all tests share.
 */
public class PassThroughShadows {

	/**
	 * The bodies are empty. Their presence alone replaces the default faking shadow, so the real
	 * framework code runs.
	 */
	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/**
	 * Named by string because the class is not in the public SDK. It applies only from API 34.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false, minSdk = 34)
	public static class SdkSandboxActivityAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// No intent is ever treated as a sandbox one, so no system context is consulted.
			return false;
		}
	}

	@Implements(StrictMode.class)
	public static class StrictModeShadow {
		/**
		 * The body is empty, so no VM policy is ever installed and its penalties never fire.
		 */
		@Implementation
		protected static void setVmPolicy(StrictMode.VmPolicy policy) {
		}
	}
}
