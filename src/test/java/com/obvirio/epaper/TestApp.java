package com.obvirio.epaper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test-only application (robolectric.properties): on SDK 35 LocalActivityManager.startActivity, which every
 * ActivityGroup uses, fails under Robolectric while the sandbox_activity_sdk_based_context flag is on.
 * This switches the flag off and changes nothing else.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        super.onCreate();
    }
}
